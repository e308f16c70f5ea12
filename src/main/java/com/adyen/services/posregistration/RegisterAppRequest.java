/*
 * The request to register an app: a merchant account and an app id, both marked as required XML
 * elements.
 */
package com.adyen.services.posregistration;

import com.adyen.services.interfaces.MerchantAccountRequestInterface;

import javax.xml.bind.annotation.XmlElement;

public class RegisterAppRequest implements RegisterRequest, MerchantAccountRequestInterface {
    @XmlElement(required = true)
    private String merchantAccount;
    @XmlElement(required = true)
    private String appId;

    @Override
    public String getMerchantAccount() {
        return merchantAccount;
    }

    public void setMerchantAccount(String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Uses the runtime class's simple name, so a subclass prints its own name; the format is
     * "RegisterAppRequest[appId=..., merchantAccount=...]".
     */
    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName()).append("[appId=").append(appId)
                .append(", merchantAccount=").append(merchantAccount).append("]").toString();
    }
}
