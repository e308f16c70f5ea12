/*
 * Builds the SOAP message for a registerApp call. getXmlMessage writes the Envelope, Body,
 * registerApp and request elements into a StringWriter through an XmlSerializer, and fills appId
 * and merchantAccount from the inherited getters. If serialization fails, the exception is logged
 * and an empty string is returned, so callers must read "" as a failed build.
 */
package com.adyen.adyenpos.registrationapi;

import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.XmlUtil;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * The registerApp request (see {@link com.adyen.services.posregistration.RegisterAppRequest}) as the SOAP
 * message the library sends to the Adyen PosRegistration service.
 */
public class RegisterAppRequest extends com.adyen.services.posregistration.RegisterAppRequest {

    private static final String tag = "adyen-lib-" + RegisterAppRequest.class.getSimpleName();
    /**
     * Namespace of the registerApp, request and field elements; the Envelope and Body elements use
     * the SOAP envelope namespace instead.
     */
    private static final String NS = "http://posregistration.services.adyen.com";

    public String getXmlMessage() {
        // Stays empty unless serialization reaches endDocument, so a failure part-way never
        // returns a truncated document.
        String xmlMessage = "";

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            // Writes the XML declaration with UTF-8 encoding and standalone set to true.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.startTag(NS, "registerApp");
            serializer.startTag(NS, "request");

            serializer.startTag(NS, "appId");
            // A null field becomes an empty element rather than being left out, so a built message
            // always has both appId and merchantAccount.
            serializer.text(getAppId() == null ? "" : getAppId());
            serializer.endTag(NS, "appId");

            serializer.startTag(NS, "merchantAccount");
            serializer.text(getMerchantAccount() == null ? "" : getMerchantAccount());
            serializer.endTag(NS, "merchantAccount");

            serializer.endTag(NS, "request");
            serializer.endTag(NS, "registerApp");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.endDocument();

            xmlMessage = writer.toString();
        } catch (Exception e) {
            LogDiagnose.e(tag, "", e, false);
        }

        // The message is logged even when it is empty, that is, also after a failure.
        XmlUtil.logPrettyXml(xmlMessage);
        return xmlMessage;
    }
}
