/*
 * Stand-in for Zebra's com.zebra.adc.decoder.BarCodeReader (the SE4710 scan engine driver): a decode
 * reads the barcode in front of the engine (presentBarcode) and reports it, or a timeout when there
 * is none, on the main looper as the driver does.
 */
package com.zebra.adc.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BarCodeReader {
    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface ErrorCallback {
        void onError(int error, BarCodeReader reader);
    }

    private static int inViewSymbology;
    private static byte[] inView;
    private final Map<Integer, Integer> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private boolean released;

    public static BarCodeReader open(int cameraId) {
        return new BarCodeReader();
    }

    public static BarCodeReader open(int cameraId, Context context) {
        return new BarCodeReader();
    }

    /** The barcode in front of the engine (symbology as the driver numbers it), or null for none. */
    public static synchronized void presentBarcode(int symbology, String barcode) {
        inViewSymbology = symbology;
        inView = barcode == null ? null : barcode.getBytes();
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public int setParameter(int num, int value) {
        params.put(num, value);
        return 0;
    }

    /** 1 engine name, 7 firmware version. */
    public String getStrProperty(int property) {
        return property == 1 ? "SE4710" : property == 7 ? "stand-in" : "";
    }

    public int startDecode() {
        if (released) {
            if (errorCallback != null) {
                errorCallback.onError(-1, this);
            }
            return -1;
        }
        final byte[] data;
        final int symbology;
        synchronized (BarCodeReader.class) {
            data = inView;
            symbology = inViewSymbology;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (decodeCallback != null && !released) {
                    decodeCallback.onDecodeComplete(symbology, data == null ? 0 : data.length, data, BarCodeReader.this);
                }
            }
        });
        return 0;
    }

    public void stopDecode() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
