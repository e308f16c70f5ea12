package com.pos.mpos.chat.singlechat.modal;

// A cashier of the distributor the current cashier can chat with
public class ChatCashierList {

    /**
     * Both fields are final and set only by the constructor, so an entry never changes after
     * creation.
     */
    private final long userId;
    private final String userName;

    public ChatCashierList(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
