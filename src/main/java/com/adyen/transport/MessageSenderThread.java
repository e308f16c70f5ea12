package com.adyen.transport;

import com.adyen.library.util.LogDiagnose;
import com.adyen.transport.message.AbstractMessage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Thread that takes the messages queued in the {@link MessageHandler} and writes them to the remote side.
 */
public class MessageSenderThread implements Runnable {

    private static final String TAG = "adyen-lib-" + MessageSenderThread.class.getSimpleName();

    private final MessageHandler handler;
    private volatile OutputStream out;
    private volatile boolean running;
    private Thread thread;

    protected MessageSenderThread(MessageHandler handler, OutputStream out) {
        this.handler = handler;
        this.out = out;
    }

    protected void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                LogDiagnose.e(TAG, "Closing of the output stream failed", e, true);
            }
            out = null;
        }
    }

    public void run() {
        while (running) {
            AbstractMessage message;
            try {
                message = handler.pendingMessage();
            } catch (InterruptedException e) {
                continue;
            }
            try {
                OutputStream o = out;
                if (o == null) {
                    break;
                }
                o.write(message.construct());
                o.flush();
                LogDiagnose.v(TAG, "Message SENT ------>\n" + message.toString(), false);
            } catch (IOException e) {
                LogDiagnose.e(TAG, "Failed to send the message:\n" + message.toString(), e, true);
                running = false;
                handler.close();
            }
        }
    }
}
