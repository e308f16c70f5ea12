/*
 * Info and error logging, tagged with the calling class's simple name.
 */
package com.tormerix.log;

import android.util.Log;

public class LogUtil {

	public static void i(Class<?> cls, String msg) {
		// A null message is logged as "null".
		Log.i(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void e(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), String.valueOf(msg));
	}
}
