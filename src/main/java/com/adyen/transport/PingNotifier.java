package com.adyen.transport;

import com.adyen.transport.message.AbstractMessage;

/**
 * Waits for the answer to a ping request: wakes up whoever waits on it when the ping response arrives.
 */
public class PingNotifier implements MessageReceived {

    private final long started = System.currentTimeMillis();

    public long getStarted() {
        return started;
    }

    @Override
    public synchronized void received(MessageHandler handler, AbstractMessage message) {
        notifyAll();
    }

    @Override
    public synchronized void connectionClosed(String reason) {
        notifyAll();
    }
}
