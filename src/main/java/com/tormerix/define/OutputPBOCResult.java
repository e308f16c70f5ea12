/*
 * Wraps an Intent and writes the outcome of a PBOC transaction into its extras: the result code,
 * the electronic cash balance with its currency code, TC data, script data and reversal data.
 */
package com.tormerix.define;

import android.content.Intent;

/** End result of a PBOC transaction. */
public class OutputPBOCResult {

	private final Intent intent;

	/**
	 * The Intent is kept as given, so each setter writes straight into the caller's Intent and
	 * getIntent returns that same object.
	 */
	public OutputPBOCResult(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setResult(int result) {
		intent.putExtra("RESULT", result);
	}

	public void setECBalance(String currencyCode, String balance) {
		intent.putExtra("CURRENCY_CODE", currencyCode);
		intent.putExtra("EC_BALANCE", balance);
	}

	public void setTCData(String tc) {
		intent.putExtra("TC_DATA", tc);
	}

	public void setScriptData(String scriptData) {
		intent.putExtra("SCRIPT_DATA", scriptData);
	}

	public void setReversalData(String reversalData) {
		intent.putExtra("REVERSAL_DATA", reversalData);
	}
}
