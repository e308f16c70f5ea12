/* Small replacement for the audio-jack reader SDK's DebugLog helper: debug logging under the reader's tag. */
package unnamed;

import android.util.Log;

public class DebugLog {
    private static boolean debugOn;
    private static String tag = "gd-seed";

    public static void setDebugOn(String logTag, boolean on) {
        debugOn = on;
        tag = logTag;
    }

    static void log(String text) {
        if (debugOn) {
            Log.d(tag, text);
        }
    }
}
