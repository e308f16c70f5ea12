package com.adyen.transport;

import com.adyen.transport.message.AbstractMessage;

/**
 * Notify on message received from the remote side
 */
public interface MessageReceived {

    /**
     * Message is received on the connection
     * @param handler the connection this message is received from, can be shared by multiple calls of the same connection
     * @param message the message received from the remote side
     */
    void received(MessageHandler handler, AbstractMessage message);

    /**
     * Connection is closing, stop waiting for the pending messages
     */
    void connectionClosed(String reason);
}
