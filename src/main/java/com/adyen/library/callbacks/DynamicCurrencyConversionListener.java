/*
 * Listener told of a currency-conversion offer and of its acceptance or rejection.
 */
package com.adyen.library.callbacks;

public interface DynamicCurrencyConversionListener {
	public void onDynamiCurrencyConversionRequested(DynamiCurrencyConversionRequest request);
	public void onDccAccepted();
	public void onDccRejected();
}
