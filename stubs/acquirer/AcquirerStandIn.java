/*
 * Stand-in for the acquirer host of the tormerix card flows (com.tormerix.commu.Commu over a socket; commu.xml
 * points it here): a TCP server on 127.0.0.1 that keeps every 2-byte-length framed request and approves it,
 * answering with the framed response code "00" followed by the request body.
 */
package acquirer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class AcquirerStandIn implements Closeable {
    private final ServerSocket server;
    private final List<byte[]> requests = new ArrayList<>();

    /** port 0 takes a free one. */
    public AcquirerStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "acquirer-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized List<byte[]> getRequests() {
        return new ArrayList<>(requests);
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] request = new byte[in.readUnsignedShort()];
                in.readFully(request);
                synchronized (this) {
                    requests.add(request);
                }
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeShort(request.length + 2);
                out.writeBytes("00");
                out.write(request);
                out.flush();
            } catch (IOException e) {
                // a client that hangs up early, or the server closing
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
