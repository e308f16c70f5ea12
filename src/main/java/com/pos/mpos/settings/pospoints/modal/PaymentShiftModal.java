/*
 * Mutable per-payment-type record, used both for the stored hour entries and for the running
 * totals that CashierShiftReport.calculateAmount builds; the parts of a split payment nest as
 * further instances keyed by string.
 */
package com.pos.mpos.settings.pospoints.modal;

import java.util.HashMap;

// Sales of one payment type in a shift report hour (split payments keep their parts in payments)
public class PaymentShiftModal {

    private int paymentType;
    private double amount;
    private double refundedAmount;
    private double webEndRefundedAmount;
    private double commission;
    /**
     * Nested entries are themselves PaymentShiftModal; calculateAmount reads only one level of
     * them.
     */
    private HashMap<String, PaymentShiftModal> payments;

    /**
     * Leaves every number at 0 and payments null, so callers must check getPayments before
     * iterating, as calculateAmount does.
     */
    public PaymentShiftModal() {
    }

    /**
     * Sets only type, amount and refunded amount, leaving web-end refund and commission at 0 and
     * payments null; calculateAmount adds an empty map for type totals but not for parts.
     */
    public PaymentShiftModal(int paymentType, double amount, double refundedAmount) {
        this.paymentType = paymentType;
        this.amount = amount;
        this.refundedAmount = refundedAmount;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getRefundedAmount() {
        return refundedAmount;
    }

    public void setRefundedAmount(double refundedAmount) {
        this.refundedAmount = refundedAmount;
    }

    public double getWebEndRefundedAmount() {
        return webEndRefundedAmount;
    }

    public void setWebEndRefundedAmount(double webEndRefundedAmount) {
        this.webEndRefundedAmount = webEndRefundedAmount;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public HashMap<String, PaymentShiftModal> getPayments() {
        return payments;
    }

    public void setPayments(HashMap<String, PaymentShiftModal> payments) {
        this.payments = payments;
    }
}
