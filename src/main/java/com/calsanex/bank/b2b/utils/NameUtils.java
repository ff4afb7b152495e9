/*
 * Accepts a name of at most six characters, such as "abcdef" but not "abcdefg".
 */
package com.calsanex.bank.b2b.utils;

public class NameUtils {
	public static boolean isRight(String name){
		if(name.length()<=6){
			return true;
		}else{
			return false;
		}
	}
}
