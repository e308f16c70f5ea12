package com.tormerix.utils;

import com.tormerix.services.ServiceManager;

/** Card slot functions of the terminal service. */
public class SpFunctions {

	/**
	 * The contact card is ejected by closing its slot through IccClose.
	 */
	public int IccEject() {
		return ServiceManager.getInstence().getCard().IccClose();
	}

	public int PiccClose() {
		return ServiceManager.getInstence().getCard().PiccClose();
	}
}
