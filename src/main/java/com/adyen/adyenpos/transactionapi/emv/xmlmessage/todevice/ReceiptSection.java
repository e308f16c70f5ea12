package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

/**
 * A receipt section of a terminal's message: parsed as {@link com.adyen.xmlmessage.ReceiptSection} does.
 */
public class ReceiptSection extends com.adyen.xmlmessage.ReceiptSection {
}
