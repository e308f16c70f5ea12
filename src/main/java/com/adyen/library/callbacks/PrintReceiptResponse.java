/*
 * Subclass of the posregister PrintReceiptResponse whose toString and debug both render only the
 * status, as PrintReceiptResponse [status=...].
 */
package com.adyen.library.callbacks;

public class PrintReceiptResponse extends com.adyen.posregister.PrintReceiptResponse {
	
	@Override
	public String toString() {
		return debug();
	}
	
	@Override
	public String debug() {
    	StringBuilder sb = new StringBuilder();
    	sb.append("PrintReceiptResponse [status=").append(getStatus()).append("]");
    	return sb.toString();
    }

}
