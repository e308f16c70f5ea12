package com.pos.mpos.shop.payment.model;

/**
 * A payment request to a terminal: the message header and the payment
 */
public class SaleToPOIRequest {
    private MessageHeader MessageHeader;
    private PaymentRequest PaymentRequest;

    /**
     * Getters return the stored objects themselves; both stay null until their setter is called.
     */
    public MessageHeader getMessageHeader() {
        return MessageHeader;
    }

    public void setMessageHeader(MessageHeader messageHeader) {
        this.MessageHeader = messageHeader;
    }

    public PaymentRequest getPaymentRequest() {
        return PaymentRequest;
    }

    public void setPaymentRequest(PaymentRequest paymentRequest) {
        this.PaymentRequest = paymentRequest;
    }
}
