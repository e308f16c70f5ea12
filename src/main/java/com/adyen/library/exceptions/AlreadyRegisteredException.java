/*
 * Checked exception carrying the fixed message "Already registered" and no cause.
 */
package com.adyen.library.exceptions;

public class AlreadyRegisteredException extends Exception {

    private static final long serialVersionUID = -4483337313170821069L;

    public AlreadyRegisteredException() {
        super("Already registered");
    }

}
