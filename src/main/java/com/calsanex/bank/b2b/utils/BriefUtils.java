package com.calsanex.bank.b2b.utils;

/**
 * This checks an intro against a length limit.
 */
public class BriefUtils {
	/**
	 * An intro of 0 to 15 UTF-16 chars passes.
	 */
	public static boolean isRight(String brief){
		// Null throws NullPointerException; 15 chars pass, 16 fail.
		if(brief.length()<=15){
			return true;
		}else{
			return false;
		}
	}
}
