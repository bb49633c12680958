// Stand-in for the Weibo SDK: signing in gives this device a local account and token, and posting
// checks that token; nothing goes over the network.
package com.weibo.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Weibo {
	public static final String SERVER = "standin://weibo/";
	public static final String APP_KEY = "standin-app-key";
	private static final Weibo instance = new Weibo();

	private String accessToken;
	private int posts;

	public static Weibo getInstance() {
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

	public String getUid() {
		return "10001";
	}

	public String getUserName() {
		return "微博用户";
	}

	/**
	 * Posts with the given token; returns the new status as JSON text.
	 */
	public synchronized String request(Context context, String url, WeiboParameters params,
			String httpMethod, String token) throws WeiboException {
		// url and httpMethod are ignored and nothing is sent, unlike the Weibo SDK, which calls
		// that url over HTTP.
		if (token == null || !token.equals(accessToken)) {
			throw new WeiboException("not signed in");
		}
		try {
			return new JSONObject().put("id", ++posts).put("text", params.getValue("status")).toString();
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
	}
}
