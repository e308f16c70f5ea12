/*
 * Amount part of a terminal payment request: a currency code and the requested amount as a
 * BigDecimal. It only has setters.
 */
package com.pos.mpos.shop.payment.model;

import java.math.BigDecimal;

public class AmountsReq {
    private String Currency;
    private BigDecimal RequestedAmount;

    public void setCurrency(String currency) {
        this.Currency = currency;
    }

    public void setRequestedAmount(BigDecimal requestedAmount) {
        this.RequestedAmount = requestedAmount;
    }
}
