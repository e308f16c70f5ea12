/*
 * Callback interface whose implementer returns an AdditionalDataResponse for each
 * AdditionalDataRequest.
 */
package com.adyen.library.callbacks;

public interface AdditionalDataListener {

    public AdditionalDataResponse onAdditionalDataRequested(AdditionalDataRequest request);
}
