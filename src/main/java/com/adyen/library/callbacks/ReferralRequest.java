package com.adyen.library.callbacks;

/**
 * Carries only the inherited transactionRequest field.
 */
public class ReferralRequest extends GenericCallbackRequest {
	// no additional parameters for the moment
}
