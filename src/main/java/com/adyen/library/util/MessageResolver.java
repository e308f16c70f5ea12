/*
 * Turns terminal tender results into numeric codes and localized text. stateMessageResultToCode
 * picks a code from the tender state plus the number found in the result message, or, for declines
 * whose message has no number, from the acquirer result code. stateMessageResultCodeToString takes
 * that code back together with the same result and looks up the matching string resource, falling
 * back to the raw message. stateToString maps a tender state alone to its display string. Codes by
 * state: 0 approved, 31000-31999 declined, 20001-20999 plus 600, 601, 700 and 701 error,
 * 30000-30999 cancelled.
 */
package com.adyen.library.util;

import android.content.Context;

import com.adyen.adyenpos.generic.StateMessageResult;
import com.adyen.library.R;
import com.adyen.posregister.PosResultCode;
import com.adyen.posregister.TenderStates;

/**
 * Abstract, so it cannot be instantiated directly; every member is static.
 */
public abstract class MessageResolver {

    /**
     * Log tag used when reading the acquirer result code fails during decline mapping.
     */
    private static final String tag = "adyen-lib-" + MessageResolver.class.getSimpleName();

    /**
     * Maps a tender result to a numeric code. Each state has its own table over the number taken
     * from the message, so the same number means different things per state: 105 gives 31002 when
     * declined, 20014 on error and 30005 when cancelled. Numbers outside a table fall to that
     * state's catch-all (31999, 20999 or 30999), and states without a table return -1. The tender
     * state must not be null, because a switch on a null enum throws NullPointerException.
     */
    @Deprecated
    public static Integer stateMessageResultToCode(StateMessageResult stateMessageResult) {

        switch (stateMessageResult.getTenderStates()) {
            // Approval needs no message number and always maps to 0.
            case APPROVED:
                return 0;
            case DECLINED:
                // code is declared inside the DECLINED case and reused by the ERROR and CANCELLED
                // cases; this compiles because a switch body is one scope, and each later case
                // assigns it before reading it.
                int code = Util.extractInt(stateMessageResult.getMessage());

                // Every branch of this inner switch returns, so control never falls through into
                // the ERROR case below.
                switch (code) {
                    case 905:
                        // Payment details are not supported.
                        return 31001;
                    case 102:
                        return 31000;
                    case 105:
                        return 31002;
                    default:
                        // No code in the message: map the acquirer result code instead.
                        if (code == -1) {
                            // Only -1 consults the acquirer result code; any other unlisted
                            // message number, such as 300, goes straight to 31999.
                            try {
                                // A null result code is replaced by UNKNOWN so the switch gets a
                                // non-null value; switching on null would throw and be turned into
                                // -1 by the catch below.
                                PosResultCode resultCode = stateMessageResult.getResultCode() == null ? PosResultCode.UNKNOWN : stateMessageResult.getResultCode();
                                // Listed acquirer results get fixed codes from 31003 to 31020; any
                                // other, UNKNOWN included, leaves the switch without returning and
                                // ends at 31999.
                                switch (resultCode) {
                                    case DECLINED:
                                        return 31003;
                                    case REFERRAL:
                                        return 31004;
                                    case ERROR:
                                        return 31005;
                                    case BLOCK_CARD:
                                        // Block Card
                                        return 31006;
                                    case CARD_EXPIRED:
                                        // Card Expired
                                        return 31007;
                                    case INVALID_AMOUNT:
                                        // Invalid amount
                                        return 31008;
                                    case INVALID_CARD:
                                        // Invalid card
                                        return 31009;
                                    case ISSUER_UNAVAILABLE:
                                        // Issuer unavailable
                                        return 31010;
                                    case NOT_SUPPORTED:
                                        // Not supported
                                        return 31011;
                                    case NOT_ENOUGH_BALANCE:
                                        // Not enough balance
                                        return 31013;
                                    case PENDING:
                                        // Pending
                                        return 31014;
                                    case CANCELLED:
                                        // Cancelled
                                        return 31016;
                                    case SHOPPER_CANCELLED:
                                        // Shopper cancelled
                                        return 31017;
                                    case INVALID_PIN:
                                        // Invalid pin
                                        return 31018;
                                    case PIN_TRIES_EXCEEDED:
                                        // Pin tries exceed
                                        return 31019;
                                    case PIN_VALIDATION_NOT_POSSIBLE:
                                        // Pin validation not possible
                                        return 31020;
                                }
                            } catch (Exception ex) {
                                // Any exception while reading or switching on the result code is
                                // logged through LogDiagnose and reported as -1, the same value
                                // the method returns for states it does not handle.
                                LogDiagnose.e(tag, "", ex, true);
                                return -1;
                            }
                        }
                        // Reached by unlisted message numbers and by acquirer results without a
                        // case; 31999 has no text in stateMessageResultCodeToString, so that
                        // method falls back to the raw message.
                        return 31999;
                }
            // Reached only for the ERROR state; code is read again from the message rather than
            // carried over from the declined branch.
            case ERROR:
                // The 5xx numbers map to 20000 plus their last two digits, for example 506 gives
                // 20006 and 513 gives 20013; 200, 201, 202 and 103 map to 600, 601, 701 and 700,
                // and 105 maps to 20014.
                code = Util.extractInt(stateMessageResult.getMessage());
                switch (code) {
                    case 105:
                        // Merchant error.
                        return 20014;
                    case 200:
                        return 600;
                    case 202:
                        return 701; // PSP validate error
                    case 201:
                        return 601;
                    case 501:
                        // Invalid transaction type.
                        return 20001;
                    case 502:
                        // Cashback option not supported.
                        return 20002;
                    case 503:
                        // No printer available.
                        return 20003;
                    case 504:
                        // Invalid currency code (ISO 4217).
                        return 20004;
                    case 505:
                        // Currency not supported.
                        return 20005;
                    case 506:
                        // Amount too low.
                        return 20006;
                    case 509:
                        // Amount gratuity currencies not the same
                        return 20009;
                    case 507:
                        // Ask gratuity not allowed.
                        return 20007;
                    case 508:
                        // Manual keyed entry not allowed
                        return 20008;
                    case 510:
                        // Gratuity too low.
                        return 20010;
                    case 511:
                        // Gratuity too high.
                        return 20011;
                    case 512:
                        // Invalid date
                        return 20012;
                    case 513:
                        // The date adjustment is not allowed for this type of transaction.
                        return 20013;
                    case 103:
                        return 700; // Printing failed
                    // Any other number, including -1, becomes 20999, which has no text and
                    // therefore shows the raw message.
                    default:
                        return 20999;
                }
            case CANCELLED:
                // Cancel numbers 101-202 map into 30000-30010 but not in order: 103 gives 30004,
                // 104 gives 30002 and 106 gives 30003, so a new entry has to be matched against
                // the cancelled table of stateMessageResultCodeToString by value, not by position.
                code = Util.extractInt(stateMessageResult.getMessage());
                switch (code) {
                    case 101:
                        return 30000;
                    case 102:
                        return 30001;
                    case 103:
                        return 30004;
                    case 104:
                        return 30002;
                    case 105:
                        return 30005;
                    case 106:
                        return 30003;
                    case 107:
                        return 30006;
                    case 108:
                        return 30007;
                    case 200:
                        return 30008;
                    case 201:
                        return 30009;
                    case 202:
                        return 30010;
                    default:
                        // Unlisted numbers become 30999, which likewise has no text and falls back
                        // to the message.
                        return 30999;
                }
        }

        // Reached only for tender states other than APPROVED, DECLINED, ERROR and CANCELLED, since
        // every path inside those four cases returns.
        return -1;
    }

