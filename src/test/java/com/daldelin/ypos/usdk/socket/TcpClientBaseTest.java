/*
 * Runs a one-shot loopback server that reads a 3-byte request and writes it back behind a two-byte
 * length. The test then checks that syncSendData returns that whole reply.
 */
package com.daldelin.ypos.usdk.socket;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class TcpClientBaseTest {

    @Test
    public void sendsTheRequestAndReadsTheLengthPrefixedAnswer() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single client.
        // Try-with-resources closes the server socket even when the assertion fails.
        try (final ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try (Socket s = host.accept()) {
                    byte[] request = new byte[3];
                    new DataInputStream(s.getInputStream()).readFully(request);
                    OutputStream out = s.getOutputStream();
                    // The prefix {0, 3} gives length 3 in two bytes, high byte first.
                    out.write(new byte[]{0, 3});
                    out.write(request);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            server.start();
            TcpClientBase client = new TcpClientBase(RuntimeEnvironment.getApplication(), "127.0.0.1", host.getLocalPort());
            byte[] answer = client.syncSendData(new byte[]{1, 2, 3});
            // The join is capped at 5 s so a stuck server thread cannot hang the test.
            server.join(5000);
            // The reply comes back with its prefix included, 5 bytes in all.
            assertArrayEquals(new byte[]{0, 3, 1, 2, 3}, answer);
        }
    }
}
