package com.adyen.library;

/**
 * Listener to notify the client of the registration status
 */
public interface RegistrationCompleteListener {

	void onRegistrationComplete(CompletedStatus completedStatus, AppInfo appInfo, String errorMessage);

	/**
	 * Gives a coarse overview of the outcome status
	 */
	enum CompletedStatus {
		OK,
		ERROR,
		/**
		 * Network and route failures have their own values, separate from the generic ERROR.
		 */
		ERROR_NONETWORK,
		ERROR_BADCREDENTIALS,
		ERROR_NOROUTE
	}
}
