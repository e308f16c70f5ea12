package com.adyen.services.payment;

/**
 * The answer to a modification (cancel, refund, capture ...): the psp reference of the modification and its response.
 */
public class ModificationResult {

    private String pspReference;
    private String response;

    public String getPspReference() {
        return pspReference;
    }

    public void setPspReference(String pspReference) {
        this.pspReference = pspReference;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // The response comes first, then the pspReference. A null field prints as "null".
        return "ModificationResult(" + response + "," + pspReference + ")";
    }
}
