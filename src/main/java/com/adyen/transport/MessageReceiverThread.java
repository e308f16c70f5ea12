package com.adyen.transport;

import com.adyen.library.AdyenBuildConfig;
import com.adyen.library.real.BtConnection;
import com.adyen.library.util.LogDiagnose;
import com.adyen.transport.message.AbstractMessage;
import com.adyen.transport.message.MessageType;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

/**
 * Task to wait for messages from the remote side
 */
public class MessageReceiverThread implements Runnable {

    /**
     * Tag to make logging easier
     */
    private static final String TAG = "adyen-lib-" + MessageReceiverThread.class.getSimpleName();

    /**
     * Max allowed time in millis between ping requests and since the last ping request
     */
    private static final long PING_REQUEST_TIME_THRESHOLD = 2500 * 8;

    /**
     * Number of milliseconds to sleep when no data is present on the socket
     */
    private static final int SLEEP_WHEN_NO_DATA = 10;

    /**
     * Stream from the remote side
     */
    private volatile InputStream in;

    /**
     * Reference to the message handler, to handle the available message from remote side
     */
    private MessageHandler handler;

    /**
     * Internal flag to coordinate the stop behavior for the thread
     */
    private boolean running;

    /**
     * Set once stopping has started, so the stop is done only once
     */
    private boolean stopInProgress;

    /**
     * The thread itself
     */
    private Thread thread;

    /**
     * Number of millis with no data read from the stream
     */
    private long idleDataRead = 0;

    /**
     * Time in millis of previous ping request
     */
    private long prevPingRequestTime = 0;

    /**
     * Time in millis of last ping request
     */
    private long lastPingRequestTime = 0;

    /**
     * Both ping times start at construction, so isPingOK holds for the first 20000 ms before any
     * ping arrives.
     */
    protected MessageReceiverThread(MessageHandler handler, InputStream in) {
        super();
        this.handler = handler;
        this.in = in;
        lastPingRequestTime = System.currentTimeMillis();
        prevPingRequestTime = lastPingRequestTime;
    }

    protected void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Guarded so that repeated calls, from handler.close() and from run()'s finally block, do the
     * work only once.
     */
    public void stop() {
        if (this.stopInProgress) {
            return;
        }

        this.stopInProgress = true;
        this.running = false;
        if (thread != null && thread.isAlive()) {
            // The interrupt only breaks the idle sleep in run().
            thread.interrupt();
        }
        if (this.in != null) {
            try {
                this.in.close();
            } catch (IOException e) {
                LogDiagnose.e(TAG, "Closing of the input stream failed", e, true);
            }
            // A null stream stops run() from starting another parse.
            this.in = null;
        }
    }

    public void run() {
        /* sleep between checks while there is nothing to read */
        boolean nothingToRead = true;
        try {
            do {
                if(!running || !BtConnection.isBluetoothEnabled()){
                    break;
                }

                // The idle branch only runs while the stream is null. It counts idle time in 10 ms
                // steps, so the modulus checks hit exact multiples: after 100 sleeps idleDataRead
                // is 1000 and a log line is written, and after 500 sleeps it is 5000 and a read is
                // forced.
                if (nothingToRead && this.in == null) {
                    if (idleDataRead != 0 && idleDataRead % 1000 == 0) {
                        if (AdyenBuildConfig.DEBUG) {
                            LogDiagnose.d(TAG, String.format("Bluetooth: nothing to read in %s seconds", idleDataRead/1000), true);
                        }
                    }

                    // Note that the time increased will be lower than the real one, because MessageReceiverThread
                    // will spend some time in parsing the read bytes after it wakes up and during this time
                    // it does not read from the stream but idleDataRead counter does not get reset

                    // force a read attempt every 5 seconds of idle time
                    if (idleDataRead != 0 && idleDataRead % (10 * 500) == 0) {
                        if (AdyenBuildConfig.DEBUG) {
                            LogDiagnose.d(TAG, "Forcing a data read", true);
                        }
                        nothingToRead = false;
                    }
                    idleDataRead += SLEEP_WHEN_NO_DATA;

                    try {
                        Thread.sleep(SLEEP_WHEN_NO_DATA);
                        LogDiagnose.d(TAG, "Thread sleep for " + SLEEP_WHEN_NO_DATA + " millis", true);
                    } catch (InterruptedException ex) {
                        // go back to the checks at the top of the loop
                        continue;
                    }

                } else if (!stopInProgress && in != null) {
                    // A ParseException from a single bad message leaves the loop and ends the
                    // receiver, which closes the handler.
                    AbstractMessage message = AbstractMessage.parse(in);
                    if (message != null) {
                        LogDiagnose.v(TAG, "Message RECEIVED <------\n" + message.toString(), false);
                    } else {
                        LogDiagnose.v(TAG, "Message RECEIVED <------\nMessage is null", false);
                    }
                    if (message != null) {
                        nothingToRead = false;
                        // The interval between the last two ping requests is stored for isPingOK.
                        if (MessageType.pingRequest.equals(message.getMessageType())) {
                            // save previous time (before overriding the last one)
                            prevPingRequestTime = lastPingRequestTime;
                            lastPingRequestTime = System.currentTimeMillis();
                            if (prevPingRequestTime == 0)
                                prevPingRequestTime = lastPingRequestTime;
                        }
                    }
                    handler.handleRemoteIncomingMessage(message);
                    // Any parsed message, including a null one, resets the idle counter.
                    idleDataRead = 0;
                }
            } while (BtConnection.isBluetoothEnabled());
        }
        catch (ParseException e) {
            handler.checkParserException(e);
            LogDiagnose.e(TAG, "Invalid message received", e, true);
        }
        catch (IOException e) {
            // An IOException during stop() is expected from closing the stream, so it is not
            // logged.
            if (!stopInProgress) {
                LogDiagnose.e(TAG, "Communication problem", e, true);
            }
        } finally {
            // The handler clears its receiver reference before calling close(), so close() will
            // not stop this thread. The stop() below does it instead.
            handler.receiverThreadDied();
            this.running = false;
            this.stop();
        }
    }

    /**
     * Receiver thread is running and ping requests arrive in time
     */
    public boolean isRunning() {
        return running && isPingOK();
    }

    public boolean isPingOK(){
        long delta = lastPingRequestTime - prevPingRequestTime;
        long lastPing = System.currentTimeMillis() - (lastPingRequestTime);
        // Both the gap between the last two pings and the age of the last ping must be at most
        // 20000 ms. For example, pings at 0 and 15000 with now at 30000 give 15000 and 15000,
        // which passes. With now at 36000 the age is 21000, which fails.
        return (delta <= PING_REQUEST_TIME_THRESHOLD && lastPing <= PING_REQUEST_TIME_THRESHOLD);
    }

    /**
     * Get the number of millis with no data received on the socket
     */
    public long getIdleDataRead() {
        return idleDataRead;
    }
}
