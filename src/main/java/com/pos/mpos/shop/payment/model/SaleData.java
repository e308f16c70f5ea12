/*
 * Carries the sale's transaction id block.
 */
package com.pos.mpos.shop.payment.model;

public class SaleData {
    private SaleTransactionID SaleTransactionID;

    public void setSaleTransactionID(SaleTransactionID saleTransactionID) {
        this.SaleTransactionID = saleTransactionID;
    }
}
