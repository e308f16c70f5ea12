/*
 * Carries one card payment result in six private fields that have no getters or setters, so the
 * six-argument constructor is the only way to fill them.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

/**
 * Result of a Network International terminal payment, sent with the checkout request.
 */
public class NIPaymentDetails {
    private String authcode;
    /**
     * A boxed Double, so amount can be null, which is what the no-argument constructor leaves it
     * as, along with the other five fields.
     */
    private Double amount;
    private String maskedpan;
    private String receiptno;
    private String receiptpath;
    private String reference;

    public NIPaymentDetails() {
    }

    public NIPaymentDetails(String authcode, Double amount, String maskedpan, String receiptno, String receiptpath, String reference) {
        this.authcode = authcode;
        this.amount = amount;
        this.maskedpan = maskedpan;
        this.receiptno = receiptno;
        this.receiptpath = receiptpath;
        this.reference = reference;
    }
}
