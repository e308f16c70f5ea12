package com.adyen.posregister;

/**
 * tender options.
 *
 */
public enum TenderOptions {
    /**
     * receipt handler: if the POS client wants to handle receipts.
     */
    ReceiptHandler,
    /**
     * attendant action handler: if the POS client wants to handle attendant action requests.
     */
    AttendantActionHandler,
    /**
     * get additional data.
     */
    GetAdditionalData,
    /**
     * keyed card details handler.
     */
    KeyedCardDetailsHandler,
    /**
     * no process.
     */
    NoProcess,
    /**
     * keyed entry.
     */
    KeyedEntry,
    /**
     * reset current tender.
     */
    ResetCurrentTender,
    /**
     * bypass pin.
     */
    BypassPin,
    /**
     * don't print receipt.
     */
    DontPrintReceipt,
    /**
     * ask for a gratuity.
     */
    AskGratuity,
    /**
     * allow partial authorisation.
     */
    AllowPartialAuthorisation;
}
