package com.tormerix.utils;

/** Reads the PAN and the expiry date out of an ASCII track 2 ("PAN=YYMM..." or "PAN D YYMM..."). */
public class DoCardInfoHelper {

	public static String GetCardNumber(byte[] track, int len) {
		int end = separator(track, len);
		// Without a separator, all len bytes are taken as the PAN.
		return new String(track, 0, end < 0 ? len : end);
	}

	public static String getMagCardExtDate(byte[] track) {
		int sep = separator(track, track.length);
		// Four expiry digits must follow the separator; otherwise null.
		if (sep < 0 || sep + 5 > track.length) {
			return null;
		}
		return new String(track, sep + 1, 4);
	}

	/** The PAN with all but its first 6 and last 4 digits hidden when mask is set. */
	public static String formatCardNum(String pan, boolean mask) {
		// Ten digits or fewer leave nothing between the kept 6 and 4. Sixteen digits show 6, then
		// six stars, then 4.
		if (pan == null || !mask || pan.length() <= 10) {
			return pan;
		}
		StringBuilder sb = new StringBuilder(pan.substring(0, 6));
		for (int i = 6; i < pan.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(pan.substring(pan.length() - 4)).toString();
	}

	private static int separator(byte[] track, int len) {
		for (int i = 0; i < len; i++) {
			if (track[i] == '=' || track[i] == 'D' || track[i] == 'd') {
				return i;
			}
		}
		return -1;
	}
}
