/*
 * Converts between ASCII hex digits and packed BCD, two digits per byte. The overloads that return
 * an array allocate the output and hand the work to the overloads that fill a given buffer, and
 * bytesToHexString passes straight through to BCDHelper.
 */
package com.tormerix.utils;

/**
 * ASCII hex digits <-> packed BCD. With an odd digit count, rightAlign puts the pad nibble
 * first (a leading 0), otherwise last.
 */
public class BCDASCII {

	public static String bytesToHexString(byte[] data, int len) {
		return BCDHelper.bcdToString(data, 0, len);
	}

	public static byte[] fromASCIIToBCD(byte[] ascii, int offset, int asciiLen, boolean rightAlign) {
		// (asciiLen + 1) / 2 rounds up, so 5 digits need 3 bytes.
		byte[] bcd = new byte[(asciiLen + 1) / 2];
		fromASCIIToBCD(ascii, offset, asciiLen, bcd, 0, rightAlign);
		return bcd;
	}

	public static void fromASCIIToBCD(byte[] ascii, int offset, int asciiLen, byte[] bcd, int bcdOffset,
			boolean rightAlign) {
		// For "123" right-aligned, pad is 1 and the digits land at nibble positions 1 to 3, giving
		// 01 23. Left-aligned they land at 0 to 2, giving 12 30.
		int pad = (asciiLen % 2 == 1 && rightAlign) ? 1 : 0;
		if (pad == 1) {
			// With padding, position 0 is never written, so the first byte is cleared before the
			// first digit is ORed into its low nibble.
			bcd[bcdOffset] = 0;
		}
		for (int i = 0; i < asciiLen; i++) {
			int pos = i + pad;
			int nibble = toNibble(ascii[offset + i]);
			// An even position starts a fresh byte by plain assignment, which also wipes any old
			// content in the buffer. The odd position then ORs into that byte's low nibble.
			if (pos % 2 == 0) {
				bcd[bcdOffset + pos / 2] = (byte) (nibble << 4);
			} else {
				bcd[bcdOffset + pos / 2] |= (byte) nibble;
			}
		}
	}

	public static byte[] fromBCDToASCII(byte[] bcd, int offset, int asciiLen, boolean rightAlign) {
		if (bcd == null) {
			return null;
		}
		byte[] ascii = new byte[asciiLen];
		fromBCDToASCII(bcd, offset, ascii, 0, asciiLen, rightAlign);
		return ascii;
	}

	public static void fromBCDToASCII(byte[] bcd, int offset, byte[] ascii, int asciiOffset, int asciiLen,
			boolean rightAlign) {
		int pad = (asciiLen % 2 == 1 && rightAlign) ? 1 : 0;
		for (int i = 0; i < asciiLen; i++) {
			int pos = i + pad;
			int b = bcd[offset + pos / 2];
			// b is a sign-extended byte, so the high nibble must be masked after the shift.
			int nibble = pos % 2 == 0 ? (b >> 4) & 0x0F : b & 0x0F;
			ascii[asciiOffset + i] = (byte) PSAM.CHAR_SYMBOL_STRING.charAt(nibble);
		}
	}

	private static int toNibble(byte c) {
		if (c == '=') {
			return 0x0D; // track 2 field separator
		}
		// Character.digit returns -1 for a non-hex character, and the mask turns that into 0x0F.
		return Character.digit((char) c, 16) & 0x0F;
	}
}
