package com.adyen.posregister;

/**
 * Actions that modify a tender that has already been created. Several act on an earlier tender's
 * receipt, signature, referral or manual card entry.
 */
public enum ModifyStates {
    // Value set when receipt from a previous tender has been printed.
    ReceiptPrinted,
    // Provide value for amount adjustment for this tender
    AdjustAmount,
    // Cancel the tender.
    Cancel,
    // In case a tender is open to manual intervention like amount validation or referral, can be forwarded with this tender modification
    JustProcess,
    // Value set when any signature on the receipt of a previous tender has been verified.
    SignatureVerified,
    // The value set when a referral at the POS has been approved and Adyen can continue sending
    // an authorisation request to the issuer.
    Referral,
    // In case the tender will be processed manually, card data can be provided with this tender
    // modification
    CardDetailsProvided,
    // The Terminal Application has been upgraded or updated (new Terminal API version number) and acknowledges the data
    // provided by the POS Register Service when identifying the terminal. This action should be performed after a Terminal API version
    // upgrade or update has been performed and provides the new Terminal API version to Adyen. If not performed, identifying the terminal
    // will continue to indicate that the Terminal Application upgrade or update has to be performed.
    DataAcknowledged;


}
