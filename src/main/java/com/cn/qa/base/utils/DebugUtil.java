package com.cn.qa.base.utils;

import android.util.Log;

/**
 * Debug logging; never throws and shows nothing to the user.
 */
public class DebugUtil {

	private static final String TAG = "DebugUtil";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}
}
