package com.adyen.adyenpos.generic;

import java.io.Serializable;

/**
 * enumeration describing the connection state of the terminal
 */
public enum TerminalConnectionStatus implements Serializable {
	/**
	 * Enums are serialized by constant name, so renaming a constant breaks reading older
	 * serialized values.
	 */
	DISCONNECTED, CONNECTED, CONNECTING, CONNECTING_FAILED, ENABLING_BT, DISABLING_BT, OFF_BT, ON_BT;
}
