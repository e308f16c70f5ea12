/*
 * Serializes a diagnose sync request into a SOAP envelope. getXmlMessage writes the event type,
 * identifiers, timestamp, platform, component details and three keys, each only when it is set,
 * then appends the data payload. It then logs the pretty XML and the debug() text. Element order
 * inside request follows the sequence of the checks below, so moving a block changes the output
 * order. The result is assigned only after endDocument, so any failure returns the empty initial
 * string.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class DiagnoseSyncRequest extends com.adyen.services.posregistersync.DiagnoseSyncRequest {
	private static final String tag = "adyen-lib-" + DiagnoseSyncRequest.class.getSimpleName();
	
	/**
	 * Builds the message anew on each call from the current getter values, so changes made between
	 * calls show up in the next result.
	 */
	public String getXmlMessage() {		
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String xmlMessage = "";

        try {
            serializer.setOutput(writer);
            // true marks the XML declaration as standalone.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.startTag("http://posregistersync.services.adyen.com", "diagnoseSync");
            serializer.startTag("http://posregistersync.services.adyen.com", "request");
            // Enum-typed fields are written by constant name. String fields are skipped when null
            // or empty, so an empty value and an unset one produce the same message.
            if (getEventType() != null) {
                serializer.startTag("http://posregistersync.services.adyen.com", "eventType");
                serializer.text(getEventType().name());
                serializer.endTag("http://posregistersync.services.adyen.com", "eventType");
            }

            // Each of the blocks below is independent, so any subset of these elements may appear.
            if (!Text.isEmptyOrNull(getAppId())) {
                serializer.startTag("http://posregistersync.services.adyen.com", "appId");
                serializer.text(getAppId());
                serializer.endTag("http://posregistersync.services.adyen.com", "appId");
            }
            if (!Text.isEmptyOrNull(getPosRegisterConfiguredName())) {
                serializer.startTag("http://posregistersync.services.adyen.com", "posRegisterConfiguredName");
                serializer.text(getPosRegisterConfiguredName());
                serializer.endTag("http://posregistersync.services.adyen.com", "posRegisterConfiguredName");
            }
            if (!Text.isEmptyOrNull(getUniqueTerminalId())) {
                serializer.startTag("http://posregistersync.services.adyen.com", "uniqueTerminalId");
                serializer.text(getUniqueTerminalId());
                serializer.endTag("http://posregistersync.services.adyen.com", "uniqueTerminalId");
            }
            if (!Text.isEmptyOrNull(getTimeStamp())) {
                serializer.startTag("http://posregistersync.services.adyen.com", "timeStamp");
                serializer.text(getTimeStamp());
                serializer.endTag("http://posregistersync.services.adyen.com", "timeStamp");
            }
            if (getPaymentDevicePlatform() != null) {
                serializer.startTag("http://posregistersync.services.adyen.com", "paymentDevicePlatform");
                serializer.text(getPaymentDevicePlatform().name());
                serializer.endTag("http://posregistersync.services.adyen.com", "paymentDevicePlatform");
            }
            if (!Text.isEmptyOrNull(getComponent())) {
                serializer.startTag("http://posregistersync.services.adyen.com", "component");
                serializer.text(getComponent());
                serializer.endTag("http://posregistersync.services.adyen.com", "component");
            }
            if (!Text.isEmptyOrNull(getComponentDetail())) {
                serializer.startTag("http://posregistersync.services.adyen.com", "componentDetail");
                serializer.text(getComponentDetail());
                serializer.endTag("http://posregistersync.services.adyen.com", "componentDetail");
            }
            if (!Text.isEmptyOrNull(getKey1())) {
                serializer.startTag("http://posregistersync.services.adyen.com", "key1");
                serializer.text(getKey1());
                serializer.endTag("http://posregistersync.services.adyen.com", "key1");
            }
            if (!Text.isEmptyOrNull(getKey2())) {
                serializer.startTag("http://posregistersync.services.adyen.com", "key2");
                serializer.text(getKey2());
                serializer.endTag("http://posregistersync.services.adyen.com", "key2");
            }
            if (!Text.isEmptyOrNull(getKey3())) {
                serializer.startTag("http://posregistersync.services.adyen.com", "key3");
                serializer.text(getKey3());
                serializer.endTag("http://posregistersync.services.adyen.com", "key3");
            }

            // data is always written, Base64-encoded
            serializer.startTag("http://posregistersync.services.adyen.com", "data");
            // NO_WRAP keeps the Base64 output on one line, so no line breaks end up inside the
            // element text; for example, the three bytes of "abc" become "YWJj". The string
            // becomes bytes in the platform default charset. A null payload throws here, and the
            // catch below turns that into an empty message.
            byte[] encodedBytes = Base64.encode(getData().getBytes(), Base64.NO_WRAP);
            serializer.text(new String(encodedBytes));
            serializer.endTag("http://posregistersync.services.adyen.com", "data");

            serializer.endTag("http://posregistersync.services.adyen.com", "request");
            serializer.endTag("http://posregistersync.services.adyen.com", "diagnoseSync");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.endDocument();

            xmlMessage = writer.toString();
        } catch (Exception e) {
            // The failure goes only to the Android log; the method then continues and returns the
            // empty string.
            Log.e(tag, "", e);
        }
           
        XmlUtil.logPrettyXml(xmlMessage);
        Log.i(tag, debug());
        
        return xmlMessage;
	}
	
    public String debug() {
        // Uses the superclass toString as the summary, so the logged text is whatever that class
        // renders, not a view of the XML built above.
        return super.toString();
    }	
}
