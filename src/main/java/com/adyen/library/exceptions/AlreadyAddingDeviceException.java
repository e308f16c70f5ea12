/*
 * Checked exception carrying the fixed message "Already adding device" and no cause.
 */
package com.adyen.library.exceptions;

public class AlreadyAddingDeviceException extends Exception {

    private static final long serialVersionUID = -7996230087692282818L;

    public AlreadyAddingDeviceException() {
        super("Already adding device");
    }

}
