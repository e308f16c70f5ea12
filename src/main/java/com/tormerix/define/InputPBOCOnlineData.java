package com.tormerix.define;

import android.content.Intent;

/** The host's answer to an online authorisation request. */
public class InputPBOCOnlineData {

	private final Intent intent;

	public InputPBOCOnlineData(Intent intent) {
		this.intent = intent;
	}

	/** Authorisation response code (ISO 8583 field 39) of the acquirer. */
	public String getResponseCode() {
		// Null when there is no intent or the extra is absent.
		return intent == null ? null : intent.getStringExtra("RESPONSE_CODE");
	}
}
