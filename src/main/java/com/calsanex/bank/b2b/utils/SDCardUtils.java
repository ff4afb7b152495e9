/*
 * Reports whether external storage is usable by comparing its current state with MEDIA_MOUNTED.
 */
package com.calsanex.bank.b2b.utils;

import android.os.Environment;

public class SDCardUtils {

	/**判断是否能用sdcard*/
	public static boolean hasSdcard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
}
