/*
 * Checked exception carrying the fixed message "Device already added" and no cause.
 */
package com.adyen.library.exceptions;

public class DeviceAlreadyAddedException extends Exception {

    private static final long serialVersionUID = 3569514579226812980L;

    public DeviceAlreadyAddedException() {
        super("Device already added");
    }

}
