/*
 * Checked exception carrying the fixed message "Already processing transaction" and no cause.
 */
package com.adyen.library.exceptions;

public class AlreadyProcessingTransactionException extends Exception {

    private static final long serialVersionUID = -5790336628971566171L;

    public AlreadyProcessingTransactionException() {
        super("Already processing transaction");
    }

}
