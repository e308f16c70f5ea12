/*
 * Card data of a payment tool: number, expiry month and year, and holder name. All are kept as
 * strings and can only be read.
 */
package com.adyen.protocol.openapi.request;

public class CardDetail {

    private String cardNumber;
    private String expiryMonth;
    private String expiryYear;
    private String cardHolderName;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }
}
