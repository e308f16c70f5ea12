package com.tormerix.utils;

/** BER-TLV helpers of the EMV flow (tags of one or two bytes). */
public class AppUtil {

	public static String removeTailF(String str) {
		return StringUtil.trimF(str);
	}

	public static byte[] shortToByte2(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	/**
	 * Parses the TLV at offset: {tag, value offset, value length}, or an empty array when the
	 * data ends before the TLV does.
	 */
	public static short[] TLVParse(byte[] data, int offset) {
		int i = offset;
		if (i >= data.length) {
			return new short[0];
		}
		int tag = data[i++] & 0xFF;
		// All five low bits set mean a two-byte tag: 9F 26 gives tag 0x9F26.
		if ((tag & 0x1F) == 0x1F) {
			if (i >= data.length) {
				return new short[0];
			}
			tag = (tag << 8) | (data[i++] & 0xFF);
		}
		if (i >= data.length) {
			return new short[0];
		}
		int len = data[i++] & 0xFF;
		// 81 or 82 means one or two length bytes follow: 82 01 00 gives 256.
		if (len > 0x80) {
			int n = len & 0x7F;
			// Three or more length bytes, or too few bytes left, end the parse.
			if (n > 2 || i + n > data.length) {
				return new short[0];
			}
			len = 0;
			for (int k = 0; k < n; k++) {
				len = (len << 8) | (data[i++] & 0xFF);
			}
		}
		// Tags such as 0x9F26 become negative as shorts; mask with 0xFFFF before comparing.
		return new short[] { (short) tag, (short) i, (short) len };
	}

	/** Writes tag, length and len bytes of value from valueOffset at destOffset; returns the end offset. */
	public static int TLVAppend(short tag, byte[] value, int valueOffset, byte[] dest, int destOffset, int len) {
		int i = destOffset;
		// A second tag byte is written only when the high byte is nonzero.
		if ((tag & 0xFF00) != 0) {
			dest[i++] = (byte) (tag >> 8);
		}
		dest[i++] = (byte) tag;
		// Short form up to 127; 128 to 255 take 81 xx; larger lengths take 82 xx xx.
		if (len > 0xFF) {
			dest[i++] = (byte) 0x82;
			dest[i++] = (byte) (len >> 8);
		} else if (len > 0x7F) {
			dest[i++] = (byte) 0x81;
		}
		dest[i++] = (byte) len;
		// Copies no more than value holds, but the returned offset always advances by len.
		System.arraycopy(value, valueOffset, dest, i, Math.min(len, value.length - valueOffset));
		return i + len;
	}
}
