/*
 * Stand-in for the tormerix terminal service's com.tormerix.services.PrinterBinder (the built-in printer
 * of the RP2000L): keeps every job it was given, in order, for a run to read (getPrinted()).
 */
package com.tormerix.services;

import android.graphics.Bitmap;

import com.tormerix.aidl.OnPrinterListener;

import java.util.ArrayList;
import java.util.List;

public class PrinterBinder {
    private final List<String> printed = new ArrayList<>();

    /** content: text, or a JSON object {"spos": [{"content-type": "txt", "content": ...}, ...]}. */
    public synchronized void print(String content, List<Bitmap> bitmaps, OnPrinterListener listener) {
        listener.onStart();
        if (content == null) {
            listener.onError(-40005, "nothing to print");
            return;
        }
        printed.add(content);
        listener.onFinish();
    }

    public synchronized void printBottomFeedLine(int lines) {
        printed.add("\n<feed " + lines + ">\n");
    }

    public synchronized List<String> getPrinted() {
        return new ArrayList<>(printed);
    }
}
