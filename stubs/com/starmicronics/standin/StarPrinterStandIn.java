// Stand-in for a Star SM-S230i Bluetooth receipt printer, on the other end of the Bluetooth socket that StarIO
// (the served com.starmicronics:stario jar, "mini" port settings) opens to it. It answers what StarIO asks:
// the real-time status (DLE EOT 4, one byte: 0 = online, paper in, cover shut), the model and firmware
// (ESC GS, "SM-S230I Ver2.4" LF NUL) and the end of a checked block (ESC FS NAK 6 0 0, '&'), and keeps every byte it was sent so that a run can read what was printed.
package com.starmicronics.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class StarPrinterStandIn {
    private static final byte[] STATUS = {16, 4, 4};
    private static final byte[] VERSION = {27, 29};
    private static final byte[] BLOCK_END = {27, 28, 21, 6, 0, 0};
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /**
     * Serves one connection: reads what the app writes to the socket and answers on the socket's input
     * (StarIO opens a new connection for each port it gets).
     */
    public static void serve(InputStream fromApp, OutputStream toApp) {
        Thread thread = new Thread(() -> {
            ByteArrayOutputStream connection = new ByteArrayOutputStream();
            boolean versionSent = false;
            int done = 0;
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = fromApp.read(buffer)) != -1; ) {
                    connection.write(buffer, 0, n);
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                    byte[] all = connection.toByteArray();
                    while (done < all.length) {
                        if (at(all, done, STATUS)) {
                            toApp.write(0);
                        } else if (!versionSent && at(all, done, VERSION)) {
                            versionSent = true;
                            toApp.write("SM-S230I Ver2.4\n\0".getBytes(StandardCharsets.US_ASCII));
                        } else if (at(all, done, BLOCK_END)) {
                            toApp.write('&');
                        } else if (begins(all, done, STATUS) || begins(all, done, BLOCK_END)) {
                            break; // the rest of the command comes with the next read
                        }
                        done++;
                    }
                    toApp.flush();
                }
            } catch (IOException ignored) {
                // the app closed the port
            }
        }, "star-printer-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean at(byte[] data, int index, byte[] command) {
        return data.length - index >= command.length && Arrays.equals(Arrays.copyOfRange(data, index, index + command.length), command);
    }

    private static boolean begins(byte[] data, int index, byte[] command) {
        int left = data.length - index;
        return left < command.length && Arrays.equals(Arrays.copyOfRange(data, index, data.length), Arrays.copyOf(command, left));
    }

    /** Everything printed so far, as text. */
    public static String getReceived() {
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
