/*
 * Checks that a non-empty string is 11 characters beginning with 1, using a whole-string regex
 * match.
 */
package com.calsanex.bank.b2b.utils;

import android.text.TextUtils;

/**
 * 手机号码工具
 * 
 */
public class PhoneUtils {

	/**
	 * 是否正确的手机号码
	 * @param phone
	 * @return
	 */
	public static boolean isRight(String phone){
		return !TextUtils.isEmpty(phone) && phone.matches("1[0-9|,]{10}");
	}
	
}
