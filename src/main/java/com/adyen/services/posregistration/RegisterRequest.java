/*
 * Exposes the app id and merchant account that registration requests share.
 */
package com.adyen.services.posregistration;

public interface RegisterRequest {
    public String getAppId();

    public String getMerchantAccount();
}
