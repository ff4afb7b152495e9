/*
 * Accepts only strings of 6 to 16 ASCII letters or digits; null input throws NullPointerException.
 */
package com.calsanex.bank.b2b.utils;

/**
 * 用户名
 *
 */
public class UserNameUtils {

	/**
	 * 是否是合法的用户名
	 * @param userName
	 * @return
	 */
	public static boolean isRight(String userName){
		return userName.length() >= 6 && userName.length() <= 16 && userName.matches("[0-9a-zA-Z]{6,16}");
	}
	
}
