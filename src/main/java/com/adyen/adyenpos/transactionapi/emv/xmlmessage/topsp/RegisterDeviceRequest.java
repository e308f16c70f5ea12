/*
 * Collects device registration details through setters and serializes them into a SOAP envelope
 * for a registerDevice call. getXmlMessage streams the fields through an XmlPull serializer into a
 * string. The six required fields are written unconditionally in a fixed order, while
 * terminalApiVersion and store appear only when non-empty. The setters must therefore be called
 * before getXmlMessage, which also logs the pretty-printed XML and the debug summary each time it
 * runs.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RegisterDeviceRequest {

    private static final String tag = "adyen-lib-" + RegisterDeviceRequest.class.getSimpleName();

	// required fields
	private String appId;
	private String merchantAccount;
	private String terminalId;
	private String terminalSerialNumber;
	private String terminalBrand;
	private String terminalType;

	// optional fields
	private String terminalApiVersion;
	private String store;


	/**
	 * Returns "" when any serializer call throws, because xmlMessage is assigned only after
	 * endDocument succeeds. The exception is passed to LogDiagnose and is not rethrown, so callers
	 * must check for an empty string.
	 */
	public String getXmlMessage() {
		String xmlMessage = "";

		XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

		try {
            serializer.setOutput(writer);
            // Writes the XML declaration with UTF-8 encoding and standalone set to yes.
            serializer.startDocument("UTF-8", true);
			serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
			// The xsd and xsi prefixes are declared by writing xmlns attributes directly with an
			// empty namespace.
			serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            
			serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
			// The elements inside Body use the posregistration namespace, which differs from the
			// posregistersync namespace used by SyncActionRequest.
			serializer.startTag("http://posregistration.services.adyen.com", "registerDevice");
			{
				serializer.startTag("http://posregistration.services.adyen.com", "request");
				{
					// The required elements are emitted in this order whether or not their setter
					// was called. Reordering these blocks changes the element order of the
					// message.
					serializer.startTag("http://posregistration.services.adyen.com", "appId");
					serializer.text(appId);
					serializer.endTag("http://posregistration.services.adyen.com", "appId");
					
					serializer.startTag("http://posregistration.services.adyen.com", "merchantAccount");
					serializer.text(merchantAccount);
					serializer.endTag("http://posregistration.services.adyen.com", "merchantAccount");
					
					serializer.startTag("http://posregistration.services.adyen.com", "terminalId");
					serializer.text(terminalId);
					serializer.endTag("http://posregistration.services.adyen.com", "terminalId");

					serializer.startTag("http://posregistration.services.adyen.com", "terminalSerialNumber");
					serializer.text(terminalSerialNumber);
					serializer.endTag("http://posregistration.services.adyen.com", "terminalSerialNumber");

					serializer.startTag("http://posregistration.services.adyen.com", "terminalBrand");
					serializer.text(terminalBrand);
					serializer.endTag("http://posregistration.services.adyen.com", "terminalBrand");

					serializer.startTag("http://posregistration.services.adyen.com", "terminalType");
					serializer.text(terminalType);
					serializer.endTag("http://posregistration.services.adyen.com", "terminalType");

					// optional fields
					if(!Text.isEmptyOrNull(terminalApiVersion)) {
						serializer.startTag("http://posregistration.services.adyen.com", "terminalApiVersion");
						serializer.text(terminalApiVersion);
						serializer.endTag("http://posregistration.services.adyen.com", "terminalApiVersion");
					}

					if(!Text.isEmptyOrNull(store)) {
						serializer.startTag("http://posregistration.services.adyen.com", "store");
						serializer.text(store);
						serializer.endTag("http://posregistration.services.adyen.com", "store");
					}

				}
				
				serializer.endTag("http://posregistration.services.adyen.com", "request");
			}
			serializer.endTag("http://posregistration.services.adyen.com", "registerDevice");
		    serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
			serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
			serializer.endDocument();
			
			// Reached only after endDocument has finished writing the document into the writer.
			xmlMessage = writer.toString();
		} catch (Exception e) {
            LogDiagnose.e(tag, "", e, false);
		}

        // Logging runs even after a failure, in which case the empty string is passed.
        XmlUtil.logPrettyXml(xmlMessage);

        Log.i(tag, debug());

		return xmlMessage;
	}

	//	setters
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMerchantAccount(String merchantAccount) {
		this.merchantAccount = merchantAccount;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

    public void setTerminalSerialNumber(String terminalSerialNumber) {
		this.terminalSerialNumber = terminalSerialNumber;
	}

	public void setTerminalBrand(String terminalBrand) {
		this.terminalBrand = terminalBrand;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public void setTerminalApiVersion(String terminalApiVersion) {
		this.terminalApiVersion = terminalApiVersion;
	}

	public void setStore(String store) {
		this.store = store;
	}

	//	for debugging purposes
	public String debug() {
		StringBuilder result = new StringBuilder();
		result.append("\n\nRegisterDeviceRequest\n");
		result.append("-----------------\n");
		result.append("merchantAccount       : "
				+ merchantAccount);
		result.append("\n");
		result.append("appId      : "
				+ appId);
		result.append("\n");
		result.append("store      : "
				+ store);
		result.append("\n");
		result.append("terminalId: " + terminalId + "\n");
		result.append("terminalType: " + terminalType + "\n");
		result.append("terminalApiVersion: " + terminalApiVersion + "\n");
		result.append("terminalSerialNumber: " + terminalSerialNumber + "\n");
		result.append("-----------------\n");

		return result.toString();
	}


}
