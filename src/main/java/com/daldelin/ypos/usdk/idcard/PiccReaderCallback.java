package com.daldelin.ypos.usdk.idcard;

public interface PiccReaderCallback {

	/** retCode 0 card found (cardType as MIDCardGetStatus gives it, 2 = ID card), 1 timed out. */
	void onSearchResult(int retCode, int cardType);
}
