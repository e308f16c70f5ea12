package com.pos.mpos.settings.pospoints.modal;

// Amount taken (or refunded) with one payment type in a shift
public class EndBalanceModal {

    private int paymentType;
    private String paymentName;
    private double amount;

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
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
