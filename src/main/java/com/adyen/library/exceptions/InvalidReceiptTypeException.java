/*
 * Checked exception carrying the fixed message "Invalid receipt type" and no cause.
 */
package com.adyen.library.exceptions;

public class InvalidReceiptTypeException extends Exception {

    private static final long serialVersionUID = -3897858444745362973L;

    public InvalidReceiptTypeException() {
        super("Invalid receipt type");
    }

}
