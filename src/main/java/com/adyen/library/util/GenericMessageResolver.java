/*
 * Converts a tender's final state into a failure code plus the terminal's raw message. The private
 * toCode picks the code from the tender state, then from the POS result code, then from words in
 * the lower-cased message. The public method then overrides the code with 0 when the state is
 * named APPROVED.
 */
package com.adyen.library.util;

import com.adyen.adyenpos.generic.StateMessageResult;
import com.adyen.library.TransactionFailure;
import com.adyen.posregister.PosResultCode;

import java.util.Locale;

/**
 * Turns the final state of a tender into a {@link TransactionFailure}: a {@link TransactionFailureCodes} code
 * (0 when approved) and the raw message of the terminal.
 */
public class GenericMessageResolver {

    public static TransactionFailure stateMessageResultToCode(StateMessageResult result) {
        TransactionFailure failure = new TransactionFailure();
        // Without a result there is no raw message, and the code is UNKNOWN.
        if (result == null) {
            failure.setFailureCode(TransactionFailureCodes.TRANSACTION_FAILURE_CODE_UNKNOWN.getFailureCode());
            return failure;
        }
        failure.setRawMessage(result.getMessage());
        // An APPROVED state reaches the switch's default branch and gets UNKNOWN here, which the
        // next check then replaces with 0.
        failure.setFailureCode(toCode(result).getFailureCode());
        if (result.getTenderStates() != null && result.getTenderStates().name().equals("APPROVED")) {
            failure.setFailureCode(0);
        }
        return failure;
    }

    private static TransactionFailureCodes toCode(StateMessageResult result) {
        // A null message becomes empty, so none of the word checks below match. The words are
        // matched anywhere in the text, not as whole words.
        String message = result.getMessage() == null ? "" : result.getMessage().toLowerCase(Locale.ROOT);
        PosResultCode resultCode = result.getResultCode();
        if (result.getTenderStates() == null) {
            return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_UNKNOWN;
        }
        // Within each state the checks run in order and the first match wins. For example,
        // DECLINED with the message "Wrong PIN, no funds" returns INSUFFICIENT_FUNDS, because
        // "funds" is tested before "pin". A REFERRAL result code beats any message.
        switch (result.getTenderStates()) {
            case DECLINED:
                if (resultCode == PosResultCode.REFERRAL) {
                    return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_REQUEST_REFERRAL;
                }
                if (resultCode == PosResultCode.NOT_ENOUGH_BALANCE || message.contains("funds")) {
                    return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_INSUFFICIENT_FUNDS;
                }
                if (resultCode == PosResultCode.INVALID_PIN || resultCode == PosResultCode.PIN_TRIES_EXCEEDED
                        || message.contains("pin")) {
                    return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_PIN_DECLINED;
                }
                return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_CARD_DECLINED;
            case CANCELLED:
                // "removed" is tested before the shopper checks, so "Card removed by shopper"
                // gives CARD_REMOVED, not SHOPPER_CANCELLED.
                if (message.contains("removed")) {
                    return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_CARD_REMOVED;
                }
                if (resultCode == PosResultCode.SHOPPER_CANCELLED || message.contains("shopper")) {
                    return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_SHOPPER_CANCELLED;
                }
                return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_MERCHANT_CANCELLED;
            case ERROR:
                // "connection" is tested before the print, read and init checks. Any ERROR message
                // that matches none of them is reported as a technical problem.
                if (message.contains("connection")) {
                    return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_CONNECTION_LOST;
                }
                if (resultCode == PosResultCode.RECEIPT_NOT_PRINTED || message.contains("print")) {
                    return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_FAILED_TO_PRINTRECEIPT;
                }
                if (message.contains("read")) {
                    return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_CARD_READ_FAILED;
                }
                if (message.contains("init")) {
                    return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_INITIALIZATION_ERROR;
                }
                return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_TECHNICAL_PROBLEM;
            default:
                return TransactionFailureCodes.TRANSACTION_FAILURE_CODE_UNKNOWN;
        }
    }
}
