package com.adyen.library.callbacks;

/**
 * Carries only the inherited errorCode and errorMessage.
 */
public class ReferralResponse extends GenericCallbackResponse {
	// no additional parameters for the moment	
}
