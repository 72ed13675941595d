package com.torvera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
	public static final int NONE = -1;
	public static final int MOBILE = 1;
	public static final int WIFI = 2;

	/**
	 * @return {@link #NONE} (negative) when offline, {@link #WIFI} on Wi-Fi, {@link #MOBILE} on any
	 * other connection.
	 */
	public static int getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}
}
