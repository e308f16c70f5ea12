/*
 * Checked exception carrying the fixed message "App already registered" and no cause.
 */
package com.adyen.library.exceptions;

public class AppAlreadyRegisteredException extends Exception {

    private static final long serialVersionUID = 356952776961035645L;

    public AppAlreadyRegisteredException() {
        super("App already registered");
    }

}
