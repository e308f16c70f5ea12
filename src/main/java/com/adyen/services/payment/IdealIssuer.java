/*
 * Holds one iDEAL issuer entry as a mutable bean: an issuer id, a name and a list value, plus an
 * old and a new issuer id. It can be filled either field by field through the setters or all at
 * once through the five-argument constructor. It has no behaviour beyond access and its text form.
 */
package com.adyen.services.payment;

import org.adyen.mvesoap.annotations.SoapVersion;

public class IdealIssuer {
    private String issuerId;
    private String issuerName;
    private String issuerList;
    /**
     * This field and newIssuerId are marked with SoapVersion as added in version 2, while the
     * three fields above carry no such marker.
     */
    @SoapVersion(addedInVersion = 2)
    private String oldIssuerId;
    @SoapVersion(addedInVersion = 2)
    private String newIssuerId;

    public IdealIssuer() {
        super();
    }

    /**
     * Assigns all five fields as given, with no null or format checks.
     */
    public IdealIssuer(String issuerId, String issuerName, String issuerList, String oldIssuerId, String newIssuerId) {
        this.issuerId = issuerId;
        this.issuerName = issuerName;
        this.issuerList = issuerList;
        this.oldIssuerId = oldIssuerId;
        this.newIssuerId = newIssuerId;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getIssuerList() {
        return issuerList;
    }

    public void setIssuerList(String issuerList) {
        this.issuerList = issuerList;
    }

    public String getOldIssuerId() {
        return oldIssuerId;
    }

    public void setOldIssuerId(String oldIssuerId) {
        this.oldIssuerId = oldIssuerId;
    }

    public String getNewIssuerId() {
        return newIssuerId;
    }

    public void setNewIssuerId(String newIssuerId) {
        this.newIssuerId = newIssuerId;
    }

    @Override
    public String toString() {
        // Prints every field, including nulls as "null", inside a single bracketed line.
        return "IdealIssuer=[issuerId=" + issuerId + ",issuerName=" + issuerName + ",issuerList=" + issuerList +
                ",oldIssuerId=" + oldIssuerId + ",newIssuerId=" + newIssuerId + "]";
    }
}
