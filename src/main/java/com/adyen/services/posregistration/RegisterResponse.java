/*
 * Lets a registration response record a failure with a code and message.
 */
package com.adyen.services.posregistration;

public interface RegisterResponse {
    public void fillError(ErrorCodes errorcode, String errorMessage);
}
