/*
 * Checked exception carrying the fixed message "No default device" and no cause.
 */
package com.adyen.library.exceptions;

public class NoDefaultDeviceException extends Exception {

    private static final long serialVersionUID = -6512410673467232659L;

    public NoDefaultDeviceException() {
        super("No default device");
    }

}
