package com.adyen.services.posregistration;

/**
 * Responses store name() of these constants as their errorCode, so renaming a constant changes the
 * code that is returned.
 */
public enum ErrorCodes {
	Internal, // This should use the message field to give an explanation of the cause of the issue.
	InvalidApp, // The merchant account and application id combination is invalid (typically because one of them is wrong).
	InvalidUser, // The user credentials are wrong/invalid.
	InvalidDevice, // The combination of app, device, merchant user is unknown.
	InvalidMerchant; // The merchant account identifies a merchant that is either closed, suspended or on hold.
}