    /**
     * Looks up display text for a code from stateMessageResultToCode; the same result must be
     * passed, because its tender state selects which table the code is searched in. A code from
     * another state's range, a catch-all code or -1 matches no case, breaks out, and the result's
     * message is returned instead. Example: an ERROR result with code 20006 gives the
     * amount-too-low string, while the same result with code 30000 returns its message.
     */
    @Deprecated
    public static String stateMessageResultCodeToString(int code, Context ctx, StateMessageResult stateMessageResult) {
        // Read up front as the fallback for every path that finds no matching code.
        String extra = stateMessageResult.getMessage();

        // The switch is on the result's state, not on the code, so a declined code such as 31003
        // paired with an ERROR result is not found.
        switch (stateMessageResult.getTenderStates()) {
            case APPROVED:
                // An APPROVED result with any code other than 0 gets its message, not the approved
                // text.
                if (code == 0) {
                    return ctx.getString(R.string.transaction_state_approved);
                }
                break;
            case DECLINED:
                switch (code) {
                    case 31000:
                        return ctx.getString(R.string.transaction_state_declined_psp_could_not_determine_variant);
                    case 31001:
                        return ctx.getString(R.string.transaction_state_declined_psp_does_not_support_payment_details);
                    case 31002:
                        return ctx.getString(R.string.transaction_state_declined_device_signature_failed);

                    case 31003:
                        return ctx.getString(R.string.transaction_state_declined_acquirer);
                    case 31004:
                        return ctx.getString(R.string.transaction_state_declined_acquirer_referral);
                    case 31005:
                        return ctx.getString(R.string.transaction_state_declined_acquirer_error);
                    case 31006:
                        // Block Card
                        return ctx.getString(R.string.transaction_state_declined_acquirer_block_card);
                    case 31007:
                        // Card Expired
                        return ctx.getString(R.string.transaction_state_declined_acquirer_card_expired);
                    case 31008:
                        // Invalid amount
                        return ctx.getString(R.string.transaction_state_declined_acquirer_invalid_amount);
                    case 31009:
                        // Invalid card
                        return ctx.getString(R.string.transaction_state_declined_acquirer_invalid_card);
                    case 31010:
                        // Issuer unavailable
                        return ctx.getString(R.string.transaction_state_declined_acquirer_issuer_unavailable);
                    case 31011:
                        // Not supported
                        return ctx.getString(R.string.transaction_state_declined_acquirer_not_supported);
                    // 31012 and 31015 have text here, but stateMessageResultToCode never returns
                    // either of them.
                    case 31012:
                        // Not 3D authenticated
                        return ctx.getString(R.string.transaction_state_declined_acquirer_not_3d_authenticated);
                    case 31013:
                        return ctx.getString(R.string.transaction_state_declined_acquirer_not_enough_balance);
                    case 31014:
                        // Pending
                        return ctx.getString(R.string.transaction_state_declined_acquirer_pending);
                    case 31015:
                        // Fraud
                        return ctx.getString(R.string.transaction_state_declined_acquirer_fraud);
                    case 31016:
                        // Cancelled
                        return ctx.getString(R.string.transaction_state_declined_acquirer_cancelled);
                    case 31017:
                        // Shopper cancelled
                        return ctx.getString(R.string.transaction_state_declined_acquirer_shopper_cancelled);
                    case 31018:
                        // Invalid pin
                        return ctx.getString(R.string.transaction_state_declined_acquirer_invalid_pin);
                    case 31019:
                        // Pin tries exceed
                        return ctx.getString(R.string.transaction_state_declined_acquirer_pin_tries_exceed);
                    case 31020:
                        // Pin validation not possible
                        return ctx.getString(R.string.transaction_state_declined_acquirer_pin_validation_not_possible);
                }
                // Unmatched declined codes, 31999 among them, break out to the message fallback.
                break;
            case CANCELLED:
                switch (code) {
                    case 30000:
                        return ctx.getString(R.string.transaction_state_cancelled_shopper_selection);
                    case 30001:
                        return ctx.getString(R.string.transaction_state_cancelled_shopper_pin_entry);
                    case 30002:
                        return ctx.getString(R.string.transaction_state_cancelled_merchant);
                    case 30003:
                        return ctx.getString(R.string.transaction_state_cancelled_device_timeout_card_entry);
                    case 30004:
                        return ctx.getString(R.string.transaction_state_cancelled_failed_print_receipt);
                    case 30005:
                        return ctx.getString(R.string.transaction_state_cancelled_merchant_signature_disapproved);
                    case 30006:
                        return ctx.getString(R.string.transaction_state_cancelled_card_removed);
                    case 30007:
                        return ctx.getString(R.string.transaction_state_cancelled_shopper);
                    case 30008:
                        return ctx.getString(R.string.transaction_state_cancelled_emv_error);
                    case 30009:
                        return ctx.getString(R.string.transaction_state_cancelled_sapi_error);
                    case 30010:
                        return ctx.getString(R.string.transaction_state_cancelled_additional_data_retrieval_error);
                }
                // Unmatched cancelled codes, 30999 among them, break out to the message fallback.
                break;
            case ERROR:
                switch (code) {
                    case 20001:
                        // Invalid transaction type.
                        return ctx.getString(R.string.transaction_state_error_invalid_transaction_type);
                    case 20002:
                        // Cashback option not supported.
                        return ctx.getString(R.string.transaction_state_error_cashback_not_supported);
                    case 20003:
                        // No printer available
                        return ctx.getString(R.string.transaction_state_error_no_printer);
                    case 20004:
                        // Invalid currency code (ISO 4217)
                        return ctx.getString(R.string.transaction_state_error_invalid_currency_code);
                    case 20005:
                        // Currency not supported
                        return ctx.getString(R.string.transaction_state_error_currency_not_supported);
                    case 20006:
                        // Amount too low
                        return ctx.getString(R.string.transaction_state_error_amount_too_low);
                    case 20007:
                        // Ask gratuity not allowed
                        return ctx.getString(R.string.transaction_state_error_ask_gratuity_not_allowed);
                    case 20008:
                        // Manual keyed entry not allowed
                        return ctx.getString(R.string.transaction_state_error_manual_keyed_entry_not_allowed);
                    case 20009:
                        // Amount gratuity currencies not the same
                        return ctx.getString(R.string.transaction_state_error_amount_gratuity_currencies_not_the_same);
                    case 20010:
                        // Gratuity too low
                        return ctx.getString(R.string.transaction_state_error_gratuity_too_low);
                    case 20011:
                        // Gratuity too high
                        return ctx.getString(R.string.transaction_state_error_gratuity_too_high);
                    case 20012:
                        // Invalid date
                        return ctx.getString(R.string.transaction_state_error_invalid_date);
                    case 20013:
                        // The date adjustment is not allowed for this type of transaction.
                        return ctx.getString(R.string.transaction_state_error_adjust_date_not_allowed);
                    case 20014:
                        // Merchant error
                        return ctx.getString(R.string.transaction_state_error_merchant);
                    case 600:
                        return ctx.getString(R.string.transaction_state_error_device_emv_error);
                    case 601:
                        return ctx.getString(R.string.transaction_state_error_device_sapi_error);
                    case 700:
                        return ctx.getString(R.string.transaction_state_error_device_print_receipt_failed);
                    case 701:
                        return ctx.getString(R.string.transaction_state_error_psp_validate_error);
                }
                // Unmatched error codes, 20999 among them, break out to the message fallback.
                break;
        }

        // Also the result for tender states that have no table here, such as intermediate states.
        return extra;
    }

