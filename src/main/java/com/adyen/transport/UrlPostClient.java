/*
 * Streams an HTTP POST through a MessageHandler tunnel as a chunked message exchange, and blocks
 * the calling thread until the response has been written out or the exchange fails. postToUrl
 * stores the caller's streams, submits a setup message and waits on this object's monitor.
 * received, called with each reply, sends request bytes in 1024-byte chunks, writes response
 * chunks to the output stream, acknowledges them and notifies the waiter. The finished,
 * resetTimeout and ioException fields are the state the two sides share. Static helpers probe a
 * URL with a direct HEAD request and check device connectivity.
 */
package com.adyen.transport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.adyen.adyenpos.transactionapi.emv.processing.IgnoreHostNameVerifier;
import com.adyen.library.AdyenBuildConfig;
import com.adyen.library.ServerMode;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.transport.message.AbstractMessage;
import com.adyen.transport.message.MessageType;
import com.adyen.transport.message.UrlPostData;
import com.adyen.transport.message.UrlPostDataAck;
import com.adyen.transport.message.UrlPostFailed;
import com.adyen.transport.message.UrlPostFailedAck;
import com.adyen.transport.message.UrlPostSetup;
import com.adyen.transport.message.UrlPostSetupAck;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UrlPostClient implements MessageReceived {

    private final static String TAG = "adyen-lib-" + UrlPostClient.class.getSimpleName();

    /**
     * All three defaults are 60000 ms (60 s); postToUrl substitutes DEFAULT_TIMEOUT when it is
     * given a timeout of 0.
     */
    public final static int DEFAULT_TIMEOUT = 60000;
    public final static int DEFAULT_BT_TIMEOUT = 60000;
    public final static int DEFAULT_BT_JSON_TIMEOUT = 60000;

    /**
     * Neither finished nor ioException is ever cleared, so once one is set, a later postToUrl on
     * the same instance leaves its wait loop at once.
     */
    private boolean finished;
    /**
     * Set whenever response bytes are written, so postToUrl restarts its timeout window while data
     * keeps arriving.
     */
    private boolean resetTimeout;
    private IOException ioException;

    /**
     * Assigned in postToUrl before the setup message is submitted, because received reads from in
     * and writes to out as soon as the first reply arrives.
     */
    private volatile InputStream in;
    private volatile OutputStream out;

    // Created lazily and kept in static fields for reuse
    private static TLSSocketFactory tlsSocketFactory;
    /**
     * The two factories are built with different TLSVersion and flag arguments; their only caller,
     * isReachable, is static synchronized, so the lazy initialisation is serialised by the class
     * lock.
     */
    private static TLSSocketFactory tlsV12SocketFactory;

    public UrlPostClient() {
    }

    /**
     * Returns the cached factory, creating it on first use; construction errors propagate, and the
     * field stays null so the next call tries again.
     */
    private static TLSSocketFactory getTLSSocketFactory() throws IOException, GeneralSecurityException {
        if (tlsSocketFactory == null) {
            tlsSocketFactory = new TLSSocketFactory(TLSSocketFactory.TLSVersion.ALL_VERSIONS, true);
            Log.d(TAG, "TLSSocketFactory (device communication) has been initialized");
        }

        return tlsSocketFactory;
    }

    /**
     * Same lazy pattern as getTLSSocketFactory, but restricted to TLS 1.2 through ONLY_V12.
     */
    private static TLSSocketFactory getTLS12SocketFactory() throws IOException, GeneralSecurityException {
        if (tlsV12SocketFactory == null) {
            tlsV12SocketFactory = new TLSSocketFactory(TLSSocketFactory.TLSVersion.ONLY_V12, false);
            Log.d(TAG, "TLSSocketFactory (backoffice communication) has been initialized");
        }

        return tlsV12SocketFactory;
    }

    /**
     * Convenience form that passes the array length as the content length and returns the
     * collected response bytes.
     */
    public byte [] postToUrl(MessageHandler onlineTunnel, String url, Map<String,String> headers, byte[] input, int timeout) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        postToUrl(onlineTunnel, url, headers, input.length, new ByteArrayInputStream(input), bos, timeout);

        return bos.toByteArray();
    }

    /**
     * Passes -1 as the length because the size of the stream is not known in advance.
     */
    public byte [] postToUrl(MessageHandler onlineTunnel, String url, Map<String,String> headers, InputStream input, int timeout) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        postToUrl(onlineTunnel, url, headers, -1, input, bos, timeout);

        return bos.toByteArray();
    }

    /**
     * Fails immediately if the tunnel is not running, before any state is touched. This method
     * takes ownership of input and output and closes both once the exchange ends.
     */
    public void postToUrl(MessageHandler onlineTunnel, String url, Map<String,String> headers, int len, InputStream input, OutputStream output, int timeout) throws IOException {
        if (!onlineTunnel.isRunning()) {
            throw new IOException("No connection available");
        }

        long startMsec = System.currentTimeMillis();

        if (timeout == 0) {
            timeout = DEFAULT_TIMEOUT;
        }

        this.in = input;
        this.out = output;

        // The returned key identifies this exchange; it is used later for removeLocalNotify and
        // for the failure message sent on timeout.
        Byte key = onlineTunnel.submit(new UrlPostSetup(url, headers, len), this);

        String keyInUnsignedStr = Util.toUnsignedStr(key);

        LogDiagnose.v(TAG, "postToUrl - message SEND ---------->\nconnectionId: " + keyInUnsignedStr + "\nurl: " + url + "\nheader: " + headers + "\ncontentLength: " + len + "\ntimeout: " + timeout, false);

        // Waits in one-second slices that are cut short by notify from received or
        // connectionClosed. Example: with timeout 0, which becomes 60000, a response chunk
        // arriving at 50 s sets resetTimeout, and the next pass gives the exchange another 60 s
        // from that point.
        while (!finished && ioException == null && System.currentTimeMillis() - startMsec <= timeout) {
            if (resetTimeout) {
                resetTimeout = false;
                startMsec = System.currentTimeMillis();
            }
            synchronized (this) {
                try {
                    wait(1000);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }

        // Runs on every exit from the loop, whether finished, failed or timed out, and before the
        // streams are closed.
        onlineTunnel.removeLocalNotify(key);

        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Failed to close Input", e);
        }

        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Failed to close Output", e);
        }

        // Reached with finished false either after the timeout or when an exception was recorded
        // without finishing; both paths tell the remote "Client Timeout" and throw "Got a
        // timeout".
        if (!finished) {
            LogDiagnose.w(TAG, "postToUrl - message SEND FAILED (TIMEOUT) ---------->\nconnectionId: " + keyInUnsignedStr + "\nurl: " + url + "\nheader: " + headers + "\ncontentLength: " + len + "\ntimeout: " + timeout, false);

            onlineTunnel.submitToRemote(new UrlPostFailed(MessageType.urlPostClientFailed, key, "Client Timeout"));
            throw new IOException("Got a timeout");
        }

        // Rethrows the failure recorded by received, such as a remote offline status or a server
        // failure.
        if (ioException != null) {
            throw ioException;
        }
    }

    private void writeOut(byte [] data) throws IOException {
        if (out != null) {
            out.write(data);
        }
        // Set even when out is null, so any incoming response chunk counts as activity.
        resetTimeout = true;
    }

    /**
     * Returns a full 1024-byte buffer when a read fills it, a trimmed copy when the read is
     * shorter, and null at end of stream, on a read error or after the exchange has finished. Read
     * errors are only logged, so they end the request body like EOF.
     */
    private byte [] nextBytes() {
        if (finished) {
            return null;
        }
        byte [] buf = new byte[1024];
        try {
            int offset = 0;
            int len;
            while ((len = SocketUtil.read(in, buf, offset, buf.length)) > 0) {
                if (len == buf.length) {
                    return buf;
                }
                if (len < buf.length) {
                    byte [] tmp = new byte[len + offset];
                    System.arraycopy(buf, 0, tmp, 0, tmp.length);
                    return tmp;
                }
            }
            if (offset > 0) {
                resetTimeout = true;
            }
        } catch (IOException e) {
            LogDiagnose.e(TAG, "", e, false);
        }
        return null;
    }

    /**
     * The size of the returned chunk decides the message type: exactly 1024 bytes is sent as
     * RequestData and waits for an ack before the next chunk; a shorter chunk, or an empty one at
     * EOF, is sent as RequestFinData. Example: a read returning 452 bytes goes out as FinData, and
     * a body of exactly 2048 bytes ends with an empty FinData.
     */
    public void received(MessageHandler onlineTunnel, AbstractMessage msg) {
        if (AdyenBuildConfig.DEBUG) {
            LogDiagnose.v(TAG, "postToUrl - message RECEIVED <----------\n" + msg.toString(), false);
        }
        try {
            switch (msg.getMessageType()) {
                case urlPostSetupAck:
                    // A setup ack that is not a UrlPostSetupAck instance ends the exchange without
                    // an exception, so postToUrl returns normally.
                    if (msg instanceof UrlPostSetupAck) {
                        // Statuses not listed here change nothing, and postToUrl keeps waiting
                        // until its timeout.
                        switch (((UrlPostSetupAck) msg).getStatus()) {
                            case Online_Url_Accepted:
                                byte [] bytes = nextBytes();
                                if (bytes == null) {
                                    //EOF
                                    onlineTunnel.submitToRemote(new UrlPostData(MessageType.urlPostRequestFinData, msg.getConnectionId(), new byte[0]));
                                } else if (bytes.length == 1024) {
                                    onlineTunnel.submitToRemote(new UrlPostData(MessageType.urlPostRequestData, msg.getConnectionId(), bytes));
                                } else {
                                    onlineTunnel.submitToRemote(new UrlPostData(MessageType.urlPostRequestFinData, msg.getConnectionId(), bytes));
                                }
                                break;
                            case Offline:
                                ioException = new IOException("Remote system is offline");
                                finished = true;
                                break;
                            case Failed:
                                ioException = new IOException("Connection failed");
                                finished = true;
                                break;
                        }
                    } else {
                        finished = true;
                    }
                    break;
                case urlPostRequestFinDataAck:
                case urlPostRequestDataAck:
                    // Only status Ok is acted on. A FinData ack sends nothing further, since the
                    // request body is complete and the response is awaited.
                    switch (((UrlPostDataAck) msg).getStatus()) {
                        case Ok:
                            if (msg.getMessageType() == MessageType.urlPostRequestDataAck) {
                                byte [] bytes = nextBytes();
                                if (bytes == null) {
                                    //EOF
                                    onlineTunnel.submitToRemote(new UrlPostData(MessageType.urlPostRequestFinData, msg.getConnectionId(), new byte[0]));
                                } else if (bytes.length == 1024) {
                                    onlineTunnel.submitToRemote(new UrlPostData(MessageType.urlPostRequestData, msg.getConnectionId(), bytes));
                                } else {
                                    onlineTunnel.submitToRemote(new UrlPostData(MessageType.urlPostRequestFinData, msg.getConnectionId(), bytes));
                                }
                            }
                            break;
                    }
                    break;
                case urlPostResponseData:
                    try {
                        // Write failures are only logged, and the chunk is still acknowledged, so
                        // the remote keeps sending.
                        writeOut(((UrlPostData) msg).getBytes());
                    } catch (IOException e) {
                        Log.w(TAG, "Failed to add data", e);
                    }
                    onlineTunnel.submitToRemote(new UrlPostDataAck(MessageType.urlPostResponseDataAck, msg.getConnectionId(), UrlPostDataAck.Status.Ok));
                    break;
                case urlPostResponseFinData:
                    try {
                        writeOut(((UrlPostData) msg).getBytes());
                    } catch (IOException e) {
                        Log.w(TAG, "Failed to add data", e);
                    }
                    // Set after the final chunk is written, so postToUrl sees the complete output
                    // before it closes the stream.
                    finished = true;
                    onlineTunnel.submitToRemote(new UrlPostDataAck(MessageType.urlPostResponseFinDataAck, msg.getConnectionId(), UrlPostDataAck.Status.Ok));
                    break;
                case urlPostServerFailed:
                    Log.i(TAG, "Server post is failed");
                    finished = true;
                    // The remote's failure message becomes the exception that postToUrl throws,
                    // and the failure is acknowledged back to the remote.
                    ioException = new IOException(((UrlPostFailed) msg).getMessage());
                    onlineTunnel.submitToRemote(new UrlPostFailedAck(MessageType.urlPostServerFailedAck, msg.getConnectionId(), UrlPostFailedAck.Status.Ok));
                    break;
                case urlPostClientFailedAck:
                    Log.i(TAG, "Server is informed");
                    finished = true;
                    break;
                default:
                    Log.w(TAG, "Not for me " + msg.getMessageType().name());
                    break;
            }
        } finally {
            // Notifies on every message, even ignored ones, so the waiting postToUrl rechecks its
            // conditions at once instead of after its one-second wait.
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * Records the reason and wakes the waiter without setting finished.
     */
    public void connectionClosed(String reason) {
        ioException = new IOException(reason);
        synchronized (this) {
            notify();
        }
    }

    public static boolean isReachable(String url, boolean deviceCommunication) {
        return isReachable(url, DEFAULT_TIMEOUT, deviceCommunication);
    }

    /**
     * Static synchronized, so only one probe runs at a time across all instances, and it takes the
     * default 60 s for both the connect and the read timeout.
     */
    private static synchronized boolean isReachable(String url, int timeout, boolean deviceCommunication) {
        long startTimeInMilis = System.currentTimeMillis();

        // Sets a process-wide system property, which switches off HTTP keep-alive for every later
        // connection in the process, not only this one.
        System.setProperty("http.keepAlive", "false");
        boolean isOK = false;
        InputStream in = null;
        InputStream err = null;
        HttpURLConnection turl = null;
        byte[] buf = new byte[1024];
        int code = 0;
        try {
            turl = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());

            turl.setConnectTimeout(timeout);
            turl.setReadTimeout(timeout);
            turl.setRequestMethod("HEAD");

            if (turl instanceof HttpsURLConnection) {
                // Device communication, or a library in DEV server mode, uses the all-versions
                // factory with host name verification off; any other HTTPS target uses the TLS 1.2
                // factory and the default verifier.
                boolean isDevServer = deviceCommunication || LibraryReal.getLib().getServerMode() == ServerMode.DEV;

                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) turl;
                if (isDevServer) {
                    // device communication or dev server: custom socket factory, host name not verified
                    httpsURLConnection.setSSLSocketFactory(getTLSSocketFactory());
                    httpsURLConnection.setHostnameVerifier(new IgnoreHostNameVerifier());
                } else {
                    // backoffice communication: TLS v1.2 only
                    httpsURLConnection.setSSLSocketFactory(getTLS12SocketFactory());
                }
                Log.d(TAG, "HTTPS connection setup");
            } else {
                Log.d(TAG, "HTTP connection setup");
            }

            int len;
            try {
                // Drains the body so the request completes; getInputStream throws for error status
                // codes, which the catch block handles.
                code = turl.getResponseCode();
                in = turl.getInputStream();
                if (in != null) {
                    while ((len = in.read(buf)) > 0) {
                        //read till the end
                    }
                }
            } catch (IOException e) {
                try {
                    // Retries getResponseCode to capture the status of an error response, then
                    // drains the error stream. If this fails too, code keeps its previous value, 0
                    // by default.
                    code = turl.getResponseCode();
                    err = turl.getErrorStream();
                    if (err != null) {
                        while ((len = err.read(buf)) > 0) {
                            //read till the end
                        }
                    }
                } catch (IOException e1) {
                    LogDiagnose.e(TAG, "", e, false);
                }
            }
            // Only 200, 400, 401 and 500 count as reachable, because each shows that the server
            // answered. Any other code, including 0 when no status was read, counts as
            // unreachable.
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    isOK = true;
                    break;
            }
            if (isOK) {
                LogDiagnose.d(TAG, "isReachable(): " + url + " is reachable, response code: " + code, false);
            } else {
                LogDiagnose.w(TAG, "isReachable(): " + url + " is NOT reachable, response code: " + code, false);
            }

            return isOK;
        } catch (Exception e) {
            LogDiagnose.e(TAG, "isReachable(): " + url + " is NOT reachable", e, false);
            return false;
        } finally {
            // Closes both streams, disconnects, and logs the total elapsed time, whether the probe
            // succeeded or not.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogDiagnose.e(TAG, "Failed to close input stream", e, false);
                }
            }
            if (err != null) {
                try {
                    err.close();
                } catch (IOException e) {
                    LogDiagnose.e(TAG, "Failed to close error stream", e, false);
                }
            }
            if (turl != null) {
                turl.disconnect();
            }

            long totalTimeInMilis = System.currentTimeMillis() - startTimeInMilis;
            LogDiagnose.d(TAG, "isReachable - head request completed in " + String.valueOf(totalTimeInMilis) + " milliseconds", true);
        }
    }

    /**
     * Returns true without consulting the ConnectivityManager when skipConnectivityCheck matches.
     * Otherwise it needs an active network that reports itself connected; a missing manager or no
     * active network gives false.
     */
    public static boolean isOnLine(Context context) {
        //check online status
        if (skipConnectivityCheck()) {
            return true;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }

    /**
     * Matches only when Build.DEVICE and Build.MODEL both equal "blaze", ignoring case.
     */
    private static boolean skipConnectivityCheck() {
        return "blaze".equalsIgnoreCase(Build.DEVICE) && "Blaze".equalsIgnoreCase(Build.MODEL);
    }

}
