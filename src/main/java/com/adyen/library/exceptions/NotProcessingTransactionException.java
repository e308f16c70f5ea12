/*
 * Checked exception carrying the fixed message "Not processing transaction" and no cause.
 */
package com.adyen.library.exceptions;

public class NotProcessingTransactionException extends Exception {

    private static final long serialVersionUID = 7120049152805934127L;

    public NotProcessingTransactionException() {
        super("Not processing transaction");
    }

}
