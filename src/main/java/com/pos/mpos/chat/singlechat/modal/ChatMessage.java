package com.pos.mpos.chat.singlechat.modal;

// One message of a conversation (messages/{d}/single_chat/conversations/{conversationId}/{messageId})
public class ChatMessage {

    private long senderId;
    private String senderName;
    private String message;
    private long time;

    public ChatMessage() {
    }

    public ChatMessage(long senderId, String senderName, String message, long time) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.message = message;
        this.time = time;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }
}