    /**
     * Gives the display string for a tender state alone, without any code; null yields the
     * missing-state string rather than an exception, since a switch on null would throw.
     */
    public static String stateToString(TenderStates newState, Context ctx) {
        if (newState == null) {
            return ctx.getString(R.string.transaction_state_missing);
        }
        switch (newState) {
            case ACKNOWLEDGED:
                return ctx.getString(R.string.transaction_state_acknowledge);
            case ADDITIONAL_DATA_AVAILABLE:
                return ctx.getString(R.string.transaction_state_additional_data_available);
            case CARD_DETAILS_PROVIDED:
                return ctx.getString(R.string.transaction_state_card_details_provided);
            case APPROVED:
                return ctx.getString(R.string.transaction_state_approved);
            case DECLINED:
                return ctx.getString(R.string.transaction_state_declined);
            case CANCELLED:
                return ctx.getString(R.string.transaction_state_cancelled);
            case CHECK_SIGNATURE:
                return ctx.getString(R.string.transaction_state_check_signature);
            case ERROR:
                return ctx.getString(R.string.transaction_state_error);
            case INITIAL:
                return ctx.getString(R.string.transaction_state_initial);
            case PRINT_RECEIPT:
                return ctx.getString(R.string.transaction_state_print_receipt);
            case PROCESSING_TENDER:
                return ctx.getString(R.string.transaction_state_processing);
            case PROVIDE_CARD_DETAILS:
                return ctx.getString(R.string.transaction_state_provide_card_details);
            case RECEIPT_PRINTED:
                return ctx.getString(R.string.transaction_state_receipt_printed);
            case REFERRAL:
                return ctx.getString(R.string.transaction_state_referral);
            case REFERRAL_CHECKED:
                return ctx.getString(R.string.transaction_state_referral_checked);
            case SIGNATURE_CHECKED:
                return ctx.getString(R.string.transaction_state_signature_checked);
            case TENDER_CREATED:
                return ctx.getString(R.string.transaction_state_created);
            case WAIT_FOR_AMOUNT_ADJUSTMENT:
                return ctx.getString(R.string.transaction_state_wait_for_amount_adjustment);
            case CARD_INSERTED:
                return ctx.getString(R.string.transaction_state_card_inserted);
            case APPLICATION_SELECTED:
                return ctx.getString(R.string.transaction_state_application_selected);
            case ASK_GRATUITY:
                return ctx.getString(R.string.transaction_state_ask_gratuity);
            case CARD_SWIPED:
                return ctx.getString(R.string.transaction_state_card_swiped);
            case GRATUITY_ENTERED:
                return ctx.getString(R.string.transaction_state_gratuity_entered);
            case PIN_DIGIT_ENTERED:
                return ctx.getString(R.string.transaction_state_pin_digit_entered);
            case PIN_ENTERED:
                return ctx.getString(R.string.transaction_state_pin_entered);
            case WAIT_FOR_APP_SELECTION:
                return ctx.getString(R.string.transaction_state_wait_for_app_selection);
            case WAIT_FOR_PIN:
                return ctx.getString(R.string.transaction_state_wait_for_pin);
            case ASK_DCC:
                return ctx.getString(R.string.transaction_state_ask_dcc);
            case DCC_ACCEPTED:
                return ctx.getString(R.string.transaction_state_dcc_accepted);
            case DCC_REJECTED:
                return ctx.getString(R.string.transaction_state_dcc_rejected);
            case ASK_SIGNATURE:
                return ctx.getString(R.string.transaction_state_ask_signature);
            case FINAL_STATUS_REACHED:
                return ctx.getString(R.string.transaction_state_final_status_reached);
            case CARD_REMOVED:
                return ctx.getString(R.string.transaction_state_card_removed);
            case BALANCE_QUERY_STARTED:
                return ctx.getString(R.string.transaction_state_balance_query_started);
            case BALANCE_QUERY_COMPLETED:
                return ctx.getString(R.string.transaction_state_balance_query_completed);
            case BALANCE_QUERY_ACQUIRED:
                return ctx.getString(R.string.transaction_state_balance_query_acquired);
            case LOAD_STARTED:
                return ctx.getString(R.string.transaction_state_load_started);
            case LOAD_COMPLETED:
                return ctx.getString(R.string.transaction_state_load_completed);
            case CARD_METHOD_SELECTED:
                return ctx.getString(R.string.transaction_state_card_method_selected);
        }
        // Any TenderStates constant without a case above is shown by its constant name,
        // untranslated.
        return newState.name();
    }
}
