/*
 * Serializes a log sync request into a SOAP envelope. getXmlMessage always writes terminal id,
 * timestamp, tender reference and the Base64-encoded log data, and adds pspReference and the
 * platform name only when they are set. It then logs the pretty XML and debug(). The message is
 * assigned only after endDocument, so a failure anywhere yields the empty initial string.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class LogSyncRequest extends com.adyen.services.posregistersync.LogSyncRequest {
	private static final String tag = "adyen-lib-" + LogSyncRequest.class.getSimpleName();
	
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

			serializer.startTag("http://posregistersync.services.adyen.com", "logSync");
			serializer.startTag("http://posregistersync.services.adyen.com", "request");
			serializer.startTag("http://posregistersync.services.adyen.com", "uniqueTerminalId");
			serializer.text(getUniqueTerminalId());
			serializer.endTag("http://posregistersync.services.adyen.com", "uniqueTerminalId");
			serializer.startTag("http://posregistersync.services.adyen.com", "timeStamp");
			serializer.text(getTimeStamp());
			serializer.endTag("http://posregistersync.services.adyen.com", "timeStamp");
			// An empty or null pspReference leaves the element out instead of writing an empty
			// one.
			if (!Text.isEmptyOrNull(getPspReference())) {
				serializer.startTag("http://posregistersync.services.adyen.com", "pspReference");
				serializer.text(getPspReference());
				serializer.endTag("http://posregistersync.services.adyen.com", "pspReference");
			}
			serializer.startTag("http://posregistersync.services.adyen.com", "tenderReference");
			serializer.text(getTenderReference());
			serializer.endTag("http://posregistersync.services.adyen.com", "tenderReference");
			serializer.startTag("http://posregistersync.services.adyen.com", "logData");
            // NO_WRAP keeps the encoded log on a single line. The log text becomes bytes in the
            // platform default charset, and a null log throws, which the catch below turns into an
            // empty result.
            byte[] encodedBytes = Base64.encode(getLogData().getBytes(), Base64.NO_WRAP);
			serializer.text(new String(encodedBytes));
			serializer.endTag("http://posregistersync.services.adyen.com", "logData");
			// Platform is the last child of request and is written by enum constant name.
			if (getPaymentDevicePlatform() != null) {
				serializer.startTag("http://posregistersync.services.adyen.com", "paymentDevicePlatform");
				serializer.text(getPaymentDevicePlatform().name());
				serializer.endTag("http://posregistersync.services.adyen.com", "paymentDevicePlatform");
			}
			serializer.endTag("http://posregistersync.services.adyen.com", "request");
			serializer.endTag("http://posregistersync.services.adyen.com", "logSync");
			serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
			serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
			serializer.endDocument();

			xmlMessage = writer.toString();
		} catch (Exception e) {
			// The failure is reported, then execution falls through to logging and returning the
			// empty string.
			LogDiagnose.e(tag, "", e, false);
		}
		
		XmlUtil.logPrettyXml(xmlMessage);
		Log.i(tag, debug());

		return xmlMessage;
	}
	
	public String debug() {
		// The summary is the superclass toString, not a rendering of the XML.
		return super.toString();
	}

}
