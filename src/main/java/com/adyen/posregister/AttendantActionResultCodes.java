package com.adyen.posregister;

/**
 * Outcome of an attendant's authorisation or capture action. Only these two values exist.
 */
public enum AttendantActionResultCodes {
	// Successful authorisation / capture action.
	Approved,
	// Authorisation or capture of the payment was refused.
	Declined}
