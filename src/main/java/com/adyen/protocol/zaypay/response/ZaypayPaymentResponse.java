package com.adyen.protocol.zaypay.response;

/**
 * Zaypay's answer to a phone payment request: the instructions for the shopper and the payment itself.
 */
public class ZaypayPaymentResponse {

    private String longInstructions;
    /**
     * Both fields stay null until filled. There are no setters.
     */
    private ZaypayPayment payment;

    public String getLongInstructions() {
        return longInstructions;
    }

    public ZaypayPayment getPayment() {
        return payment;
    }
}
