package com.adyen.library;

/**
 * The kinds of receipt that can be produced for a transaction.
 */
public enum ReceiptType {

    /**
     * Declaration order fixes ordinal(), so reordering changes any stored ordinal values.
     */
    CardHolderReceipt,

    MerchantReceipt
}
