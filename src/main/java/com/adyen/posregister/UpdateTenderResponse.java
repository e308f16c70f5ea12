package com.adyen.posregister;

/**
 * Reply to an update request: the result code, the references and the delay before the next status
 * poll. The object fields are null until set.
 */
public class UpdateTenderResponse {
    /**
     * the next poll in seconds.
     */
    private long nextTenderStatusPollSeconds;
    /**
     * the tender reference.
     */
    private String tenderReference;

    /**
     * the request reference.
     */
    private String requestReference;

    /**
     * the result code.
     */
    private UpdateResultCodes resultCode;

    /**
     * get the next poll in seconds.
     *
     * @return long
     */
    public long getNextTenderStatusPollSeconds() {
        // This is a primitive long, so it is 0 when never set. An unset value and an explicit 0
        // look the same.
        return nextTenderStatusPollSeconds;
    }

    /**
     * set the next poll in seconds.
     *
     * @param nextTenderStatusPollSeconds long
     */
    public void setNextTenderStatusPollSeconds(final long nextTenderStatusPollSeconds) {
        this.nextTenderStatusPollSeconds = nextTenderStatusPollSeconds;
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
     * get the result code.
     *
     * @return UpdateResultCodes
     */
    public UpdateResultCodes getResultCode() {
        return resultCode;
    }

    /**
     * set the result code.
     *
     * @param resultCode UpdateResultCodes
     */
    public void setResultCode(final UpdateResultCodes resultCode) {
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
        sb.append("UpdateTenderResponse\n");
        sb.append("--------------------\n");
        sb.append("Tender Reference: " + tenderReference + "\n");
        sb.append("Request Reference: " + requestReference + "\n");
        // An enum value prints its constant name. A null result code prints "null".
        sb.append("Result Code: " + resultCode + "\n");

        // Always printed, even when never set. In that case it shows 0.
        sb.append("Next Tender Status Poll Seconds: "
                + nextTenderStatusPollSeconds + "\n");

        sb.append("--------------------\n");

        return sb.toString();
    }

}
