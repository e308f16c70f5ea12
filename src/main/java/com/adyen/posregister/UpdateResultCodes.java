package com.adyen.posregister;

/**
 * UpdateTenderResponse.debug() prints these names through string concatenation. Renaming a
 * constant changes that output.
 */
public enum UpdateResultCodes {
    /**
     * update accepted.
     */
    UpdateAccepted,
    /**
     * update failed.
     */
    UpdateFailed
}
