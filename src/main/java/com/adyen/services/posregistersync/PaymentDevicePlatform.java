/*
 * Splits device platforms into two groups: Miura and Verifone count as POS terminals, and iOS,
 * Android, Windows and WindowsPos count as cash registers.
 */
package com.adyen.services.posregistersync;

import java.util.Arrays;
import java.util.List;

public enum PaymentDevicePlatform {
	None, iOS, Android, Windows, WindowsPos, Miura,Verifone;
	
	public boolean isPos(){
		return this == Miura || this == Verifone;
	}
	
	public boolean isCashRegister(){
		return this == iOS || this == Android || this == Windows || this == WindowsPos;
	}
	
	/**
	 * Unlike isCashRegister, this list of names includes None. Arrays.asList returns a fixed-size
	 * list.
	 */
	public static List<String> getCashRegisterPaymentDevicePlatform(){
		return Arrays.asList(new String[] {None.name(), iOS.name(), Android.name(), Windows.name(), WindowsPos.name()});
	}
	
	public static List<String> getPosPaymentDevicePlatform(){
		return Arrays.asList(new String[] {Miura.name(), Verifone.name()});
	}
}
