/*
 * Mutable value object with a numeric payment type, its display name and an amount, each filled
 * through its own setter.
 */
package com.pos.mpos.settings.pospoints.modal;

// One payment type's line of the end-of-shift balance (sales or refunds)
public class EndBalanceModal {

    /**
     * Type and name are set separately, so nothing in this class keeps them consistent with each
     * other.
     */
    private int paymentType;
    private String paymentName;
    private double amount;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
