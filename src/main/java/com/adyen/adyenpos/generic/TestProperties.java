package com.adyen.adyenpos.generic;

import android.util.Log;

public class TestProperties {

	private static final String tag = "adyen-lib-"
			+ TestProperties.class.getSimpleName();
	/**
	 * Nothing here changes testingMode, so setTestProperties always logs "testing mode" as the
	 * flags stand.
	 */
	private static boolean testingMode = true;
	/**
	 * Public and mutable, unlike the other flags, so any caller can change it at runtime.
	 */
	public static boolean certificationMode = true;

	private static boolean simulatorMode = false;
	private static boolean bluetoothDemo = false;

	/**
	 * logs the configured mode
	 */
	public static void setTestProperties() {
		if (!testingMode) {
			Log.i(tag, "production mode");
		} else {
			Log.i(tag, "testing mode");
		}
	}
	
	/**
	 * true only when both testing mode and simulator mode are on
	 */
	public static boolean isSimulatorMode(){
		return testingMode && simulatorMode; 
	}
 
}
