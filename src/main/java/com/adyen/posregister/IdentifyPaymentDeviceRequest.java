/*
 * Holds the inputs of a payment device identification call: the merchant account, the POS
 * register's configured name and MAC address, and a list of PaymentDeviceOption values. Every
 * field starts as null and is filled through its setter before the request is passed on.
 */
package com.adyen.posregister;

import java.util.List;

public class IdentifyPaymentDeviceRequest
{
    private String merchantAccount;
    private String posRegisterConfiguredName;
    private String posRegisterMacAddress;
    private List<PaymentDeviceOption> options;

    public String getMerchantAccount()
    {
        return merchantAccount;
    }

    public void setMerchantAccount(String merchantAccount)
    {
        this.merchantAccount = merchantAccount;
    }

    public String getPosRegisterConfiguredName()
    {
        return posRegisterConfiguredName;
    }

    public void setPosRegisterConfiguredName(String posRegisterConfiguredName)
    {
        this.posRegisterConfiguredName = posRegisterConfiguredName;
    }

    public String getPosRegisterMacAddress()
    {
        return posRegisterMacAddress;
    }

    public void setPosRegisterMacAddress(String posRegisterMacAddress)
    {
        this.posRegisterMacAddress = posRegisterMacAddress;
    }

    /**
     * Builds a multi-line text dump of the merchant account, configured name and MAC address only;
     * the options list is not part of it, and a null field shows as the text null.
     */
    public String debug() {
        StringBuilder buf = new StringBuilder();

        buf.append("\nIdentifyPaymentDeviceRequest\n");
        buf.append("----------------------------\n");
        buf.append("merchantAccount: ").append(merchantAccount).append("\n");
        buf.append("posRegisterConfiguredName: ").append(posRegisterConfiguredName).append("\n");
        buf.append("posRegisterMacAddress: ").append(posRegisterMacAddress).append("\n");
        buf.append("----------------------------\n");

        return buf.toString();
    }

    public List<PaymentDeviceOption> getOptions() {
        return options;
    }

    public void setOptions(List<PaymentDeviceOption> options) {
        this.options = options;
    }
}
