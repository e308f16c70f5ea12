/*
 * Holds the input for a change to an earlier payment. It records the merchant account, the
 * original payment's reference, an amount, a reference of its own, an authorisation code and
 * additional data. It is a mutable bean with no validation, and toString gives a one-line summary
 * of it.
 */
package com.adyen.services.payment;

import com.adyen.services.common.Amount;

import java.util.Map;

public class ModificationRequest {

    /**
     * May be null, and it is left out of toString.
     */
    private Map<String, String> additionalData;
    private String authorisationCode;
    private String merchantAccount;
    /**
     * Nothing here checks that this amount relates to the original payment's amount.
     */
    private Amount modificationAmount;
    private String originalReference;
    private String reference;

    /**
     * @return the merchantAccount
     */
    public String getMerchantAccount() {
        return merchantAccount;
    }

    /**
     * @param merchantAccount
     *            the merchantAccount to set
     */
    public void setMerchantAccount(String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }

    /**
     * @return the modificationAmount
     */
    public Amount getModificationAmount() {
        return modificationAmount;
    }

    /**
     * @param modificationAmount
     *            the modificationAmount to set
     */
    public void setModificationAmount(Amount modificationAmount) {
        this.modificationAmount = modificationAmount;
    }

    /**
     * @return the authorisationCode
     */
    public String getAuthorisationCode() {
        return authorisationCode;
    }

    /**
     * @param authorisationCode
     *            the authorisationCode to set
     */
    public void setAuthorisationCode(String authorisationCode) {
        this.authorisationCode = authorisationCode;
    }

    /**
     * @return the originalReference
     */
    public String getOriginalReference() {
        return originalReference;
    }

    /**
     * @param originalReference
     *            the originalReference to set
     */
    public void setOriginalReference(String originalReference) {
        this.originalReference = originalReference;
    }

    @Override
    public String toString() {
        // Appends the five scalar fields in a fixed order, printing nulls as "null", and never
        // includes additionalData.
        StringBuilder sb = new StringBuilder("merchantAccount=");
        sb.append(merchantAccount);
        sb.append(",originalReference=");
        sb.append(originalReference);
        sb.append(",modificationAmount=");
        sb.append(modificationAmount);
        sb.append(",reference=");
        sb.append(reference);
        sb.append(",authorisationCode=");
        sb.append(authorisationCode);
        return sb.toString();
    }

    /**
     * @return the additionalData
     */
    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    /**
     * @param additionalData
     *            the additionalData to set
     */
    public void setAdditionalData(Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }

	/**
	 * The caller's own reference for this change, which is distinct from originalReference.
	 */
	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}


}
