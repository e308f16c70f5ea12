/*
 * Relays one HTTP POST exchange for a remote peer, identified by a connection id, over the message
 * protocol of a MessageHandler. A urlPostSetup message picks one of two routes: if the handler has
 * a local queue for the url, the request is handed to that queue's consumer through piped streams;
 * otherwise a worker thread posts it over HttpURLConnection. Request body chunks arrive in
 * received() and are written to out, and the final chunk wakes the worker through mutex. The
 * worker reads the response into the responses deque, and received() sends one queued message per
 * acknowledgement from the peer. The two threads share the failed and requestComplete flags and
 * the streams.
 */
package com.adyen.transport;

import android.util.Log;

import com.adyen.library.AdyenBuildConfig;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.transport.message.AbstractMessage;
import com.adyen.transport.message.BluetoothSerialVersion;
import com.adyen.transport.message.MessageType;
import com.adyen.transport.message.PostResponseStart;
import com.adyen.transport.message.UrlPostData;
import com.adyen.transport.message.UrlPostDataAck;
import com.adyen.transport.message.UrlPostFailed;
import com.adyen.transport.message.UrlPostFailedAck;
import com.adyen.transport.message.UrlPostSetup;
import com.adyen.transport.message.UrlPostSetupAck;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class is listening to the urlPost messages or sending them back.
 */
public class UrlPostServer implements MessageReceived, Runnable {

    private final static String TAG = "adyen-lib-" + UrlPostServer.class.getSimpleName();

    /**
     * Set only when a local queue exists for the setup url; a non-null value makes run() take the
     * piped route instead of HTTP.
     */
    private UrlPostContainer container;
    /**
     * Put into every ack and response built here, and passed to removeRemoteNotify once the peer
     * acknowledges the last response or a server failure.
     */
    private final Byte connectionId;
    private String urlString;
    /**
     * Receives the request body: a piped stream on the local route or the connection's buffered
     * output on the HTTP route. During setup, received() treats a non-null value as the sign that
     * the worker is ready.
     */
    private OutputStream out;
    /**
     * Used only on the local route; the container's response arrives here and is read by
     * handleInternal.
     */
    private InputStream in;
    private Map<String, String> headers;

    /**
     * Shared by all instances and created on first use.
     */
    private static TLSSocketFactory tlsV12SocketFactory;

    /**
     * When true, setup is answered with Offline and no worker is started.
     */
    private boolean offline = false;
    /**
     * Filled by the worker thread with response messages and drained by received(), one message
     * per peer acknowledgement; failure messages are pushed to the front.
     */
    private BlockingDeque<AbstractMessage> responses = new LinkedBlockingDeque<>();
    /**
     * Guards the wait in handleInternal and handleExternal; the flags requestComplete and failed
     * are rechecked in a loop, so an early notify is not lost.
     */
    private Object mutex = new Object();
    private boolean failed = false;
    private boolean requestComplete = false;
    /**
     * Holds the stream that read() is consuming, so that connectionClosed can close it from
     * another thread.
     */
    private InputStream responseInputStream = null;

    /**
     * Carries the setup parameters from received() to the worker thread, which polls them in
     * run().
     */
    private Queue<MessageFromTerminalToServer> messageToServerQueue = new LinkedBlockingQueue<>();

    /**
     * Starts at the setup content length and drops by each chunk's size; reaching 0 marks the body
     * as complete.
     */
    private int requestContentLength;

    /**
     * Applied only to HTTPS connections in handleExternal.
     */
    private static TLSSocketFactory getTLS12SocketFactory() throws IOException, GeneralSecurityException {
        // Lazily creates the TLSv1.2-only socket factory
        if (tlsV12SocketFactory == null) {
            tlsV12SocketFactory = new TLSSocketFactory(TLSSocketFactory.TLSVersion.ONLY_V12, false);
            Log.d(TAG, "TLSSocketFactory (backoffice communication) has been initialized");
        }
        return tlsV12SocketFactory;
    }

