package com.tormerix.define;

/**
 * Constants shared by the card flows.
 */
public class ConstParam {
	/** Card media of a transaction: contact IC card. */
	public static final int BUSI_ICC = 2;
}
