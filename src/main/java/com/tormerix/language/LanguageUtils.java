package com.tormerix.language;

import java.util.Locale;

/** Picks the Chinese or the English text of a message by the device language. */
public class LanguageUtils {

	private static LanguageUtils instance;

	public static synchronized LanguageUtils getInstanse() {
		if (instance == null) {
			instance = new LanguageUtils();
		}
		return instance;
	}

	public String getLanguageString(String chinese, String english) {
		// The locale is read on every call, so a language change applies to the next message.
		return "zh".equals(Locale.getDefault().getLanguage()) ? chinese : english;
	}
}