    /**
     * Only the id is fixed here; the url, headers and streams come from the later urlPostSetup
     * message.
     */
    public UrlPostServer(Byte connectionId) {
        this.connectionId = connectionId;
    }

    /**
     * Runs on the handler's thread and blocks it in several places: while waiting for the worker
     * to publish out, and while waiting for the first response after the final chunk.
     */
    @Override
    public void received(MessageHandler messageHandler, AbstractMessage message) {
        LogDiagnose.d(TAG, "<---------- Message RECEIVED\n" + message.toString(), false);
        switch (message.getMessageType()) {
            case urlPostSetup:
                if (offline) {
                    messageHandler.submitToRemote(new UrlPostSetupAck(message.getConnectionId(), UrlPostSetupAck.Status.Offline));
                    return;
                }

                UrlPostSetup setup = (UrlPostSetup) message;
                // A null result selects the HTTP route; a non-null queue selects the local route.
                BlockingDeque<UrlPostContainer> rootQueue = messageHandler.findUrlPostQueue(setup.getUrl(), false);
                this.urlString = setup.getUrl();
                this.headers = setup.getHeaders();
                this.requestContentLength = setup.getContentLength();
                // Queued even on the local route, but run() polls it only when container is null.
                this.messageToServerQueue.add(new MessageFromTerminalToServer(setup.getUrl(), setup.getHeaders(), setup.getContentLength()));

                // a local queue exists for this url: hand the request over through piped streams
                if (rootQueue != null) {
                    container = new UrlPostContainer(setup.getUrl(), setup.getHeaders(), setup.getContentLength());
                    try {
                        // Cross-wired pairs: bytes written to out reach the container's input
                        // stream pin, and whatever the container writes to pout comes back through
                        // in.
                        PipedInputStream pin = new PipedInputStream();
                        this.in = new PipedInputStream();
                        PipedOutputStream pout = new PipedOutputStream((PipedInputStream) this.in);
                        this.out = new PipedOutputStream(pin);
                        container.setInputStream(pin);
                        container.setOutputStream(pout);

                        try {
                            // Hands the container to the consumer of the url queue, which reads
                            // the request from pin and writes the response to pout.
                            rootQueue.putLast(container);
                        } catch (InterruptedException e) {
                            LogDiagnose.e(TAG, "", e, true);
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "Failed to create UrlPostContainer", e);
                        messageHandler.submitToRemote(new UrlPostSetupAck(message.getConnectionId(), UrlPostSetupAck.Status.Failed));
                        return;
                    }
                }

                // The worker either waits for the body and then reads the local response, or opens
                // the HTTP connection.
                new Thread(this).start();   //handles the request on a separate thread

                //check if the outputstream has been set up
                while (out == null && !failed) {
                    // On the HTTP route out is set only after handleExternal gets the connection's
                    // output stream, so this thread polls every 100 ms. A Throwable in run sets
                    // failed, which ends the wait.
                    try {
                        Thread.sleep(100);
                    }catch (InterruptedException e) {
                        LogDiagnose.e(TAG, "", e, true);
                    }
                }

                // Out stays null only when the worker failed before assigning it, so the peer is
                // told the setup failed.
                if (out == null) {
                    messageHandler.submitToRemote(new UrlPostSetupAck(message.getConnectionId(), UrlPostSetupAck.Status.Failed));
                } else {
                    messageHandler.submitToRemote(new UrlPostSetupAck(message.getConnectionId(), UrlPostSetupAck.Status.Online_Url_Accepted));
                }
                break;

            // Both message types carry body bytes; FinData also forces the body to count as
            // complete.
            case urlPostRequestData:
            case urlPostRequestFinData:

                MessageType ackData;
                // Each data message is acknowledged with the matching ack type.
                if (message.getMessageType() == MessageType.urlPostRequestData) {
                    ackData = MessageType.urlPostRequestDataAck;
                } else {
                    ackData = MessageType.urlPostRequestFinDataAck;
                }

                try {
                    if (out != null) {
                        // A piped stream blocks this write once its buffer is full, until the
                        // container reads from it.
                        out.write(((UrlPostData) message).getBytes());
                        // Example: with a setup length of 3000 and chunks of 1024, 1024 and 952
                        // bytes, the pending count goes 1976, 952, 0, and the third chunk
                        // completes the body.
                        requestContentLength -= ((UrlPostData) message).getBytes().length;

                        Log.d(TAG, "pending bytes: " + requestContentLength);

                        //check if the whole request body has been received
                        if (message.getMessageType() == MessageType.urlPostRequestFinData || requestContentLength == 0) {
                            // Pushes any bytes still held by the BufferedOutputStream on the HTTP
                            // route before the worker asks for the response.
                            out.flush();

                            synchronized (mutex) {
                                // Notifies run method, this method waits with writing the response until the whole body is written to the outputstream
                                requestComplete = true;
                                mutex.notify();
                            }

                            //give acknowledgement
                            messageHandler.submitToRemote(new UrlPostDataAck(ackData, message.getConnectionId(), UrlPostDataAck.Status.Final));

                            // wait until the responses queue has content before sending the first response
                            while (responses.isEmpty()) {
                                // Waits for the worker's first response message. With serial
                                // version Two this is a PostResponseStart; otherwise it is the
                                // first data chunk, or a server failure message if the worker
                                // threw.
                                try {
                                    Thread.sleep(100);
                                    if (AdyenBuildConfig.DEBUG) {
                                        LogDiagnose.d(TAG, "Thread sleep for 100, wait for responses queue to fill up", false);
                                    }
                                } catch (InterruptedException e) {
                                    LogDiagnose.e(TAG, "Failed to sleep this thread", e, false);
                                }
                            }

                            if (!responses.isEmpty()) {
                                try {
                                    // Only one message is sent here; the rest are sent one at a
                                    // time as the peer acknowledges each.
                                    AbstractMessage responseMessage = responses.takeFirst();
                                    if (AdyenBuildConfig.DEBUG) {
                                        LogDiagnose.v(TAG, "RECEIVED message:\n" + message.toString() + "\nTAKE first response:\n" + responseMessage.toString(), false);
                                    }
                                    messageHandler.submitToRemote(responseMessage);
                                } catch (InterruptedException e) {
                                    LogDiagnose.e(TAG, "", e, true);
                                }
                            } else {
                                LogDiagnose.w(TAG, "WTF! the responses queue is empty", false);
                            }

                        } else { //not all data has been handled
                            // After a failure, Final tells the peer to stop sending body chunks.
                            if (failed) {
                                messageHandler.submitToRemote(new UrlPostDataAck(ackData, message.getConnectionId(), UrlPostDataAck.Status.Final));
                            } else {
                                messageHandler.submitToRemote(new UrlPostDataAck(ackData, message.getConnectionId(), UrlPostDataAck.Status.Ok));
                            }
                        }

                    } else {
                        // No stream is open for this exchange, for example when setup was never
                        // received.
                        messageHandler.submitToRemote(new UrlPostDataAck(ackData, message.getConnectionId(), UrlPostDataAck.Status.Closed));
                    }
                } catch (IOException e) {
                    Log.w("Failed", "", e);
                    // A failed write or flush also reports the stream as Closed.
                    messageHandler.submitToRemote(new UrlPostDataAck(ackData, message.getConnectionId(), UrlPostDataAck.Status.Closed));
                }
                break;

            // Sent by the peer after it receives the PostResponseStart; it is answered with the
            // first body chunk.
            case postResponseStartAck:
                /**
                 * receives the ack for a post response start. Waits until the responses queue has content and sends the next message to the terminal
                 */
                while (responses.isEmpty()) {
                    try {
                        Thread.sleep(100);
                        LogDiagnose.d(TAG, "Thread sleep for 100, wait for responses queue to fill up", false);
                    } catch (InterruptedException e) {
                        LogDiagnose.e(TAG, "Failed to sleep this thread", e, false);
                    }
                }

                if (!responses.isEmpty()) {
                    try {
                        AbstractMessage responseMessage = responses.takeFirst();
                        LogDiagnose.v(TAG, "RECEIVED message:\n" + message.toString() + "\nTAKE first response:\n" + responseMessage.toString(), false);
                        messageHandler.submitToRemote(responseMessage);
                    } catch (InterruptedException e) {
                        LogDiagnose.e(TAG, "", e, true);
                    }
                } else {
                    LogDiagnose.w(TAG, "WTF! the responses queue is empty", false);
                }
                break;
            case urlPostResponseDataAck:
                //send the next response message to the terminal
                try {
                    // Blocks until the worker queues the next chunk.
                    AbstractMessage responseMessage = responses.takeFirst();
                    LogDiagnose.v(TAG, "RECEIVED message:\n" + message.toString() + "\nTAKE first response:\n" + responseMessage.toString(), false);
                    messageHandler.submitToRemote(responseMessage);
                } catch (InterruptedException e) {
                    LogDiagnose.e(TAG, "", e, true);
                }
                break;
            case urlPostResponseFinDataAck:
                // The peer has received the final chunk, so this exchange is removed from the
                // handler.
                messageHandler.removeRemoteNotify(connectionId);
                break;
            case urlPostClientFailed:
                //the client reported a failure
                failed = true;

                // Wakes a worker waiting for the body; it sees failed and returns without reading
                // a response.
                synchronized (mutex) {
                    // Notifies run method
                    mutex.notify();
                }

                messageHandler.submitToRemote(new UrlPostFailedAck(MessageType.urlPostClientFailedAck, message.getConnectionId(), UrlPostFailedAck.Status.Ok));
                break;
            // The final step after a urlPostServerFailed message has been sent and acknowledged.
            case urlPostServerFailedAck:
                //the server failure has been acknowledged
                messageHandler.removeRemoteNotify(connectionId);
                break;
            // Message types outside the urlPost exchange are only logged.
            default:
                //ignore
                Log.w(TAG, "Not for me " + out + in);
        }
    }

