/*
 * Shared fields of payment requests: merchant account, reference, shopper reference and amount,
 * read and written through plain accessors.
 */
package com.adyen.services.payment;

import com.adyen.services.common.Amount;

/**
 * What every payment request to the Adyen payment services carries.
 */
public abstract class AbstractPaymentRequest {

    private String merchantAccount;
    private String reference;
    /**
     * Only a getter exists here, so this class never sets the shopper reference.
     */
    private String shopperReference;
    /**
     * The amount is in the minor units of its currency and may be null until it is set.
     */
    private Amount amount;

    public String getMerchantAccount() {
        return merchantAccount;
    }

    public void setMerchantAccount(String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getShopperReference() {
        return shopperReference;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }
}
