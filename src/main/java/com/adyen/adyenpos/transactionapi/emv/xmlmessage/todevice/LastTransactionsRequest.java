/*
 * Builds the SOAP envelope for a txStoreQuery that asks a terminal for its stored transactions. A
 * constructor fixes the merchant account and terminal id, and optionally either a transaction
 * count or a tender reference. getXmlMessage then writes the envelope with Android's XmlSerializer
 * into a string. The same object can build the message any number of times, since writing changes
 * no fields.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import android.text.TextUtils;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class LastTransactionsRequest {

    private static final String tag = "adyen-lib-" + LastTransactionsRequest.class.getSimpleName();

    private static final String BODY_TAG = "Body";
    private static final String ENVELOPE_TAG = "Envelope";
    private static final String TX_STORE_QUERY_TAG = "txStoreQuery";
    private static final String REQUEST_TAG = "request";
    private static final String MERCHANT_ACCOUNT_TAG = "merchantAccount";
    private static final String TERMINAL_ID_TAG = "terminalId";
    private static final String MAX_TRANSACTION_TAG = "maxTransaction";
    private static final String TENDER_REFERENCE_TAG = "tenderReference";

    private String merchantAccount;
    private String terminalId;
    /**
     * Stays 0 unless the count constructor is used; a value of 0 or below means no maxTransaction
     * element is written.
     */
    private int maxTransactions;
    private String tenderReference;

    public LastTransactionsRequest(String merchantAccount, String terminalId) {
        this.merchantAccount = merchantAccount;
        this.terminalId = terminalId;
    }

    public LastTransactionsRequest(String merchantAccount, String terminalId, int maxTransactions) {
        this(merchantAccount, terminalId);
        this.maxTransactions = maxTransactions;
    }

    public LastTransactionsRequest(String merchantAccount, String terminalId, String tenderReference) {
        this(merchantAccount, terminalId);
        this.tenderReference = tenderReference;
    }

	/**
	 * Writes Envelope, Body, txStoreQuery and request in that nesting and closes them in reverse
	 * order, because the serializer needs end tags that match the open ones. Any exception is
	 * logged and an empty string is returned instead of a partial document.
	 */
	public String getXmlMessage() {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String result = "";
		try {
			xml.setOutput(writer);
			xml.startDocument("UTF-8", true);

			// The xmlns attributes are written as plain attributes with an empty namespace,
			// declaring the xsd, xsi and pos prefixes on the envelope element.
			xml.startTag("http://schemas.xmlsoap.org/soap/envelope/", ENVELOPE_TAG);
			xml.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			xml.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			xml.attribute("", "xmlns:pos", "http://posregister.services.adyen.com");

			xml.startTag("http://schemas.xmlsoap.org/soap/envelope/", BODY_TAG);

			xml.startTag("http://posregister.services.adyen.com", TX_STORE_QUERY_TAG);

			xml.startTag("http://posregister.services.adyen.com", REQUEST_TAG);

            xml.startTag("http://posregister.services.adyen.com", MERCHANT_ACCOUNT_TAG);
            xml.text(merchantAccount);
            xml.endTag("http://posregister.services.adyen.com", MERCHANT_ACCOUNT_TAG);

			xml.startTag("http://posregister.services.adyen.com", TERMINAL_ID_TAG);
			xml.text(terminalId);
			xml.endTag("http://posregister.services.adyen.com", TERMINAL_ID_TAG);

            // At most one selector is sent: a positive count wins over a tender reference, and an
            // empty or null reference adds nothing, leaving only merchant account and terminal id
            // in the request.
            if (maxTransactions > 0) {
                xml.startTag("http://posregister.services.adyen.com", MAX_TRANSACTION_TAG);
                xml.text(String.valueOf(maxTransactions));
                xml.endTag("http://posregister.services.adyen.com", MAX_TRANSACTION_TAG);
            } else if (!TextUtils.isEmpty(tenderReference)){
                xml.startTag("http://posregister.services.adyen.com", TENDER_REFERENCE_TAG);
                xml.text(String.valueOf(tenderReference));
                xml.endTag("http://posregister.services.adyen.com", TENDER_REFERENCE_TAG);
            }

			xml.endTag("http://posregister.services.adyen.com", REQUEST_TAG);

            xml.endTag("http://posregister.services.adyen.com", TX_STORE_QUERY_TAG);

			xml.endTag("http://schemas.xmlsoap.org/soap/envelope/", BODY_TAG);

			xml.endTag("http://schemas.xmlsoap.org/soap/envelope/", ENVELOPE_TAG);

			xml.endDocument();

			result = writer.toString();
		} catch (Exception e) {
			LogDiagnose.e(tag, "Error occured when building LastTransactions request", e, true);
		}
		return result;
	}

}
