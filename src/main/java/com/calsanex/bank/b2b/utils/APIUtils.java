/*
 * Gives the running device's SDK level for version checks such as crop sizing.
 */
package com.calsanex.bank.b2b.utils;

import android.os.Build;

public class APIUtils {
	public static int getAPIVersion() {
		return Build.VERSION.SDK_INT;
	}
}
