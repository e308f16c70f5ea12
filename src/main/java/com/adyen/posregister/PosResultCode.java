package com.adyen.posregister;

import com.adyen.services.payment.PosAcquirerResponse;

/**
 * Maps Adyen response result codes with a consolidated status.
 */
public enum PosResultCode
{
    /**
     * Fallback returned by both converters when no constant matches, so it must stay in the enum.
     */
    UNKNOWN,
    APPROVED,
    DECLINED,
    REFERRAL,
    // NOTE: RefusedReferral is not mapped
    ERROR,
    //  CallYourBank is handled as refused

    // Refused Result Codes - NOTE: the additionalData["refusalReason"] value from the response includes more description
    BLOCK_CARD,
    // CVC Declined is handled as refused
    CARD_EXPIRED,
    // Declined Non Generic maps to refused, IssuerBlocked maps to refused, Invalid Pin maps to refused, Invalid pin, Stolen card handled as refused.
    INVALID_AMOUNT,
    INVALID_CARD,
    ISSUER_UNAVAILABLE,
    NOT_SUPPORTED,
    ///  Incorrect Pin maps to refused
    NOT_ENOUGH_BALANCE,
    // Pin tries exceeded is mapped to refused

    // Pending means the payment is 3DS ,Boleto or similar
    PENDING,

    // Cancelled due to customer still at POS or transaction cancelled for other reasons
    CANCELLED,

    // Error Result Codes - NOTE: the additionalData["refusalReason"] value from the response includes more description
    ACQUIRER_FRAUD,
    FRAUD,
    // Invalid Amount maps as its included as a fraud code, so there is no invalid amount error code.
    // Not supported within country maps as its included as a fraud code, so there is no invalid amount error code.

    // For tender amount cancellations
    PARTIALLY_APPROVED,

    // POS Register Error Codes
    TERMINAL_IN_USE,
    RECEIPT_NOT_PRINTED,
    TERMINAL_UNAVAILABLE,
    INVALID_MERCHANT,
    UNFINISHED_TENDER,
    TERMINAL_NOT_CONFIGURED,

    // Payment terminal error codes
    SHOPPER_CANCELLED,
    INVALID_PIN,
    PIN_TRIES_EXCEEDED,
    PIN_VALIDATION_NOT_POSSIBLE,
    WITHDRAWAL_AMOUNT_EXCEEDED,
    WITHDRAWAL_COUNT_EXCEEDED;

    /**
     * Exact, case-sensitive match on the constant name. A null or unmatched string returns UNKNOWN
     * instead of throwing as valueOf would. Example: "DECLINED" gives DECLINED, "Declined" gives
     * UNKNOWN.
     */
    public static PosResultCode convertGenericResponseCode(String resultCode) {
        for (PosResultCode c : values())
        {
            if (c.name().equals(resultCode)) return c;
        }
        return UNKNOWN;
    }

    /**
     * The acquirer's authorisation response code takes precedence over resultCode. "65" gives
     * WITHDRAWAL_COUNT_EXCEEDED and "61" gives WITHDRAWAL_AMOUNT_EXCEEDED; any other code, or a
     * null response, falls back to the name match.
     */
    public static PosResultCode convertGenericResponseCode(String resultCode, PosAcquirerResponse posAcquirerResponse) {
        if (posAcquirerResponse != null && "65".equals(posAcquirerResponse.getAuthorisationResponseCode()))
        {
            return WITHDRAWAL_COUNT_EXCEEDED;
        }
        else if (posAcquirerResponse != null && "61".equals(posAcquirerResponse.getAuthorisationResponseCode()))
        {
            return WITHDRAWAL_AMOUNT_EXCEEDED;
        }
        return convertGenericResponseCode(resultCode);
    }
}
