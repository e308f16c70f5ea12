/*
 * Plain bean for one conversation entry under chat_users. ChatManager reads it with Firebase's
 * getValue, and it is passed to SingleChatActivity as a Serializable Intent extra. The empty
 * constructor is the one the mapper needs. The five-argument constructor sets the creator, the
 * receiver and the conversation id, and leaves the last-message fields to their setters or the
 * stored data.
 */
package com.pos.mpos.chat.singlechat.modal;

import java.io.Serializable;

// A conversation as one cashier sees it (messages/{d}/single_chat/chat_users/{cashier}/{conversationId}): who
// started it, with whom, the last message, and the other side's conversation id when the two sides differ
public class ChatIntermediateModal implements Serializable {

    private String creatorName;
    private long creatorId;
    private String receiverName;
    private long receiverId;
    private String conversationId;
    /**
     * Null, empty, or equal to this side's id means both cashiers share one conversation node, and
     * SingleChatActivity then writes each message only once.
     */
    private String otherConversationId;
    /**
     * ChatManager skips entries where this is null or empty, and raises a notification only when
     * it differs from the last value seen.
     */
    private String messageId;
    private String lastMessage;
    /**
     * Compared with the reader's own cashier id, so a cashier is not notified of their own
     * messages.
     */
    private long lastMessageSenderId;
    private long chatDeletedForUser;

    public ChatIntermediateModal() {
    }

    public ChatIntermediateModal(String creatorName, long creatorId, String receiverName, long receiverId, String conversationId) {
        this.creatorName = creatorName;
        this.creatorId = creatorId;
        this.receiverName = receiverName;
        this.receiverId = receiverId;
        this.conversationId = conversationId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getOtherConversationId() {
        return otherConversationId;
    }

    public void setOtherConversationId(String otherConversationId) {
        this.otherConversationId = otherConversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageSenderId() {
        return lastMessageSenderId;
    }

    public void setLastMessageSenderId(long lastMessageSenderId) {
        this.lastMessageSenderId = lastMessageSenderId;
    }

    public long getChatDeletedForUser() {
        return chatDeletedForUser;
    }

    public void setChatDeletedForUser(long chatDeletedForUser) {
        this.chatDeletedForUser = chatDeletedForUser;
    }
}
