/*
 * Asks ConnectivityManager for the active network and returns true only when one exists, is
 * connected, and is of mobile or Wi-Fi type; any other network type yields false.
 */
package com.pelvitra.android.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断。
 */
public class NetUtil {

	/**
	 * 是否有已连接的移动网络或 WLAN。
	 */
	public static boolean isExistNetWorkOrWlan(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& (info.getType() == ConnectivityManager.TYPE_MOBILE
						|| info.getType() == ConnectivityManager.TYPE_WIFI);
	}
}
