package com.pos.mpos.shop.payment.model.AdyenTerminalResponse;

/**
 * The terminal's answer to a payment request: {"PaymentResponse": {"Response": {"Result": ...}}}
 */
public class SaleToPOIResponse {
    /**
     * Field names are capitalized to match the keys shown above. Only getters exist, so instances
     * are filled by whatever reads the response.
     */
    private PaymentResponse PaymentResponse;

    public PaymentResponse getPaymentResponse() {
        return PaymentResponse;
    }

    public static class PaymentResponse {
        private Response Response;

        public Response getResponse() {
            return Response;
        }
    }

    /**
     * Result is the outcome string. ErrorCondition and AdditionalResponse give detail for that
     * result.
     */
    public static class Response {
        private String Result;
        private String ErrorCondition;
        private String AdditionalResponse;

        public String getResult() {
            return Result;
        }

        public String getErrorCondition() {
            return ErrorCondition;
        }

        public String getAdditionalResponse() {
            return AdditionalResponse;
        }
    }
}
