/*
 * Base callback response with public errorCode and errorMessage; ERROR_UNKNOWN is zero, the int
 * default.
 */
package com.adyen.library.callbacks;

public class GenericCallbackResponse {
	
	public final static int ERROR_UNKNOWN = 0;
	
	public int errorCode;
	public String errorMessage;
	
}
