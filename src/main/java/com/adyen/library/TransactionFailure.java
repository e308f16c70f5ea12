/*
 * Mutable holder pairing an integer failure code with its raw message text, read and written
 * through plain accessors.
 */
package com.adyen.library;

public class TransactionFailure {

	/**
	 * Stays zero until setFailureCode is called.
	 */
	private int failureCode;
	private String rawMessage;
	
	public int getFailureCode() {
		return failureCode;
	}
	
	public void setFailureCode(int failureCode) {
		this.failureCode = failureCode;
	}
	
	public String getRawMessage() {
		return rawMessage;
	}
	
	public void setRawMessage(String rawMessage) {
		this.rawMessage = rawMessage;
	}
}
