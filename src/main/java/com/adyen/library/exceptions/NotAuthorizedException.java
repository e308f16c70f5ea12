/*
 * Checked exception carrying the fixed message "Not authorized", without a cause.
 */
package com.adyen.library.exceptions;

public class NotAuthorizedException extends Exception {

    private static final long serialVersionUID = 1432585841482703614L;

    public NotAuthorizedException() {
        super("Not authorized");
    }

}
