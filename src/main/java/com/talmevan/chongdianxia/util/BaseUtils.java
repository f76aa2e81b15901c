/*
 * Reports whether the device currently has a connected active network, answering false when the
 * connectivity service or the active network is missing.
 */
package com.talmevan.chongdianxia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseUtils {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetWork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
