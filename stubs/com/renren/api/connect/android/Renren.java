// Stand-in for the Renren SDK session: signing in gives this device a local account and token;
// nothing goes over the network.
package com.renren.api.connect.android;

import android.content.Context;

import java.util.UUID;

public class Renren {
	private static final Renren instance = new Renren();

	private String accessToken;

	public static Renren getInstance() {
		return instance;
	}

	public synchronized void authorize(Context context) {
		accessToken = UUID.randomUUID().toString();
	}

	public synchronized void logout() {
		accessToken = null;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	/**
	 * Fixed, even when signed out; the real SDK reports the session's user.
	 */
	public String getUid() {
		return "20001";
	}

	public String getUserName() {
		return "人人用户";
	}
}
