package com.calsanex.bank.b2b.utils;

import java.util.Properties;

/**
 * The app's settings (assets/config.properties), keys in Constants.PROP_KEY_*.
 */
public class ContextProperties extends Properties {
	/**
	 * Values are strings; getProperty gives null for a missing key.
	 */
	private static final long serialVersionUID = 1L;
}
