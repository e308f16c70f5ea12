/*
 * Serialises a synchronise request into a SOAP envelope string with the Android XmlPull
 * serializer, and logs a summary of the request. getXmlMessage writes merchantAccount and
 * terminalId unconditionally, then each optional configuration element only when it carries a
 * value. These go in a fixed order inside Envelope, Body, synchronise and request. debug() is
 * called after every serialisation attempt, whether it succeeded or not.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.posregister.SynchroniseRequest;
import com.adyen.util.Text;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class SyncDeviceRequest extends SynchroniseRequest {

	private static final String tag = "adyen-lib-"
			+ SyncDeviceRequest.class.getSimpleName();

	/**
	 * Returns "" if the serializer throws; the writer's contents are read only after endDocument,
	 * so a partly written envelope is never returned.
	 */
	public String getXmlMessage() {
		String xmlMessage = "";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Declares UTF-8 encoding with standalone set to true.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
			// Namespace declarations are written as ordinary attributes with an empty namespace;
			// the element namespaces get their prefixes from the serializer, as no setPrefix call
			// is made.
			serializer.attribute("", "xmlns:xsd",
					"http://www.w3.org/2001/XMLSchema");
			serializer.attribute("", "xmlns:xsi",
					"http://www.w3.org/2001/XMLSchema-instance");
			{
				// The bare braces only indent the code to mirror element nesting; each startTag
				// must be matched by its endTag in reverse order.
				serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
				{
					serializer.startTag("http://posregister.services.adyen.com",
							"synchronise");
					{
						serializer.startTag("http://posregister.services.adyen.com",
								"request");
						{
							serializer.startTag("http://posregister.services.adyen.com",
									"merchantAccount");
							serializer.text(getMerchantAccount());
							serializer.endTag("http://posregister.services.adyen.com",
									"merchantAccount");
							serializer.startTag("http://posregister.services.adyen.com",
									"terminalId");
							serializer.text(getTerminalId());
							serializer.endTag("http://posregister.services.adyen.com",
									"terminalId");
							// Sent only when non-null; the array is converted with new String and
							// written as element text, which the serializer escapes.
							if (getSyncToTerminal() != null) {
								serializer.startTag("http://posregister.services.adyen.com",	"syncToTerminal");
								serializer.text(new String(getSyncToTerminal()));
								serializer.endTag("http://posregister.services.adyen.com", "syncToTerminal");
							}
							// An empty version string is treated like null and omitted.
							if (!Text.isEmptyOrNull(getTerminalConfigUpdateVersion())) {
								serializer.startTag("http://posregister.services.adyen.com", "terminalConfigUpdateVersion");
								serializer.text(getTerminalConfigUpdateVersion());
								serializer.endTag("http://posregister.services.adyen.com",
										"terminalConfigUpdateVersion");
							}
							// A value of 0 counts as unset, so an install order or total length of
							// 0 is never sent.
							if (getTerminalConfigUpdateInstallOrder() != 0) {
								serializer.startTag("http://posregister.services.adyen.com", "terminalConfigUpdateInstallOrder");
								serializer.text(Integer.toString(getTerminalConfigUpdateInstallOrder()));
								serializer.endTag("http://posregister.services.adyen.com","terminalConfigUpdateInstallOrder");
							}
							if (getTerminalConfigUpdateTotalLength() != 0) {
								serializer.startTag("http://posregister.services.adyen.com","terminalConfigUpdateTotalLength");
								serializer.text(Integer.toString(getTerminalConfigUpdateTotalLength()));
								serializer.endTag("http://posregister.services.adyen.com","terminalConfigUpdateTotalLength");
							}
							if (getTerminalConfigUpdate() != null) {
								serializer.startTag("http://posregister.services.adyen.com","terminalConfigUpdate");
								serializer.text(new String(getTerminalConfigUpdate()));
								serializer.endTag("http://posregister.services.adyen.com","terminalConfigUpdate");
							}
						}
						serializer.endTag("http://posregister.services.adyen.com", "request");
					}
					serializer.endTag("http://posregister.services.adyen.com", "synchronise");
				}
				serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
			}
			serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
			serializer.endDocument();
			xmlMessage = writer.toString();
		} catch (Exception e) {
			// The exception is reported through LogDiagnose and swallowed, so callers see only an
			// empty string.
			LogDiagnose.e(tag, "", e, true);
		}

		Log.i(tag, debug());
		return xmlMessage;
	}

	/**
	 * Summarises every field for the log; the two arrays show their length and condensed text, or
	 * empty strings when null.
	 */
	public String debug() {
		StringBuilder debugString = new StringBuilder();

		debugString.append("\n\nSyncDeviceRequest\n");
		debugString.append("---------------------\n");
		debugString.append("merchantAccount: ").append(getMerchantAccount()).append("\n");
		debugString.append("terminalId: ").append(getTerminalId()).append("\n");
		debugString.append("syncToTerminal length: ").append((getSyncToTerminal()!=null?getSyncToTerminal().length:"")).append("\n");
		debugString.append("syncToTerminal: ").append((getSyncToTerminal()!=null?Util.getCondensedString(new String(getSyncToTerminal())):"")).append("\n");
		debugString.append("terminalConfigUpdate length: ").append((getTerminalConfigUpdate()!=null?getTerminalConfigUpdate().length:"")).append("\n");
		debugString.append("terminalConfigUpdate: ").append((getTerminalConfigUpdate()!=null?Util.getCondensedString(new String(getTerminalConfigUpdate())):"")).append("\n");
		debugString.append("terminalConfigUpdateVersion: ").append(getTerminalConfigUpdateVersion()).append("\n");
		debugString.append("terminalConfigUpdateInstallOrder: ").append(getTerminalConfigUpdateInstallOrder()).append("\n");
		debugString.append("terminalConfigUpdateTotalLength: ").append(getTerminalConfigUpdateTotalLength()).append("\n");
		debugString.append("---------------------\n");
		return debugString.toString();
	}
}
