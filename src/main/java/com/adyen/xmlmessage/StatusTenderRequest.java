package com.adyen.xmlmessage;

import android.util.Xml;

import com.adyen.library.util.LogDiagnose;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * The statusTender request (see {@link com.adyen.posregister.StatusTenderRequest}) as the SOAP message the
 * library sends to the payment device.
 */
public class StatusTenderRequest extends com.adyen.posregister.StatusTenderRequest {

    private static final String TAG = "adyen-lib-" + StatusTenderRequest.class.getSimpleName();
    private static final String NS = "http://posregister.services.adyen.com";

    public String getXmlMessage() {
        String xmlMessage = "";

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.startTag(NS, "statusTender");
            serializer.startTag(NS, "request");

            serializer.startTag(NS, "merchantAccount");
            serializer.text(getMerchantAccount() == null ? "" : getMerchantAccount());
            serializer.endTag(NS, "merchantAccount");

            serializer.startTag(NS, "terminalId");
            serializer.text(getTerminalId() == null ? "" : getTerminalId());
            serializer.endTag(NS, "terminalId");

            if (getTenderReference() != null) {
                serializer.startTag(NS, "tenderReference");
                serializer.text(getTenderReference());
                serializer.endTag(NS, "tenderReference");
            }

            serializer.endTag(NS, "request");
            serializer.endTag(NS, "statusTender");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.endDocument();

            xmlMessage = writer.toString();
        } catch (Exception e) {
            LogDiagnose.e(TAG, "", e, false);
        }

        return xmlMessage;
    }
}
