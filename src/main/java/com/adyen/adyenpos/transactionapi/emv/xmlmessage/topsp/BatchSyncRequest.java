/*
 * Serializes a batch sync request into a SOAP envelope with XmlSerializer. getXmlMessage writes
 * the register id and, when a batch list exists, one BatchSync element per entry holding terminal
 * id, batch id and processor data. It then logs the pretty-printed XML and the debug() summary.
 * Both methods read the same inherited getters, so the logged summary matches what was serialized.
 * The message string is assigned only after endDocument, so a serializer failure yields the empty
 * initial string rather than a half-written document.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.library.util.XmlUtil;
import com.adyen.services.posregistersync.BatchSync;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class BatchSyncRequest extends com.adyen.services.posregistersync.BatchSyncRequest {
	private static final String tag = "adyen-lib-" + BatchSyncRequest.class.getSimpleName();
	
	public String getXmlMessage() {
        // Stays empty unless every serializer step below completes.
        String xmlMessage = "";

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // The true flag marks the XML declaration as standalone.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.startTag("http://posregistersync.services.adyen.com", "batchSync");
            serializer.startTag("http://posregistersync.services.adyen.com", "request");
            serializer.startTag("http://posregistersync.services.adyen.com", "posRegisterId");
            serializer.text(getPosRegisterId());
            serializer.endTag("http://posregistersync.services.adyen.com", "posRegisterId");
            // With a null list the batchSyncList element is left out entirely, while an empty list
            // still writes an empty batchSyncList element.
            if (getBatchSyncList() != null) {
                serializer.startTag("http://posregistersync.services.adyen.com", "batchSyncList");
                for (BatchSync sync : getBatchSyncList()) {
                    serializer.startTag("http://posregistersync.services.adyen.com", "BatchSync");

                    serializer.startTag("http://posregistersync.services.adyen.com", "terminalId");
                    serializer.text(sync.getTerminalId());
                    serializer.endTag("http://posregistersync.services.adyen.com", "terminalId");
                    serializer.startTag("http://posregistersync.services.adyen.com", "batchId");
                    serializer.text(sync.getBatchId());
                    serializer.endTag("http://posregistersync.services.adyen.com", "batchId");
                    serializer.startTag("http://posregistersync.services.adyen.com", "syncToProcessorData");
                    // The raw bytes become text in the platform default charset, so non-ASCII
                    // content depends on that setting.
                    serializer.text(new String(sync.getSyncToProcessorData()));
                    serializer.endTag("http://posregistersync.services.adyen.com", "syncToProcessorData");

                    serializer.endTag("http://posregistersync.services.adyen.com", "BatchSync");
                }
                serializer.endTag("http://posregistersync.services.adyen.com", "batchSyncList");
            }
            serializer.endTag("http://posregistersync.services.adyen.com", "request");
			serializer.endTag("http://posregistersync.services.adyen.com", "batchSync");
			serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.endDocument();

            xmlMessage = writer.toString();
        } catch (Exception e) {
            // Logs the failure and falls through, so callers receive the empty string and must
            // treat it as a failed build.
            LogDiagnose.e(tag, "", e, true);
        }
        
        XmlUtil.logPrettyXml(xmlMessage);
        Log.i(tag, debug());
        
        return xmlMessage;		
	}
	
    public String debug() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\nBatchSyncRequest\n");
        builder.append("----------------\n");
        builder.append("posRegisterId       : " + getPosRegisterId() + "\n");
        // Uses the same null guard as the serializer, so the summary lists exactly the entries
        // that were written.
        if (getBatchSyncList() != null) {
            for (BatchSync sync : getBatchSyncList()) {
                builder.append("BatchSync\n");
                builder.append("terminalId         : " + sync.getTerminalId() + "\n");
                builder.append("batchId            : " + sync.getBatchId() + "\n");
                // Decoded with the default charset, the same way getXmlMessage writes these bytes.
                builder.append("syncToProcessorData: " + Util.getCondensedString(new String(sync.getSyncToProcessorData()))
                        + "\n");
            }
        }
        return builder.toString();
    }  	
}
