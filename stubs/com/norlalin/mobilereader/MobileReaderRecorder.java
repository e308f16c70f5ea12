/*
 * Stand-in for the audio-jack card reader SDK's com.norlalin.mobilereader.MobileReaderRecorder (records the
 * reader's signal from the microphone and decodes the card data): while started, a swipe (swipe())
 * hands the decoded card data to the callback.
 */
package com.norlalin.mobilereader;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class MobileReaderRecorder {
    public interface Callback {
        void onData(byte[] data, int len);

        void onError();
    }

    private static boolean debugOn;
    private static String logTag = "gd-seed";
    private final Callback callback;
    private boolean recording;
    private boolean released;
    private byte[] last = new byte[0];

    public MobileReaderRecorder(Callback callback) {
        this.callback = callback;
    }

    public static void setDebugOn(String tag, boolean on) {
        debugOn = on;
        logTag = tag;
    }

    public synchronized boolean start() {
        if (released) {
            callback.onError();
            return false;
        }
        recording = true;
        log("start");
        return true;
    }

    public synchronized void stop() {
        recording = false;
        log("stop");
    }

    public synchronized void release() {
        recording = false;
        released = true;
    }

    /** A card swiped through the reader: its decoded data. Ignored unless recording. */
    public void swipe(byte[] data) {
        synchronized (this) {
            if (!recording) {
                return;
            }
            last = data.clone();
        }
        callback.onData(data, data.length);
    }

    /** Writes the last decoded data to path. */
    public synchronized void writeToFile(String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(last);
        } catch (IOException e) {
            Log.e(logTag, "writeToFile " + path + ": " + e.getMessage());
        }
    }

    private static void log(String text) {
        if (debugOn) {
            Log.d(logTag, text);
        }
    }
}
