/*
 * Checked exception carrying the fixed message "Not yet registered" and no cause.
 */
package com.adyen.library.exceptions;

public class NotYetRegisteredException extends Exception {

    private static final long serialVersionUID = -4480644088480915590L;

    public NotYetRegisteredException() {
        super("Not yet registered");
    }

}
