// Stand-in for the Tencent open API: signing in gives this device a local QQ account and token, and
// sharing checks that token; nothing goes over the network.
package com.tencent.tauth;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.http.Callback;

import java.util.UUID;

public class TencentOpenAPI {
	private static String accessToken;

	public static synchronized void authorize(Context context) {
		accessToken = UUID.randomUUID().toString();
	}

	public static synchronized void logout() {
		accessToken = null;
	}

	public static synchronized String getAccessToken() {
		return accessToken;
	}

	public static String getOpenId() {
		return "30001";
	}

	public static String getUserName() {
		return "QQ用户";
	}

	/**
	 * appId and openId are ignored and nothing is posted, unlike Tencent's API.
	 */
	public static void addShare(String token, String appId, String openId, Bundle params,
			Callback callback) {
		if (token == null || !token.equals(getAccessToken())) {
			callback.onFail(-1, "not signed in");
		} else {
			callback.onSuccess(params.getString("comment"));
		}
	}
}
