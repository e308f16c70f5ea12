/*
 * Payment body of a terminal request: the sale data and the transaction amounts.
 */
package com.pos.mpos.shop.payment.model;

public class PaymentRequest {
    private SaleData SaleData;
    private PaymentTransaction PaymentTransaction;

    public void setSaleData(SaleData saleData) {
        this.SaleData = saleData;
    }

    public void setPaymentTransaction(PaymentTransaction paymentTransaction) {
        this.PaymentTransaction = paymentTransaction;
    }
}
