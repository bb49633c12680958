/*
 * Reports whether the device currently has a connected network.
 */
package com.calterio.voiceguide.korea.utility.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetStatusHelper {
	/**
	 * @return true：当前有可用的网络连接
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both give false, as does a network
		// that exists but is not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
