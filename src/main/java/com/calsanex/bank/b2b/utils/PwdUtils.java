package com.calsanex.bank.b2b.utils;

/**
 * 密码安全判断
 */
public class PwdUtils {

	/**
	 * 是否是合法的密码
	 * @param pwd
	 * @return
	 */
	public static boolean isRight(String pwd){
		// A null password throws here; the regex alone already limits length to 6 to 16 letters or
		// digits.
		return pwd.length() >= 6 && pwd.length() <= 16 && pwd.matches("[0-9a-zA-Z]{6,16}");
	}
	
}
