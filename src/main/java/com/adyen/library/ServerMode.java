package com.adyen.library;

/**
 * Enum with the different Adyen servers
 */
public enum ServerMode {

	/**
	 * The development environment
	 */
	DEV,

	/**
	 * The test environment
	 */
	TEST,

	/**
	 * The beta environment
	 */
	BETA,

	/**
	 * The production environment
	 */
	LIVE;

	/**
	 * Looks up a server mode by name, ignoring case; falls back to LIVE.
	 */
	public static ServerMode getServerModeByName(String serverModeName) {
		// Null, empty and unrecognized names all yield LIVE, so a misspelled mode selects
		// production rather than failing.
		if (serverModeName != null) {
			if (LIVE.name().equalsIgnoreCase(serverModeName)) {
				return LIVE;
			} else if (DEV.name().equalsIgnoreCase(serverModeName)) {
				return DEV;
			} else if (TEST.name().equalsIgnoreCase(serverModeName)) {
				return TEST;
			} else if (BETA.name().equalsIgnoreCase(serverModeName)) {
				return BETA;
			}
		}
		return LIVE;
	}
}
