/*
 * Classifies the device's active network using the system ConnectivityManager.
 */
package com.telmemex.distribution.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * 获取网络类型：1 为 WIFI，0 为其他网络，-1 为无可用网络
	 */
	public static int getNetType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
		if (netWorkInfo != null && netWorkInfo.isAvailable()) {
			// The type name must equal "WIFI" exactly; any other available network, such as mobile
			// data, yields 0.
			if (netWorkInfo.getTypeName().equals("WIFI")) {
				return 1;
			} else {
				return 0;
			}
		}
		return -1;
	}
}
