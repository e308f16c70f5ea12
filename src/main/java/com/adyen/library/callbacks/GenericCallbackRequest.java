/*
 * Base callback request exposing the originating TransactionRequest as a public field.
 */
package com.adyen.library.callbacks;

import com.adyen.library.TransactionRequest;

public class GenericCallbackRequest {

	public TransactionRequest transactionRequest;
	
}
