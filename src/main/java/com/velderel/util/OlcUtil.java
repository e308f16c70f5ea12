package com.velderel.util;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/** Hands a read barcode to the focused app: typed in as key events, or as a broadcast. */
public class OlcUtil {

	private static final String TAG = OlcUtil.class.getSimpleName();

	/** UTF-8 when the data is valid UTF-8, GBK (Chinese codes) otherwise. */
	public static String FindEncoding(byte[] data) {
		try {
			// REPORT makes bad bytes throw instead of being replaced, and that throw is the whole
			// test. Plain ASCII is valid UTF-8, so it returns "UTF-8".
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			// Anything that is not valid UTF-8 is labelled GBK without checking that it decodes as
			// GBK.
			return "GBK";
		}
	}

	/** Types the whole text at once; false when key events can't be sent. */
	public static boolean sendResultFast(String text) {
		try {
			// This call waits for the events to be handled and throws on the main thread, so call
			// it from a worker thread.
			new Instrumentation().sendStringSync(text);
			return true;
		} catch (RuntimeException e) {
			Logger.e(TAG, "sendResultFast: " + e);
			return false;
		}
	}

	/** Types the text one character at a time. */
	public static void sendResultSlow(String text) {
		Instrumentation instrumentation = new Instrumentation();
		for (int i = 0; i < text.length(); i++) {
			try {
				instrumentation.sendStringSync(String.valueOf(text.charAt(i)));
				// Characters go 5 ms apart, so a 20-character code takes at least 100 ms.
				Thread.sleep(5);
			} catch (RuntimeException | InterruptedException e) {
				Logger.e(TAG, "sendResultSlow: " + e);
				return;
			}
		}
	}

	public static void sendKeyDownUpSync(int keyCode) {
		try {
			new Instrumentation().sendKeyDownUpSync(keyCode);
		} catch (RuntimeException e) {
			Logger.e(TAG, "sendKeyDownUpSync: " + e);
		}
	}

	public static void sendReultBroadcast(Context context, String action, String key, String value) {
		context.sendBroadcast(new Intent(action).putExtra(key, value));
	}
}
