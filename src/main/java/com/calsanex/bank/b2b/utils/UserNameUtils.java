package com.calsanex.bank.b2b.utils;

/**
 * 用户名
 *
 */
public class UserNameUtils {

	/**
	 * 是否是合法的用户名
	 * @param pwd
	 * @return
	 */
	public static boolean isRight(String pwd){
		// Same rule as passwords: 6 to 16 ASCII letters or digits, and a null name throws.
		return pwd.length() >= 6 && pwd.length() <= 16 && pwd.matches("[0-9a-zA-Z]{6,16}");
	}
	
}
