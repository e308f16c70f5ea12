package com.adyen.services.payment;

/**
 * The acquirer's own answer to a POS payment.
 */
public class PosAcquirerResponse {

    /**
     * Kept as the text the acquirer sent. It is null when absent, and there is no setter.
     */
    private String authorisationResponseCode;

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }
}
