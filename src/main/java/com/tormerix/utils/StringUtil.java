package com.tormerix.utils;

public class StringUtil {

	public static String toHexString(byte[] data) {
		return toHexString(data, false);
	}

	public static String toHexString(byte[] data, boolean withSpace) {
		return withSpace ? BCDHelper.hex2DebugHexString(data, data.length)
				: BCDHelper.bcdToString(data, 0, data.length);
	}

	/** Drops the trailing 'F' pad digits of a BCD-coded number or track. */
	public static String trimF(String str) {
		int end = str.length();
		// Upper and lower case F both count as pad; "1234ff" gives "1234".
		while (end > 0 && (str.charAt(end - 1) == 'F' || str.charAt(end - 1) == 'f')) {
			end--;
		}
		return str.substring(0, end);
	}
}
