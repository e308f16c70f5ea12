/*
 * Callback invoked with a total PIN length value as an int.
 */
package com.adyen.library.callbacks;

public interface PinDigitEnteredListener {

	public void onPinDigitEntered(int totalPinLenght);
}
