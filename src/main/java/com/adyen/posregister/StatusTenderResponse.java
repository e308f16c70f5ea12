package com.adyen.posregister;

import java.util.Map;

/**
 * Status of one tender as returned for a status poll. Every object field stays null until it is
 * set. The primitive nextTenderStatusPollSeconds is 0 when unset, so an unset value and an
 * explicit 0 look the same.
 */
public class StatusTenderResponse {
    /**
     * the tender reference.
     */
    private String tenderReference;
    /**
     * the request reference.
     */
    private String requestReference;

    /**
     * the additional data received from the terminal.
     */
    private Map<String, String> additionalDataFromTerminal;

    /**
     * the additional data.
     */
    private Map<String, String> additionalData;

    /**
     * the state.
     */
    private TenderStates state;

    /**
     * the merchant receipt.
     */
    private Receipt merchantReceipt;

    /**
     * the cardholder receipt.
     */
    private Receipt cardHolderReceipt;

    /**
     * the time to next poll in seconds.
     */
    private long nextTenderStatusPollSeconds;

    /**
     * the authorisation code.
     */
    private String authCode;
    /**
     * get the state.
     *
     * @return TenderStates
     */
    public TenderStates getState() {
        return state;
    }

    /**
     * set the state.
     *
     * @param state the state
     */
    public void setState(final TenderStates state) {
        this.state = state;
    }

    /**
     * get the merchant receipt.
     *
     * @return Receipt
     */
    public Receipt getMerchantReceipt() {
        return merchantReceipt;
    }

    /**
     * set the merchant receipt.
     *
     * @param merchantReceipt Receipt
     */
    public void setMerchantReceipt(final Receipt merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
    }

    /**
     * get the cardholder receipt.
     *
     * @return Receipt
     */
    public Receipt getCardHolderReceipt() {
        return cardHolderReceipt;
    }

    /**
     * set the cardholder receipt.
     *
     * @param cardHolderReceipt Receipt
     */
    public void setCardHolderReceipt(final Receipt cardHolderReceipt) {
        this.cardHolderReceipt = cardHolderReceipt;
    }

    /**
     * get the number of seconds from now before the next status poll.
     *
     * @return long
     */
    public long getNextTenderStatusPollSeconds() {
        return nextTenderStatusPollSeconds;
    }

    /**
     * set the number of seconds from now before the next status poll.
     *
     * @param nextTenderStatusPollSeconds long the number
     */
    public void setNextTenderStatusPollSeconds(final long nextTenderStatusPollSeconds) {
        this.nextTenderStatusPollSeconds = nextTenderStatusPollSeconds;
    }

    /**
     * get the auth code.
     *
     * @return String
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * set the auth code.
     *
     * @param authCode String
     */
    public void setAuthCode(final String authCode) {
        this.authCode = authCode;
    }

    /**
     * get the tender reference.
     *
     * @return String
     */
    public String getTenderReference() {
        return tenderReference;
    }

    /**
     * set the tender reference.
     *
     * @param tenderReference String
     */
    public void setTenderReference(final String tenderReference) {
        this.tenderReference = tenderReference;
    }

    /**
     * get the request reference.
     *
     * @return String
     */
    public String getRequestReference() {
        return requestReference;
    }

    /**
     * set the request reference.
     *
     * @param requestReference String
     */
    public void setRequestReference(final String requestReference) {
        this.requestReference = requestReference;
    }

    /**
     * get the additional data from terminal.
     *
     * @return Map&lt;String, String&gt;
     */
    @Deprecated
    public Map<String, String> getAdditionalDataFromTerminal() {
        // debug() never prints this map; only additionalData appears in that output. Data stored
        // here alone will not show up when logging.
        return additionalDataFromTerminal;
    }

    /**
     * set the additional data from terminal.
     *
     * @param additionalDataFromTerminal Map&lt;String, String&gt;
     */
    @Deprecated
    public void setAdditionalDataFromTerminal(final Map<String, String> additionalDataFromTerminal) {
        this.additionalDataFromTerminal = additionalDataFromTerminal;
    }

    /**
     * get the additionalData.
     *
     * @return Map&lt;String, String&gt;
     */
    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    /**
     * set the additionalData.
     *
     * @param additionalData Map&lt;String, String&gt;
     */
    public void setAdditionalData(final Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    /**
     * the result code of the operation.
     */
    private PosResultCode resultCode;

    /**
     * get the result code.
     *
     * @return PosResultCode
     */
    public PosResultCode getResultCode() {
        return resultCode;
    }

    /**
     * set the result code.
     *
     * @param resultCode PosResultCode
     */
    public void setResultCode(final PosResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * return a debug representation.
     *
     * @return String
     */
    public String debug() {
        final StringBuilder sb = new StringBuilder();

        sb.append("\n");
        sb.append("\n");
        sb.append("StatusTenderResponse\n");
        sb.append("--------------------\n");

        // The references and the state are always printed, with "null" when unset. The sections
        // below are left out entirely when their field is null.
        sb.append("Tender Reference: " + tenderReference + "\n");
        sb.append("Request Reference: " + requestReference + "\n");
        sb.append("State: " + state + "\n");

        if (authCode != null) {
            sb.append("Authorisation Code: " + authCode + "\n");
        }


        if (merchantReceipt != null) {
            // Receipt.debug() starts with its own newline, so the label ends up on a line by
            // itself above the receipt body.
            sb.append("\nMerchant Receipt: " + merchantReceipt.debug() + "\n");
        }
        if (cardHolderReceipt != null) {
            sb.append("Cardholder Receipt: " + cardHolderReceipt.debug() + "\n");
        }

        if (additionalData != null) {
            sb.append("Additional data:\n");
            // The key order follows the iteration order of the Map implementation the caller
            // supplied. This code does not sort the keys. A null value prints as "null".
            for (final Map.Entry<String, String> e : additionalData.entrySet()) {
                sb.append(e.getKey() + "=" + e.getValue() + "\n");
            }
        }

        // The field refusalReason is declared below this method. That is legal in Java, and the
        // field is still read here.
        if (refusalReason != null) {
            sb.append("Refusal reason: " + refusalReason + "\n");
        }

        if (resultCode != null) {
            // The null check is needed because calling name() on null throws.
            sb.append("Result code: " + resultCode.name() + "\n");
        }

        // Always printed, even when never set. In that case it shows 0.
        sb.append("Next Tender Status Poll Seconds: " + nextTenderStatusPollSeconds + "\n");

        sb.append("--------------------\n");

        return sb.toString();
    }

    /**
     * the refusal reason.
     */
    private String refusalReason;

    /**
     * get the refusal reason.
     *
     * @return String
     */
    public String getRefusalReason() {
        return refusalReason;
    }

    /**
     * set the refusal reason.
     *
     * @param refusalReason String
     */
    public void setRefusalReason(final String refusalReason) {
        this.refusalReason = refusalReason;
    }
}
