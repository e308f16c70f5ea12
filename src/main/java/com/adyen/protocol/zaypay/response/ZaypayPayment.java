/*
 * Read-only description of a phone payment: the number to call in raw and formatted form, the pay
 * code, keyword, platform, status and id, message counts, amounts as strings, and time values.
 * Nothing here converts or checks these values.
 */
package com.adyen.protocol.zaypay.response;

/**
 * The phone payment as Zaypay describes it.
 */
public class ZaypayPayment {

    private String phoneNumber;
    private String formattedPhoneNumber;
    private String payCode;
    private String platform;
    private String status;
    private String paymentId;
    private String keyWord;
    /**
     * Counts are plain ints, so a value that was never set reads as 0.
     */
    private int messagesToBeSent;
    private int messagesLeftToBeSent;
    /**
     * The amount and the cost per minute stay text and are not converted into an Amount in minor
     * units.
     */
    private String euroAmount;
    private String costPerMinute;
    /**
     * Like the counts, unset time values read as 0.
     */
    private int time;
    private int timeLeft;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFormattedPhoneNumber() {
        return formattedPhoneNumber;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public int getMessagesToBeSent() {
        return messagesToBeSent;
    }

    public int getMessagesLeftToBeSent() {
        return messagesLeftToBeSent;
    }

    public String getEuroAmount() {
        return euroAmount;
    }

    public String getCostPerMinute() {
        return costPerMinute;
    }

    public int getTime() {
        return time;
    }

    public int getTimeLeft() {
        return timeLeft;
    }
}
