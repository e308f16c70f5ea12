package com.tormerix.utils;

public class BCDHelper {

	/** Hex digits of len bytes of bcd from offset (packed BCD and binary data alike). */
	public static String bcdToString(byte[] bcd, int offset, int len) {
		// Clamped, so a len past the array end reads only the bytes that exist.
		len = Math.min(len, bcd.length - offset);
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = offset; i < offset + len; i++) {
			sb.append(PSAM.CHAR_SYMBOL_STRING.charAt((bcd[i] >> 4) & 0x0F));
			sb.append(PSAM.CHAR_SYMBOL_STRING.charAt(bcd[i] & 0x0F));
		}
		return sb.toString();
	}

	/** "9F 26 08 ..." for logs. */
	public static String hex2DebugHexString(byte[] data, int len) {
		if (data == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Math.min(len, data.length); i++) {
			// %02X prints a negative byte unsigned, so 0xFF shows as FF.
			sb.append(String.format("%02X ", data[i]));
		}
		return sb.toString().trim();
	}

	/** Packs the first len hex digits of str into len/2 bytes (an odd last digit is padded with 0). */
	public static byte[] stringToBcd(String str, int len) {
		// A string shorter than len is packed whole.
		byte[] ascii = str.substring(0, Math.min(len, str.length())).getBytes();
		return BCDASCII.fromASCIIToBCD(ascii, 0, ascii.length, false);
	}
}
