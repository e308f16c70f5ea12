/*
 * Checked exception carrying the fixed message "Not adding device" and no cause.
 */
package com.adyen.library.exceptions;

public class NotAddingDeviceException extends Exception {

    private static final long serialVersionUID = -1509641318647279043L;

    public NotAddingDeviceException() {
        super("Not adding device");
    }

}
