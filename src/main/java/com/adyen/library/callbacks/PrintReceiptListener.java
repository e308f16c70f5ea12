/*
 * Callback whose implementer answers each PrintReceiptRequest with a PrintReceiptResponse.
 */
package com.adyen.library.callbacks;

public interface PrintReceiptListener {

	public PrintReceiptResponse onPrintReceiptRequested(PrintReceiptRequest request);
}
