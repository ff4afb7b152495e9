/*
 * Lazily creates one shared BitmapManager and, on first use, one BitmapUtils built on the
 * application context. Every caller therefore displays images through the same instance.
 */
package com.calsanex.bank.b2b.utils;

import com.calsanex.bank.b2b.B2BApp;
import com.lidroid.xutils.BitmapUtils;

/**
 * One BitmapUtils for the whole app.
 */
public class BitmapManager {
	private static BitmapManager instance;
	private BitmapUtils bitmapUtils;

	public static synchronized BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	public BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(B2BApp.getContext());
		}
		return bitmapUtils;
	}
}
