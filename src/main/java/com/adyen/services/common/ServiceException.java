package com.adyen.services.common;

/**
 * Thrown by the Adyen services when a request can not be handled.
 */
public class ServiceException extends Exception {

    /**
     * Carries a message only; there is no cause.
     */
    public ServiceException(String message) {
        super(message);
    }
}
