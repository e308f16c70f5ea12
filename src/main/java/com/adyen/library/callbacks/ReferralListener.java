/*
 * Callback whose implementer answers each ReferralRequest with a ReferralResponse.
 */
package com.adyen.library.callbacks;

public interface ReferralListener {

	public ReferralResponse onReferralRequested(ReferralRequest request);
}
