/*
 * Checked exception that carries a numeric error code next to the message for connection failures.
 */
package com.tormerix.commu.exception;

public class ConnectException extends Exception {

	private final int errorCode;

	public ConnectException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
