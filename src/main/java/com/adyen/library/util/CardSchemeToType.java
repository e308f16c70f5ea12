/*
 * Maps a terminal's card scheme code to the card type name used on receipts. The code is
 * lower-cased first, so "VISA" and "visa" give the same result, and a null code gives an empty
 * string.
 */
package com.adyen.library.util;

import java.util.Locale;

/**
 * Turns the card scheme a terminal reports (additionalData "cardType", e.g. "visa", "mc", "maestro", "amex")
 * into the card type name printed on receipts.
 */
public class CardSchemeToType {

    public static String getCardTypeByScheme(String cardScheme) {
        if (cardScheme == null) {
            return "";
        }
        String scheme = cardScheme.toLowerCase(Locale.ROOT);
        if (scheme.startsWith("visa") || scheme.equals("electron") || scheme.equals("vpay")) {
            // A scheme that starts with "visa", or is exactly "electron" or "vpay", picks one of
            // three names: exactly "visa" gives VISA, "visaelectron" or "electron" gives VISA
            // ELECTRON, and any other match, such as "vpay" or "visadankort", gives V PAY.
            return scheme.equals("visa") ? "VISA" : (scheme.contains("electron") ? "VISA ELECTRON" : "V PAY");
        }
        if (scheme.equals("mc") || scheme.startsWith("mastercard")) {
            return "MASTERCARD";
        }
        if (scheme.startsWith("maestro")) {
            return "MAESTRO";
        }
        if (scheme.equals("amex")) {
            return "AMERICAN EXPRESS";
        }
        if (scheme.equals("diners")) {
            return "DINERS CLUB";
        }
        if (scheme.equals("jcb")) {
            return "JCB";
        }
        if (scheme.equals("discover")) {
            return "DISCOVER";
        }
        if (scheme.equals("bcmc")) {
            return "BANCONTACT";
        }
        if (scheme.equals("cup")) {
            return "CHINA UNIONPAY";
        }
        // An unknown scheme falls through to its own text in upper case, so "elo" becomes "ELO".
        return cardScheme.toUpperCase(Locale.ROOT);
    }
}
