/*
 * Stores a currency code and an integer balance as extras on the wrapped Intent.
 */
package com.tormerix.define;

import android.content.Intent;

/** Electronic cash balance of a card. */
public class OutputECBalance {

	private final Intent intent;

	public OutputECBalance(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setECBalance(String currencyCode, int balance) {
		intent.putExtra("CURRENCY_CODE", currencyCode);
		// Stored as an int extra, so it is read back with getIntExtra.
		intent.putExtra("EC_BALANCE", balance);
	}
}
