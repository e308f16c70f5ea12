/*
 * Callback asked for a signature response and told when signature capture times out.
 */
package com.adyen.library.callbacks;

public interface SignatureListener {

	public SignatureResponse onSignatureRequested(SignatureRequest request);
	
	public void onSignatureTimedOut();
	
}
