/*
 * Checked exception carrying the fixed message "Invalid request", without a cause.
 */
package com.adyen.library.exceptions;

public class InvalidRequestException extends Exception {

    private static final long serialVersionUID = 356952776961035645L;

    public InvalidRequestException() {
        super("Invalid request");
    }

}
