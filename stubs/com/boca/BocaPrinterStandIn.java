// Stand-in for a Boca ticket printer on the network (no library exists: the app talks raw TCP to it).
// A local TCP listener (by default on port 9100, the port BocaPrinter uses; the POS point's boca_ip in the
// stand-in data points at 127.0.0.1) that accepts connections and keeps every byte it receives, so that a
// run can read the FGL that was printed. Also fits the Rongta WiFi printer (its ip/port come from prefs).
package com.boca;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class BocaPrinterStandIn {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private BocaPrinterStandIn(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread reader = new Thread(() -> read(socket), "printer-stand-in-reader");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "printer-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts listening on 127.0.0.1:port. */
    public static BocaPrinterStandIn start(int port) throws IOException {
        return new BocaPrinterStandIn(port);
    }

    private void read(Socket socket) {
        byte[] buffer = new byte[4096];
        try (InputStream in = socket.getInputStream()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** The port it listens on (start(0) picks a free one). */
    public int getPort() {
        return server.getLocalPort();
    }

    /** Everything received so far, as text. */
    public String getReceived() {
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public void stop() throws IOException {
        server.close();
    }
}
