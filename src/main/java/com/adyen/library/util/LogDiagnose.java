/*
 * Logging facade over logcat. Verbose and plain debug or info calls write to logcat only, and
 * their includeTerminalId flag is not used. Debug and info calls with an event type, every warning
 * and every error also go to Util.logDiagnoses, together with the caller's stack frame that
 * getStackTraceElement finds.
 */
package com.adyen.library.util;

import android.util.Log;

import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs to logcat; warnings, errors and lines with an event type also go to the library's diagnose log
 * (table "log"), which the diagnose sync sends to the Adyen back office.
 */
public class LogDiagnose {

    public static void v(String tag, String message, boolean includeTerminalId) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message, boolean includeTerminalId) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, EventType eventType, boolean includeTerminalId) {
        Log.d(tag, message);
        Util.logDiagnoses(message, tag, eventType, includeTerminalId, getStackTraceElement());
    }

    public static void i(String tag, String message, boolean includeTerminalId) {
        Log.i(tag, message);
    }

    public static void i(String tag, String message, EventType eventType, boolean includeTerminalId) {
        Log.i(tag, message);
        Util.logDiagnoses(message, tag, eventType, includeTerminalId, getStackTraceElement());
    }

    /**
     * Warnings always reach the diagnose log, under the VARIOUS event type.
     */
    public static void w(String tag, String message, boolean includeTerminalId) {
        Log.w(tag, message);
        Util.logDiagnoses(message, tag, EventType.VARIOUS, includeTerminalId, getStackTraceElement());
    }

    /**
     * The stored text is the message, then a newline and the full stack trace when e is not null,
     * filed under EXCEPTION.
     */
    public static void e(String tag, String message, Throwable e, boolean includeTerminalId) {
        Log.e(tag, message, e);
        StringWriter sw = new StringWriter();
        sw.append(message);
        if (e != null) {
            sw.append('\n');
            e.printStackTrace(new PrintWriter(sw));
        }
        Util.logDiagnoses(sw.toString(), tag, EventType.EXCEPTION, includeTerminalId, getStackTraceElement());
    }

    /**
     * @return the frame of the code that called the logger
     */
    public static StackTraceElement getStackTraceElement() {
        // The trace starts with the runtime's own frames, such as Thread.getStackTrace and, on
        // Android, dalvik.* frames, followed by this logger's frames. Skipping those classes and
        // LogTransaction leaves the first frame of the calling code. The method returns null when
        // every frame is skipped.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : trace) {
            String cls = element.getClassName();
            if (!cls.equals(Thread.class.getName()) && !cls.equals(LogDiagnose.class.getName())
                    && !cls.equals(LogTransaction.class.getName()) && !cls.startsWith("dalvik.")) {
                return element;
            }
        }
        return null;
    }
}
