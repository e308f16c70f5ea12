package com.daldelin.ypos.usdk.util;

public class NumberUtil {

	/** Big-endian short at offset. */
	public static short byte2ToShort(byte[] b, int offset) {
		return (short) (((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
	}
}
