/*
 * Checked exception carrying the fixed message "Staff member not found" and no cause.
 */
package com.adyen.library.exceptions;

public class StaffMemberNotFoundException extends Exception {
    private static final long serialVersionUID = -8376027845674553203L;

    public StaffMemberNotFoundException() {
        super("Staff member not found");
    }
}
