/*
 * Carries the amount block of a payment request.
 */
package com.pos.mpos.shop.payment.model;

public class PaymentTransaction {
    private AmountsReq AmountsReq;

    public void setAmountsReq(AmountsReq amountsReq) {
        this.AmountsReq = amountsReq;
    }
}
