/*
 * Writes card fields as string extras into the wrapped Intent, which getIntent hands back to the
 * caller; every setter needs a non-null intent.
 */
package com.tormerix.define;

import android.content.Intent;

/** Card data read from a contactless card. */
public class OutputCardInfoData {

	private final Intent intent;

	public OutputCardInfoData(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	/**
	 * The full card number goes under PAN, and the masked form under MASKED_PAN.
	 */
	public void setPAN(String pan) {
		intent.putExtra("PAN", pan);
	}

	public void setMaskedPAN(String maskedPan) {
		intent.putExtra("MASKED_PAN", maskedPan);
	}

	public void setTrack(String track) {
		intent.putExtra("TRACK", track);
	}

	public void setCardSN(String cardSn) {
		intent.putExtra("CARD_SN", cardSn);
	}

	public void setExpiredDate(String expiredDate) {
		intent.putExtra("EXPIRED_DATE", expiredDate);
	}
}
