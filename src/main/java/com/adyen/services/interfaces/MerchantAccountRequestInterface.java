package com.adyen.services.interfaces;

/**
 * A request made for a merchant account.
 */
public interface MerchantAccountRequestInterface {

    /**
     * Lets shared code read the merchant account from any request type.
     */
    String getMerchantAccount();
}
