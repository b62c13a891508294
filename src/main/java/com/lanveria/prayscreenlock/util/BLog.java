package com.lanveria.prayscreenlock.util;

import android.util.Log;

import com.lanveria.prayscreenlock.BuildConfig;

/**
 * Log wrapper; debug lines only in debug builds.
 */
public class BLog {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(tag, msg);
	}

	/**
	 * Errors are logged in every build type.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
