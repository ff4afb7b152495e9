package com.calsanex.bank.b2b.utils;

import java.util.regex.Pattern;

/**
 * This checks the form of an e-mail address.
 */
public class EmailUtils {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isright(String email) {
		// Null is false rather than an exception.
		return email != null && EMAIL.matcher(email).matches();
	}
}
