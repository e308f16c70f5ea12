/*
 * Serializes a transaction sync request into a SOAP envelope for the posregistersync service and
 * logs both the pretty-printed XML and a plain-text dump of the request. getXmlMessage writes the
 * posRegisterId and, when a transaction list is set, one TransactionItem element per entry, all in
 * the posregistersync namespace inside the SOAP Body. getXmlMessage calls debug after serializing,
 * so every message build also logs the request contents.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.library.util.XmlUtil;
import com.adyen.services.posregistersync.TransactionItem;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class TransactionSyncRequest extends com.adyen.services.posregistersync.TransactionSyncRequest {
    final private static String tag = "adyen-lib-" + TransactionSyncRequest.class.getSimpleName();

    /**
     * Returns the XML as a string, or an empty string when any serializer call throws. The
     * exception is logged through LogDiagnose and not rethrown, so callers must treat an empty
     * result as failure. The logging after the try block runs in both cases.
     */
    public String getXmlMessage() {
        String _result = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // The true argument makes the XML declaration say standalone="yes".
            serializer.startDocument("UTF-8", true);
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            // The xsd and xsi prefixes are written as literal attributes, while the envelope and
            // service namespaces are passed to startTag with no setPrefix call before them, so
            // their prefixes are chosen by the serializer.
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.startTag("http://posregistersync.services.adyen.com", "transactionSync");
            serializer.startTag("http://posregistersync.services.adyen.com", "request");
            serializer.startTag("http://posregistersync.services.adyen.com", "posRegisterId");
            serializer.text(getPosRegisterId());
            serializer.endTag("http://posregistersync.services.adyen.com", "posRegisterId");
            // A null list leaves out the transactionList element entirely, while an empty list
            // still writes an empty transactionList element.
            if (getTransactionList() != null) {
                serializer.startTag("http://posregistersync.services.adyen.com", "transactionList");
                for (TransactionItem transactionItem : getTransactionList()) {
                    serializer.startTag("http://posregistersync.services.adyen.com", "TransactionItem");
                    serializer.startTag("http://posregistersync.services.adyen.com", "terminalId");
                    serializer.text(transactionItem.getTerminalId());
                    serializer.endTag("http://posregistersync.services.adyen.com", "terminalId");
                    serializer.startTag("http://posregistersync.services.adyen.com", "batchId");
                    serializer.text(transactionItem.getBatchId());
                    serializer.endTag("http://posregistersync.services.adyen.com", "batchId");
                    serializer.startTag("http://posregistersync.services.adyen.com", "transactionId");
                    serializer.text(transactionItem.getBatchId());
                    serializer.endTag("http://posregistersync.services.adyen.com", "transactionId");
                    serializer.startTag("http://posregistersync.services.adyen.com", "transactionData");
                    // The transactionData bytes are decoded with the platform default charset and
                    // written as element text, which the serializer escapes as needed.
                    serializer.text(new String(transactionItem.getTransactionData()));
                    serializer.endTag("http://posregistersync.services.adyen.com", "transactionData");
                    serializer.endTag("http://posregistersync.services.adyen.com", "TransactionItem");
                }
                serializer.endTag("http://posregistersync.services.adyen.com", "transactionList");
            }
            serializer.endTag("http://posregistersync.services.adyen.com", "request");
            serializer.endTag("http://posregistersync.services.adyen.com", "transactionSync");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");

            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.endDocument();
            // _result is assigned only after endDocument succeeds, so a partly written document is
            // never returned.
            _result = writer.toString();
        } catch (Exception e) {
            LogDiagnose.e(tag, "", e, false);
        }
        XmlUtil.logPrettyXml(_result);
        Log.i(tag, debug());
        return _result;
    }

    /**
     * Builds a plain-text summary of posRegisterId and each transaction item for logging. A null
     * transaction list prints only the header and the register id.
     */
    public String debug() {
        StringBuilder result = new StringBuilder();
        result.append("\n\nTransactionSyncRequest\n");
        result.append("----------------------\n");
        result.append("posRegisterId       : " + getPosRegisterId() + "\n");
        if (getTransactionList() != null) {
            for (TransactionItem transaction : getTransactionList()) {
                result.append("TransactionItem\n");
                result.append("terminalId     : " + transaction.getTerminalId() + "\n");
                result.append("batchId        : " + transaction.getBatchId() + "\n");
                result.append("transactionId  : " + transaction.getBatchId() + "\n");
                result.append("TransactionData: " + Util.getCondensedString(new String(transaction.getTransactionData())) + "\n");
            }
        }
        return result.toString();
    }
}
