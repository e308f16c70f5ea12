/*
 * Checked exception with a numeric error code, thrown when connection settings cannot be loaded.
 */
package com.tormerix.commu.exception;

public class InitException extends Exception {

	private final int errorCode;

	public InitException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
