package com.adyen.library;

/**
 * Listener to notify the client of the completion state of a refund.
 */
public interface RefundCompleteListener {

    void onRefundComplete(CompletedStatus completedStatus, String refundPspReference);

	/**
     * Gives a coarse overview of the outcome status
     */
    public enum CompletedStatus {
        OK,
        QUEUED,
        ERROR,
        /**
         * This is kept apart from ERROR so that credential failures can be told apart from other
         * errors.
         */
        ERROR_BADCREDENTIALS
    }
}