    /**
     * Sets failed and wakes the waiting worker, then closes the response stream to end a read
     * blocked on it.
     */
    @Override
    public void connectionClosed(String error) {
        failed = true;
        synchronized (mutex) {
            // wakes up the thread waiting for the request body
            mutex.notify();
        }
        // The field is read once, because the worker thread may replace it during the call.
        InputStream responseInputStream = this.responseInputStream;
        if (responseInputStream != null) {
            try {
                responseInputStream.close();
            } catch (IOException e) {
                LogDiagnose.e(TAG, "", e, true);
            }
        }
    }

    /**
     * Any Throwable from either route sets failed and queues a server failure message, which the
     * peer receives on its next request for a response.
     */
    @Override
    public void run() {
        // we have two different flows.
        // if the container is filled already the request is handled locally
        // otherwise it is posted to the url over http

        try {
            if (container != null) {
                handleInternal();
            } else {
                // Takes the parameters queued by urlPostSetup; if none are queued, nothing is
                // posted.
                MessageFromTerminalToServer message = messageToServerQueue.poll();

                if (message != null) {
                    handleExternal(message);
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed", t);
            failed = true;
            // addFirst puts the failure ahead of any response chunks that are already queued, so
            // it is the next message sent.
            responses.addFirst(new UrlPostFailed(MessageType.urlPostServerFailed, connectionId, t.getMessage()));
        }
    }

    /**
     * when used, received backoffice request messages on this terminal
     */
    private void handleInternal() throws Throwable {
        // Waits until the request body is fully written or the exchange has failed, closes the
        // body stream, then reads the container's response.
        try {

            // wait until the whole request body has been written
            synchronized (mutex) {
                try {
                    while (!requestComplete && !failed) {
                        mutex.wait();
                    }
                } catch (Exception e) {
                    LogDiagnose.e(TAG, "", e, true);
                }
            }

            // Closing the piped output signals end of stream to the container's reader, on both
            // the success and the failure path.
            out.close();

            if (failed) {
                //connection close
                return;
            }

            read(in);
        } finally {
            try {
                // Runs on every exit, including early returns after a failure and exceptions from
                // read().
                in.close();
            } catch (IOException e) {
                Log.w(TAG, "handleInternal failed", e);
            }
        }
    }

    /**
     * when used, sending response from the outgoing traffic from the client
     */
    private void handleExternal(MessageFromTerminalToServer httpClientMessage) throws Throwable {
        // Opens a POST connection, publishes its output stream as out, waits for the body, and
        // then queues the status and body as response messages. The connection and streams are
        // released in the finally block.
        LogDiagnose.d(TAG, "handleExternal: sending message from terminal to server:\nconnectionId: " + Util.toUnsignedStr(connectionId) + "\n" + httpClientMessage, true);
        InputStream inputStream = null;
        InputStream errorInputStream = null;
        HttpURLConnection uc = null;
        try {
            URL url = new URL(httpClientMessage.getUrlString());
            // The connection is wrapped by Firebase Performance for network monitoring before it
            // is used.
            uc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            if (uc instanceof HttpsURLConnection) {
                ((HttpsURLConnection) uc).setSSLSocketFactory(getTLS12SocketFactory());
            }
            // Connect timeout of 60000 ms, that is 60 seconds.
            uc.setConnectTimeout(60000);
            uc.setRequestMethod("POST");
            uc.setDoOutput(true);
            uc.setDoInput(true);

            for(Map.Entry<String, String> entry : httpClientMessage.getHeaders().entrySet()){
                uc.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // Set after the caller's headers, so it replaces any Connection value among them.
            uc.setRequestProperty("Connection", "close");

            // With a positive length the body is streamed with that exact length; with zero or
            // less, HttpURLConnection keeps its default handling.
            if (httpClientMessage.getRequestContentLength() > 0) {
                uc.setFixedLengthStreamingMode(httpClientMessage.getRequestContentLength());
            }

            // Getting the output stream opens the connection; assigning out here releases the
            // setup loop in received().
            out = new BufferedOutputStream(uc.getOutputStream());

            // Body chunks from received() are written to out while this thread waits here.
            synchronized (mutex) {
                try {
                    while (!requestComplete && !failed) {
                        mutex.wait();
                    }
                } catch (Exception e) {
                    LogDiagnose.e(TAG, "handleExternal: ", e, true);
                }
            }

            if (failed) {
                //connection close
                LogDiagnose.d(TAG, "handleExternal: failed", true);
                return;
            }

            // getResponseCode finishes the request and reads the status line; later calls return
            // the same code.
            LogDiagnose.d(TAG, "handleExternal: server returned " + uc.getResponseCode(), true);

            if (MessageHandler.bluetoothSerialVersion == BluetoothSerialVersion.Two) {
                // Sends the status code, content length and header fields ahead of the body; the
                // peer answers with postResponseStartAck.
                PostResponseStart postResponseStartMsg = new PostResponseStart(connectionId, uc.getResponseCode(), uc.getContentLength(), uc.getHeaderFields());
                responses.putLast(postResponseStartMsg);
            }

            try {
                // For an error status the error stream carries the response body.
                errorInputStream = uc.getErrorStream(); //null if there is no error response
            } catch (Exception e) {
                //no error
            }

            if (errorInputStream != null) { //read error message
                LogDiagnose.d(TAG, "handleExternal: read from the error stream", true);
                read(errorInputStream);
            } else {
                try {
                    inputStream = uc.getInputStream();
                } catch (Exception e) {
                    //no input
                }

                LogDiagnose.d(TAG, "handleExternal: read from the input stream", true);
                read(inputStream);
            }

        } finally {
            // Each stream and the connection are released, whether the exchange succeeded, failed
            // early or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogDiagnose.e(TAG, "", e, false);
                }
            }
            if (errorInputStream != null) {
                try {
                    errorInputStream.close();
                } catch (IOException e) {
                    LogDiagnose.e(TAG, "", e, false);
                }
            }

            if (uc != null) {
                uc.disconnect();
            }
        }
    }

    /**
     * Turns the stream into queued response messages of at most 1024 bytes each. A read that fills
     * the buffer gives urlPostResponseData, and a shorter read gives urlPostResponseFinData.
     * Example: reads of 1024, 1024 and 452 bytes give two data messages and then one final
     * message.
     */
    private void read(InputStream inputStream) throws IOException, InterruptedException {
        // Published so that connectionClosed can close it and end a blocked read.
        this.responseInputStream = inputStream;
        boolean finDataPushed = false;

        String connectionIdAsStr = Util.toUnsignedStr(connectionId);

        // In debug builds a copy of the whole response is collected.
        ByteArrayOutputStream baos = AdyenBuildConfig.DEBUG ? new ByteArrayOutputStream() : null;
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = SocketUtil.read(inputStream, buffer, 0, buffer.length)) != -1) {

            if (baos != null) {
                baos.write(buffer, 0, bytesRead);
            }

            if (bytesRead == buffer.length) {
                LogDiagnose.d(TAG, "Push urlPostResponseData connectionId: " + connectionIdAsStr + ", buffer.length: " + buffer.length, false);
                try {
                    responses.putLast(new UrlPostData(MessageType.urlPostResponseData, connectionId, buffer));
                } catch (InterruptedException e) {
                    LogDiagnose.w(TAG, "Failed to push urlPostResponseData to responses queue connectionId: " + connectionIdAsStr + ", buffer.length: " + buffer.length, false);
                }
            } else {
                // The final chunk is copied so that its length matches the bytes read.
                byte[] finBuffer = new byte[bytesRead];
                System.arraycopy(buffer, 0, finBuffer, 0, bytesRead);

                LogDiagnose.d(TAG, "Push urlPostResponseData connectionId: " + connectionIdAsStr + ", bytes.length: " + finBuffer.length, false);
                try {
                    responses.putLast(new UrlPostData(MessageType.urlPostResponseFinData, connectionId, finBuffer));
                } catch (InterruptedException e) {
                    LogDiagnose.w(TAG, "Failed to push urlPostResponseData to responses queue connectionId: " + connectionIdAsStr + ", bytes.length: " + finBuffer.length, false);
                }
                finDataPushed = true;
            }
        }

