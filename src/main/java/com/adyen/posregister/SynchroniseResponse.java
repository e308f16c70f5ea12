package com.adyen.posregister;

import java.util.List;

/**
 * Result of a synchronise request: a status, an optional error message and an optional list of
 * batch syncs. All fields are null until set.
 */
public class SynchroniseResponse {

    /**
     * the request reference.
     */
    private String requestReference;

    /**
     * the Synchronise Status.
     */
    private SynchroniseStatus status;

    /**
     * the list of batch syncs.
     */
    private List<BatchSync> batchSyncList;

    /**
     * the error message.
     */
    private String errorMessage;

    /**
     * the status as enum.
     */
    public enum SynchroniseStatus {
        /**
         * the synchronise was successful.
         */
        Successful,
        /**
         * the synchronise was not successful.
         */
        Error
    };

    /**
     * get the request reference.
     *
     * @return the reference.
     */
    public String getRequestReference() {
        return requestReference;
    }

    /**
     * set the request reference.
     *
     * @param requestReference the reference.
     */
    public void setRequestReference(final String requestReference) {
        this.requestReference = requestReference;
    }

    /**
     * get the state.
     *
     * @return the state.
     */
    public SynchroniseStatus getStatus() {
        return status;
    }

    /**
     * set the state.
     *
     * @param status the state.
     */
    public void setStatus(final SynchroniseStatus status) {
        this.status = status;
    }

    /**
     * get the errorMessage.
     *
     * @return the errorMessage.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * set the errorMessage.
     *
     * @param errorMessage the errorMessage.
     */
    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * get a debug representation.
     *
     * @return String
     */
    public String debug() {
        final StringBuilder sb = new StringBuilder();

        sb.append("\n");
        sb.append("\n");
        sb.append("SynchroniseResponse\n");
        sb.append("-------------------\n");

        sb.append("Request Reference: " + requestReference + "\n");
        sb.append("Synchronise Status: " + status + "\n");

        // Both a null and an empty error message are skipped.
        if ((errorMessage != null) && (errorMessage.length() != 0)) {
            sb.append("Error Message: " + errorMessage + "\n");
        }

        if (batchSyncList != null) {
            for (final BatchSync bs : batchSyncList) {
                // Each BatchSync must be non-null and return a non-null array, otherwise this
                // throws a NullPointerException. The number shown is that array's length.
                sb.append("batchSync: " + bs.getBatchId() + ", size" + bs.getSyncToProcessorData().length + "\n");
            }
        }

        sb.append("-------------------\n");

        return sb.toString();

    }

    /**
     * get the batchSyncList.
     *
     * @return the batchSyncList.
     */
    public List<BatchSync> getBatchSyncList() {
        return batchSyncList;
    }

    /**
     * set the batchSyncList.
     *
     * @param batchSyncList the batchSyncList.
     */
    public void setBatchSyncList(final List<BatchSync> batchSyncList) {
        this.batchSyncList = batchSyncList;
    }
}
