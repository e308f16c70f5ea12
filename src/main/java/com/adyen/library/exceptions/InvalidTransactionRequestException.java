/*
 * Checked exception whose message is either the default "Invalid transaction request" or a reason
 * the caller supplies.
 */
package com.adyen.library.exceptions;

public class InvalidTransactionRequestException extends Exception {

    private static final long serialVersionUID = 3096689893162908762L;

    public InvalidTransactionRequestException() {
        super("Invalid transaction request");
    }

    public InvalidTransactionRequestException(String reason) {
        super(reason);
    }

}
