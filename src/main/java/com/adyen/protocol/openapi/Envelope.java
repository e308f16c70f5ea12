package com.adyen.protocol.openapi;

import com.adyen.protocol.openapi.request.ProcessRequest;

/**
 * An Open API message: Envelope / Body / ProcessRequest / PaymentRequest / Payment.
 */
public class Envelope {

    /**
     * No field has a setter or an initial value, so any level from body down to Payment can be
     * null.
     */
    private Body body;

    public Body getBody() {
        return body;
    }

    /**
     * Wraps the single ProcessRequest of the message.
     */
    public static class Body {

        private ProcessRequest processRequest;

        public ProcessRequest getProcessRequest() {
            return processRequest;
        }
    }
}
