package com.calsanex.bank.b2b.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * String checks and the app's short toasts.
 */
public class StringUtils {

	/**
	 * Null and "" are empty; the text "null" is not.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static void showToast(String msg, Context ctx) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Escapes the text for use inside the HTML that Html.fromHtml shows.
	 */
	public static String encodingtoStr(String s) {
		return TextUtils.htmlEncode(isEmpty(s) ? "" : s);
	}
}
