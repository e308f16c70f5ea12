/*
 * Nested request holders. A process request holds a payment request, which holds a payment with
 * its tool and transactions. With no setters or constructors, each level is null unless filled
 * from outside, so callers walking the chain must check each step.
 */
package com.adyen.protocol.openapi.request;

import com.adyen.protocol.openapi.common.Transaction;

import java.util.List;

public class ProcessRequest {

    private PaymentRequest paymentRequest;

    public PaymentRequest getPaymentRequest() {
        return paymentRequest;
    }

    public static class PaymentRequest {

        private Payment payment;

        public Payment getPayment() {
            return payment;
        }
    }

    public static class Payment {

        private PaymentTool paymentTool;
        /**
         * A payment can list several transactions, each with its own amount and currency.
         */
        private List<Transaction> transactions;

        public PaymentTool getPaymentTool() {
            return paymentTool;
        }

        public List<Transaction> getTransactions() {
            return transactions;
        }
    }
}
