/*
 * Checked exception carrying the fixed message "Already registering app" and no cause.
 */
package com.adyen.library.exceptions;

public class AlreadyRegisteringAppException extends Exception {

    private static final long serialVersionUID = 5998350335736440849L;

    public AlreadyRegisteringAppException() {
        super("Already registering app");
    }

}
