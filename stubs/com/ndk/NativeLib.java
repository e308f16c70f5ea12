/*
 * Stand-in for the device's native library com.ndk.NativeLib: the ID card reader status and the
 * thermal printer. Printed raster blocks (384 dots a line, 1 bit a dot) are kept for a run to read.
 */
package com.ndk;

import com.daldelin.ypos.usdk.idcard.IDCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeLib {
    private static final List<byte[]> printed = new ArrayList<>();

    /** Card type in the ID card reader's field: 0 none, 2 resident ID card (type B). */
    public static int MIDCardGetStatus() {
        return IDCard.getInstance().hasCard() ? 2 : 0;
    }

    public static synchronized int PrinterBufferNew(byte[] data, int len) {
        printed.add(Arrays.copyOf(data, len));
        return 0;
    }

    public static synchronized List<byte[]> getPrinted() {
        return new ArrayList<>(printed);
    }
}
