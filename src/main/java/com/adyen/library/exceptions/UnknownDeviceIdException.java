/*
 * Checked exception carrying the fixed message "Unknown device id", without a cause.
 */
package com.adyen.library.exceptions;

public class UnknownDeviceIdException extends Exception {

    private static final long serialVersionUID = 1892030668666754205L;

    public UnknownDeviceIdException() {
        super("Unknown device id");
    }
}
