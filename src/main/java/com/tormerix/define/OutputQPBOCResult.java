/*
 * Wraps an Intent and writes the card data of an online qPBOC result into its extras: field 55,
 * PAN, masked PAN, track, expiry date and card sequence number. The setters write into the held
 * Intent. The getters for PAN, masked PAN and expiry read the same extras back and return null
 * until the matching setter has run.
 */
package com.tormerix.define;

import android.content.Intent;

/** Result of a qPBOC transaction that goes online, with the card data. */
public class OutputQPBOCResult {

	private final Intent intent;

	public OutputQPBOCResult(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	public void set55Field(String field55) {
		intent.putExtra("FIELD55", field55);
	}

	public void setPAN(String pan) {
		intent.putExtra("PAN", pan);
	}

	public String getPAN() {
		return intent.getStringExtra("PAN");
	}

	public void setMaskedPAN(String maskedPan) {
		intent.putExtra("MASKED_PAN", maskedPan);
	}

	public String getMaskedPan() {
		return intent.getStringExtra("MASKED_PAN");
	}

	public void setTrack(String track) {
		intent.putExtra("TRACK", track);
	}

	public void setExpiredDate(String expiredDate) {
		intent.putExtra("EXPIRED_DATE", expiredDate);
	}

	public String getExpiredDate() {
		return intent.getStringExtra("EXPIRED_DATE");
	}

	public void setCardSeqNum(String cardSeqNum) {
		intent.putExtra("CARD_SEQ_NUM", cardSeqNum);
	}
}