        // without a short read no final chunk was queued yet, so send an empty one
        if (!finDataPushed) {
            // Example: reads of exactly 1024 and 1024 bytes followed by end of stream queue two
            // data messages and then this empty final message.
            responses.putLast(new UrlPostData(MessageType.urlPostResponseFinData, connectionId, new byte[0]));
        }

        LogDiagnose.d(TAG, "Finished reading from input stream connectionId: " + connectionIdAsStr + " to responses queue size: " + responses.size(), false);
    }

    /**
     * Holds the url, headers and content length from a setup message until the worker thread uses
     * them.
     */
    class MessageFromTerminalToServer {
        private String urlString;
        private Map<String, String> headers;
        private int requestContentLength;

        MessageFromTerminalToServer(String urlString, Map<String, String> headers, int requestContentLength) {
            this.urlString = urlString;
            this.headers = headers;
            this.requestContentLength = requestContentLength;
        }

        String getUrlString() {
            return urlString;
        }

        Map<String, String> getHeaders() {
            return headers;
        }

        int getRequestContentLength() {
            return requestContentLength;
        }

        @Override
        public String toString() {
            // Lists each header on its own indented line, for the debug log in handleExternal.
            String result = "url: " + urlString + ",\n";
            result += "headers:";
            if (headers != null && !headers.isEmpty()) {
                for(Map.Entry<String, String> entry : headers.entrySet()){
                    result += "\n\t\t" + entry.getKey() + ": " + entry.getValue() + ",";
                }
            }
            result += "\nrequestContentLength: " + requestContentLength;
            return result;
        }
    }
}
