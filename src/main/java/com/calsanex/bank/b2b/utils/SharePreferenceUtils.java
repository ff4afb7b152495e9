/*
 * Reads and writes strings in the private preferences file "config". setString uses commit(), so
 * the value is on disk when the call returns.
 */
package com.calsanex.bank.b2b.utils;

import android.content.Context;

/**
 * Saved values (account, password, login user) in one preferences file.
 */
public class SharePreferenceUtils {
	private static final String NAME = "config";

	public static String getString(Context ctx, String key, String defValue) {
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setString(Context ctx, String key, String value) {
		ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
