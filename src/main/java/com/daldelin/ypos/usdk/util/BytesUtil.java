package com.daldelin.ypos.usdk.util;

public class BytesUtil {

	/** Packs len ASCII hex digits into BCD; an odd last digit is padded with 0. */
	public static byte[] ASCII_To_BCD(byte[] ascii, int len) {
		byte[] bcd = new byte[(len + 1) / 2];
		for (int i = 0; i < len; i++) {
			int nibble = Character.digit((char) ascii[i], 16) & 0x0F;
			bcd[i / 2] |= (byte) (i % 2 == 0 ? nibble << 4 : nibble);
		}
		return bcd;
	}
}
