/*
 * Stand-in for the mail server the end-shift report is sent through (settings.pdf.CreateEndShiftPdf; the
 * end_shift_mail_host/port settings point it here): a minimal SMTP server on 127.0.0.1 that accepts every
 * message and keeps it (envelope recipients and raw DATA) instead of delivering it anywhere.
 */
package mailserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SmtpStandIn implements Closeable {

    public static class Mail {
        public final List<String> recipients = new ArrayList<>();
        public final StringBuilder data = new StringBuilder();
    }

    private final ServerSocket server;
    private final List<Mail> mails = new ArrayList<>();

    /** port 0 takes a free one. */
    public SmtpStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "smtp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized List<Mail> getMails() {
        return new ArrayList<>(mails);
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                session(socket);
            } catch (IOException e) {
                // closed or client gone: wait for the next one
            }
        }
    }

    private void session(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
        out.print("220 localhost stand-in SMTP\r\n");
        out.flush();
        Mail mail = new Mail();
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.toUpperCase();
            if (command.startsWith("EHLO") || command.startsWith("HELO")) {
                out.print("250 localhost\r\n");
            } else if (command.startsWith("MAIL FROM")) {
                mail = new Mail();
                out.print("250 OK\r\n");
            } else if (command.startsWith("RCPT TO")) {
                mail.recipients.add(line.substring(line.indexOf(':') + 1).trim().replaceAll("[<>]", ""));
                out.print("250 OK\r\n");
            } else if (command.equals("DATA")) {
                out.print("354 End data with <CR><LF>.<CR><LF>\r\n");
                out.flush();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    mail.data.append(line.startsWith("..") ? line.substring(1) : line).append("\n");
                }
                synchronized (this) {
                    mails.add(mail);
                }
                out.print("250 OK queued\r\n");
            } else if (command.equals("QUIT")) {
                out.print("221 Bye\r\n");
                out.flush();
                return;
            } else {
                // Every other command, AUTH and STARTTLS among them, gets 250 here. An SMTP server
                // answers a command it does not recognise with 500.
                out.print("250 OK\r\n");
            }
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
