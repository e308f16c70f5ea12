/*
 * Pairs each event constant with a code string returned by getEventCode. The codes range from
 * single letters to camel-case words, and each is kept exactly as declared.
 */
package com.adyen.adyenpos.util;

// contains the events
public enum JsonCommunicationEvents {
    ADDITIONAL_DATA("addDataAvailable"),
    ADJUST_AMOUNT("adjustAmount"),
    AMOUNTS("amounts"),
    APP_SELECTED("appSelected"),
    ASK_GRATUITY("askGratuity"),
    BEEP_OK("beepOk"),
    BEEP_ALERT("beepAlert"),
    CANCEL_TRANSACTION("cancelTransaction"),
    CANCELLED("cancelled"),
    CARD_PRESENT_EVENT("cardPresent"),
    CARD_SWIPED("cardSwiped"),
    CARD_REMOVED("cardRemoved"),
    CARD_UNSUPPORTED("cardUnsupported"),
    CHECK_SIGNATURE_EVENT("checkSignature"),
    COMMAND_EVENT("C"),
    CONFIRM_END_STATE("confirmEndstate"),
    /**
     * Shares the code cardUnsupported with CARD_UNSUPPORTED, so a lookup from code to constant
     * cannot tell the two apart and yields whichever constant it checks first.
     */
    CONTACTLES_CARD_UNSUPPORTED("cardUnsupported"),
    DCC_OFFERED("willOfferDcc"),
    DCC_ACCEPTED("dccAccepted"),
    DCC_REJECTED("dccRejected"),
    DEBUG_EVENT("D"),
    EMPTY("empty"),
    END_OF_TRANSACTION("endOfTx"),
    /**
     * FAILED and OK use upper-case codes, unlike the camel-case codes around them, so code
     * comparisons must respect case.
     */
    FAILED("FAILED"),
    FALLBACK_TO_SWIPE("fallbackToSwipe"),
    INFO_EVENT("I"),
    MERCHANT_RECEIPT_EVENT("merchantReceipt"),
    OK("OK"),
    PIN_DIGIT_ENTERED("digitEntered"),
    PIN_DIGIT_DELETED("digitDeleted"),
    PIN_ENTERED("pinEntered"),
    PIN_VERIFIED("pinVerified"), // pin is verified successfully
    RECEIPTS_EVENT("receipts"),
    RESTART("restart"),
    START_TRANSACTION("starttx"),
    TRANSACTION_SUMMARY("txSummary"),
    UI_EVENT("uiEvent"),
    WAIT_FOR_PIN("waitForPin");

    private String eventCode;

    JsonCommunicationEvents(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventCode() {
        return eventCode;
    }

}
