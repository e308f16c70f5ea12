/*
 * A payment data carrier with no logic. The eight-argument constructor fills the card payment
 * fields, while creditcard_cost and prices are set only through setters. Only the encrypted data
 * and the card cost have getters.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

import java.util.ArrayList;

/**
 * Details of an Adyen card payment, sent with the checkout request.
 */
public class AdyenDetails {
    /**
     * Initialised to an empty string, so unlike the other strings it is non-null after the
     * no-argument constructor.
     */
    private String adyen_encrypted_data = "";
    private String shopper_reference;
    private String merchant_account;
    private String merchant_reference;
    private String shopper_email;
    private double amount;
    private String psp_reference;
    private String card_used;
    /**
     * Zero until setCreditcard_cost is called; neither constructor sets it.
     */
    private double creditcard_cost;
    private ArrayList<Double> prices;

    public AdyenDetails() {
    }

    public AdyenDetails(String adyen_encrypted_data, String shopper_reference, String merchant_account, String merchant_reference,
                        String shopper_email, double amount, String psp_reference, String card_used) {
        this.adyen_encrypted_data = adyen_encrypted_data;
        this.shopper_reference = shopper_reference;
        this.merchant_account = merchant_account;
        this.merchant_reference = merchant_reference;
        this.shopper_email = shopper_email;
        this.amount = amount;
        this.psp_reference = psp_reference;
        this.card_used = card_used;
    }

    public String getAdyen_encrypted_data() {
        return adyen_encrypted_data;
    }

    public double getCreditcard_cost() {
        return creditcard_cost;
    }

    public void setCreditcard_cost(double creditcard_cost) {
        this.creditcard_cost = creditcard_cost;
    }

    public void setPrices(ArrayList<Double> prices) {
        this.prices = prices;
    }
}
