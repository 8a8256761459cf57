package com.quatelix.discovery.vendor.trinea;

/** String helpers. */
public class StringUtils {

	/**
	 * True for null or "", while a string of only spaces counts as not empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
