/*
 * Static helpers that convert between hex strings and bytes, XOR two arrays and copy a sub-range.
 */
package com.tormerix.utils;

import android.annotation.SuppressLint;

import java.util.Arrays;

public class PSAM {

	public static final String CHAR_SYMBOL_STRING = "0123456789ABCDEF";//字符集常量

	/**
	 * The output length follows szDataIn, so szKey must be at least as long.
	 */
	public static byte[] XOR(byte[] szDataIn, byte[] szKey) {
		int i;
		int len;
		byte[] bytes = new byte[szDataIn.length];
		len = bytes.length;
		for (i = 0; i < len; i++)
			bytes[i] = (byte) (szDataIn[i] ^ szKey[i]);
		return bytes;
	}

	public static byte[] hexString2Bytes(String hex) {
		byte[] key8 = new byte[hex.toUpperCase().length() / 2];
		String one;
		int i = 0;
		// 奇数长度时忽略最后一个字符
		while ((2 * i) + 1 < hex.toUpperCase().length()) {
			one = hex.toUpperCase().substring(i * 2, (i + 1) * 2);
			// Each character pair is combined as high and low nibble, so "1F" becomes 0x1F.
			key8[i] = (byte) (charToByte(one.charAt(0)) << 4 | charToByte(one
					.charAt(1)));
			i++;
		}
		return key8;
	}

	private static byte charToByte(char c) {
		// The character's position in the uppercase alphabet is its nibble value.
		return (byte) CHAR_SYMBOL_STRING.indexOf(c);
	}

	public static String bytes2HexString(byte[] b) {
		StringBuilder builder = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking to 0..255 makes negative bytes print as two digits, so -1 becomes "FF".
			int k = b[i] & 0xFF;
			String hex = Integer.toHexString(k);
			if (hex.length() < 2) {
				builder.append(0);
			}
			builder.append(hex.toUpperCase());
		}
		return builder.toString();
	}

	@SuppressLint("NewApi")
	public static byte[] subByte(byte[] bytes, int begin, int end) {
		return Arrays.copyOfRange(bytes, begin, end);
	}

}
