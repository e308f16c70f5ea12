// Stand-in for the Rongta WiFi printer driver (com.RT_Printer.WIFI.WifiPrintDriver, not served by any registry).
// It opens a TCP socket to the printer's ip/port, sends ESC/POS bytes, and keeps every byte sent in SENT
// so that a run can read what was printed.
package com.RT_Printer.WIFI;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class WifiPrintDriver {
    public static final ByteArrayOutputStream SENT = new ByteArrayOutputStream();
    private static Socket socket;
    private static OutputStream out;
    private final Handler handler;

    public WifiPrintDriver(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean WIFISocket(String ip, int port) {
        try {
            if (socket != null) {
                socket.close();
            }
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), 5000);
            out = socket.getOutputStream();
            handler.obtainMessage(1, 3, -1).sendToTarget();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            socket = null;
            out = null;
            return false;
        }
    }

    public boolean IsNoConnection() {
        return socket == null || !socket.isConnected() || socket.isClosed();
    }

    private static synchronized void write(byte[] data) {
        SENT.write(data, 0, data.length);
        if (out != null) {
            try {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void Begin() {
        write(new byte[]{0x1B, 0x40});
    }

    public void WIFI_Write(String text) {
        if (text != null) {
            write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Prints a code; type 8 is a QR code (GS ( k: store the data, then print it). */
    public void AddCodePrint(int type, String data) {
        byte[] d = data.getBytes(StandardCharsets.UTF_8);
        int n = d.length + 3;
        write(new byte[]{0x1D, 0x28, 0x6B, (byte) n, (byte) (n >> 8), 0x31, 0x50, 0x30});
        write(d);
        write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30, 0x0A});
    }

    public void CutPaper() {
        write(new byte[]{0x1D, 0x56, 0x42, 0x00});
    }

    public static void printParameterSet(byte[] parameters) {
        write(parameters);
    }

    public static void printByteData(byte[] data) {
        write(data);
    }

    public static void printString(String text) {
        write((text + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
