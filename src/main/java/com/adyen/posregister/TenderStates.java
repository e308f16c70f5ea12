package com.adyen.posregister;

/**
 * States a tender can be reported in. Code that stores ordinal() depends on declaration order:
 * inserting a constant shifts every later one. StatusTenderResponse.debug() prints the constant
 * name, so renaming a constant changes the logged state. The names are used exactly as declared.
 */
public enum TenderStates {
    /**
     * inital.
     */
    INITIAL,

    /**
     * tender created.
     */
    TENDER_CREATED,

    /**
     * card inserted.
     */
    CARD_INSERTED,

    /**
     * card swiped.
     */
    CARD_SWIPED,

    /**
     * wait for app selection.
     */
    WAIT_FOR_APP_SELECTION,

    /**
     * application selected.
     */
    APPLICATION_SELECTED,

    /**
     * wait for amount adjust.
     */
    WAIT_FOR_AMOUNT_ADJUSTMENT,

    /**
     * enter a gratuity value.
     */
    ASK_GRATUITY,

    /**
     * gratuity amount entered.
     */
    GRATUITY_ENTERED,

    /**
     * ask dcc.
     */
    ASK_DCC,

    /**
     * the dcc was accepted.
     */
    DCC_ACCEPTED,

    /**
     * the dcc was rejected.
     */
    DCC_REJECTED,

    /**
     * processing.
     */
    PROCESSING_TENDER,

    /**
     * wait for pin.
     */
    WAIT_FOR_PIN,

    /**
     * pin digit.
     */
    PIN_DIGIT_ENTERED,

    /**
     * pin entered.
     */
    PIN_ENTERED,

    /**
     * enter card details.
     */
    PROVIDE_CARD_DETAILS,

    /**
     * card details provided.
     */
    CARD_DETAILS_PROVIDED,

    /**
     * go on to the next step: where the POS does the printing.
     */
    PRINT_RECEIPT,

    /**
     * go on. Receipt has been printed by the POS.
     */
    RECEIPT_PRINTED,

    /**
     * referred.
     */
    REFERRAL,

    /**
     * referred checked.
     */
    REFERRAL_CHECKED,

    ASK_SIGNATURE,

    CHECK_SIGNATURE,

    SIGNATURE_CHECKED,

    /**
     * additional data available.
     */
    ADDITIONAL_DATA_AVAILABLE,

    /**
     * error.
     */
    ERROR,

    /**
     * approved.
     */
    APPROVED,

    /**
     * declined.
     */
    DECLINED,

    /**
     * cancelling the tender.
     */
    CANCELLED,

    /**
     * Tender has been acknowledged.
     */
    ACKNOWLEDGED,

    /**
     * final status.
     */
    FINAL_STATUS_REACHED,

    /**
     * card removed.
     */
    CARD_REMOVED,

    /**
     * balance query.
     */
    BALANCE_QUERY_STARTED,

    BALANCE_QUERY_COMPLETED,

    BALANCE_QUERY_ACQUIRED,

    LOAD_STARTED,

    LOAD_COMPLETED,

    CARD_METHOD_SELECTED,

    CARD_MKE,

    WAIT_FOR_MKE,

    /**
     * unknown.
     */
    UNKNOWN,

    /**
     * beep alert.
     */
    BEEP_ALERT,

    BEEP_OK,

    /**
     * contactless.
     */
    CONTACTLES_CARD_UNSUPPORTED,

    /**
     * swipe.
     */
    SWIPE_CARD
}
