/*
 * Puts a card's authorisation results into the wrapped Intent as extras, which the caller reads
 * through getIntent; every setter needs a non-null intent.
 */
package com.tormerix.define;

import android.content.Intent;

/** Data of a card that asks for online authorisation (ARQC). */
public class OutputPBOCAAData {

	private final Intent intent;

	public OutputPBOCAAData(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setTCData(String tc) {
		intent.putExtra("TC_DATA", tc);
	}

	/**
	 * Stored as a byte extra, so readers must use getByteExtra.
	 */
	public void setAAResult(byte result) {
		intent.putExtra("AA_RESULT", result);
	}

	public void setCardSeqNum(String cardSeqNum) {
		intent.putExtra("CARD_SEQ_NUM", cardSeqNum);
	}

	public void setMaskedPAN(String maskedPan) {
		intent.putExtra("MASKED_PAN", maskedPan);
	}

	public void setICData(String icData) {
		intent.putExtra("IC_DATA", icData);
	}

	/**
	 * Kept apart from IC_DATA under its own key, REVERSAL_DATA.
	 */
	public void setReversalData(String reversalData) {
		intent.putExtra("REVERSAL_DATA", reversalData);
	}
}
