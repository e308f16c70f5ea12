package com.adyen.library.util;

/**
 * Per-transaction options, where the presence of a constant carries its meaning. Renaming a
 * constant changes name() and reordering changes ordinal(). Either change affects any code that
 * stores or compares those values.
 */
public enum TenderOptions {
    /**
     * The first receipt will be printed using the PrintHandler.
     */
    ReceiptHandler,
    /**
     * All attendant actions will be sent to this handler, which will notify the
     * timings of SAPI actions to the client.
     */
    AttendantActionHandler,
    /**
     * additionaldata (masked PAN, card type etc) will be requested as part of
     * the transaction workflow.
     */
    GetAdditionalData,
    /**
     * If this property is added, the library asks the application for the card
     * details.
     */
    KeyedCardDetailsHandler,
    /**
     * Avoid chip card processing to achieve better result when doing keyed and
     * swiped entry at the same time.
     */
    NoProcess,
    /**
     * Enable keyed entry on this transaction. Will be activated during
     * processTender and disabled at the end of processTender.
     */
    KeyedEntry,
    /**
     * Disables pin requirement during the card processing, Allows to avoid
     * input pin when card does not have pin.
     */
    BypassPin, DontPrintReceipt,
    /**
     * Asks the customer for a gratuity amount (tips) before performing the
     * authorization
     */
    AskGratuity,

    /**
     * Partial Authorisation indicates that an authorisation for only part of
     * the amount that was requested took place. Every transaction can be
     * approved with a lower amount than requested under the condition that the
     * shopper agrees to pay the lower amount. A transaction can be declined for
     * only part of the amount requested.
     */
    AllowPartialAuthorisation,

    /**
     * Avoid using contactless processing to achieve better result. In this case the
     * chip-programming needs to be deleted.
     */
    NoCTLS
}
