package com.pos.mpos.printing.rongta;

import android.graphics.Bitmap;

/**
 * Image helpers for the Rongta (ESC/POS) printer.
 */
public class Utils {

    /** The bitmap as an ESC/POS raster image command (GS v 0), dark pixels printed black. */
    public static byte[] getReadBitMapBytes(Bitmap bitmap) {
        // Rows are packed 8 pixels to a byte and rounded up: a 384 px wide bitmap gives 48 bytes,
        // a 385 px one 49.
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        // An 8-byte header, then the rows; data[3] stays 0, which is normal-size mode.
        byte[] data = new byte[8 + widthBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        // Width in bytes and height in dots, each written low byte first.
        data[4] = (byte) widthBytes;
        data[5] = (byte) (widthBytes >> 8);
        data[6] = (byte) height;
        data[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                int grey = ((pixel >> 16 & 0xFF) + (pixel >> 8 & 0xFF) + (pixel & 0xFF)) / 3;
                // Only dark and mostly opaque pixels print, so transparent pixels stay white
                // whatever their colour.
                if (grey < 128 && (pixel >>> 24) > 127) {
                    // The leftmost pixel is the high bit: x = 9 sets bit 0x40 of the row's second
                    // byte.
                    data[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
