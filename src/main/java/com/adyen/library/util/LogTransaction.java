/*
 * Writes each message to logcat at the chosen level and to the transaction log of one tender
 * reference. The level only affects logcat, because Util.logTransaction receives just the tag, the
 * text and the reference.
 */
package com.adyen.library.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs to logcat and to the transaction log of the given tender (table "log"), which the log sync sends to the
 * Adyen back office.
 */
public class LogTransaction {

    public static void d(String tag, String message, String tenderReference) {
        Log.d(tag, message);
        Util.logTransaction(tag, message, tenderReference);
    }

    public static void i(String tag, String message, String tenderReference) {
        Log.i(tag, message);
        Util.logTransaction(tag, message, tenderReference);
    }

    public static void w(String tag, String message, String tenderReference) {
        Log.w(tag, message);
        Util.logTransaction(tag, message, tenderReference);
    }

    public static void e(String tag, String message, String tenderReference) {
        Log.e(tag, message);
        Util.logTransaction(tag, message, tenderReference);
    }

    /**
     * Unlike LogDiagnose.e, a newline is always appended, so with a null throwable the stored text
     * is the message followed by "\n".
     */
    public static void e(String tag, String message, Throwable e, String tenderReference) {
        Log.e(tag, message, e);
        StringWriter sw = new StringWriter();
        sw.append(message).append('\n');
        if (e != null) {
            e.printStackTrace(new PrintWriter(sw));
        }
        Util.logTransaction(tag, sw.toString(), tenderReference);
    }
}
