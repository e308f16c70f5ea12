/*
 * Checked exception carrying the fixed message "App not registered" and no cause.
 */
package com.adyen.library.exceptions;

public class AppNotRegisteredException extends Exception {

    private static final long serialVersionUID = -8957237230042949691L;

    public AppNotRegisteredException() {
        super("App not registered");
    }

}
