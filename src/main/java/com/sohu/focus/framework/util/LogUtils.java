package com.sohu.focus.framework.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "focus";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
