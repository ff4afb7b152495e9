/*
 * Writes info and debug lines to Logcat. String.valueOf turns a null message into "null".
 */
package com.calsanex.bank.b2b.utils;

import android.util.Log;

/**
 * Log wrapper.
 */
public class LogUtils {
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
