/*
 * Mutable card holder object for number, expiry month and year, and holder name, each with a
 * getter and a setter. It also keeps a CVC.
 */
package com.adyen.services.payment;

public class Card {

    private String number;
    private String expiryMonth;
    private String expiryYear;
    private String holderName;
    /**
     * The CVC has a setter but no getter, so once set it cannot be read back through this class.
     * toString is not overridden either.
     */
    private String cvc;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }
}
