/*
 * Serialises an update-tender request into a SOAP envelope string with the Android XmlPull
 * serializer. getXmlMessage always writes merchantAccount, terminalId and process. It adds the
 * remaining request elements only when they are non-null, and nests card, amount and additional
 * data as child elements. The order of the calls is the order of elements in the output. The
 * summary from the inherited debug() is logged after each attempt.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.util.Text;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class UpdateTenderRequest extends com.adyen.posregister.UpdateTenderRequest {
	private static final String TAG = "adyen-lib-"
			+ UpdateTenderRequest.class.getSimpleName();

	public String getXmlMessage() {
		String xmlMessage = "";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		// Any exception is reported via LogDiagnose and the method returns "", since xmlMessage is
		// set only after endDocument completes.
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
			serializer.attribute("", "xmlns:xsd","http://www.w3.org/2001/XMLSchema");
			serializer.attribute("", "xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
			serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
			// Envelope, Body, updateTender and request stay open until the matching endTag calls
			// near the end, which must close them in reverse order.
			serializer.startTag("http://posregister.services.adyen.com", "updateTender");
			serializer.startTag("http://posregister.services.adyen.com", "request");
			// merchantAccount and terminalId are always written, without a null check.
			serializer.startTag("http://posregister.services.adyen.com", "merchantAccount");
			serializer.text(getMerchantAccount());
			serializer.endTag("http://posregister.services.adyen.com", "merchantAccount");
			serializer.startTag("http://posregister.services.adyen.com", "terminalId");
			serializer.text(getTerminalId());
			serializer.endTag("http://posregister.services.adyen.com", "terminalId");

			if (getTenderReference() != null) {
				serializer.startTag("http://posregister.services.adyen.com", "tenderReference");
				serializer.text(getTenderReference());
				serializer.endTag("http://posregister.services.adyen.com", "tenderReference");
			}
			// Enum fields are sent by their constant name().
			if (getModifyState() != null) {
				serializer.startTag("http://posregister.services.adyen.com", "modifyState");
				serializer.text(getModifyState().name());
				serializer.endTag("http://posregister.services.adyen.com", "modifyState");
			}
			if (getAttendantActionResultCode() != null) {
				serializer.startTag("http://posregister.services.adyen.com","attendantActionResultCode");
				serializer.text(getAttendantActionResultCode().name());
				serializer.endTag("http://posregister.services.adyen.com","attendantActionResultCode");
			}
			// Number, expiry month and expiry year are written whenever a card is present; holder
			// name is added only when non-empty.
			if (getCard() != null) {
				serializer.startTag("http://posregister.services.adyen.com", "card");
				serializer.startTag("http://posregister.services.adyen.com", "number");
				serializer.text(getCard().getNumber());
				serializer.endTag("http://posregister.services.adyen.com", "number");
				serializer.startTag("http://posregister.services.adyen.com", "expiryMonth");
				serializer.text(getCard().getExpiryMonth());
				serializer.endTag("http://posregister.services.adyen.com", "expiryMonth");
				serializer.startTag("http://posregister.services.adyen.com", "expiryYear");
				serializer.text(getCard().getExpiryYear());
				serializer.endTag("http://posregister.services.adyen.com", "expiryYear");

				if (!Text.isEmptyOrNull(getCard().getHolderName())) {
					serializer.startTag("http://posregister.services.adyen.com", "holderName");
					serializer.text(getCard().getHolderName());
					serializer.endTag("http://posregister.services.adyen.com", "holderName");
				}
				serializer.endTag("http://posregister.services.adyen.com", "card");
			}
			if (getAdjustAmount() != null) {
				serializer.startTag("http://posregister.services.adyen.com", "adjustAmount");
				// The amount's currency and value sit in a different namespace from the
				// surrounding request elements.
				serializer.startTag("http://common.services.adyen.com", "currency");
				serializer.text(getAdjustAmount().getCurrency());
				serializer.endTag("http://common.services.adyen.com", "currency");
				serializer.startTag("http://common.services.adyen.com", "value");
				// getValue() is converted by string concatenation, so it is sent exactly in its
				// string form.
				serializer.text("" + getAdjustAmount().getValue());
				serializer.endTag("http://common.services.adyen.com", "value");
				serializer.endTag("http://posregister.services.adyen.com", "adjustAmount");
			}
			if (getAuthCode() != null) {
				serializer.startTag("http://posregister.services.adyen.com", "authCode");
				serializer.text(getAuthCode());
				serializer.endTag("http://posregister.services.adyen.com", "authCode");
			}

			// process is always sent, as "true" or "false".
			serializer.startTag("http://posregister.services.adyen.com", "process");
			serializer.text(isProcess() ? "true" : "false");
			serializer.endTag("http://posregister.services.adyen.com", "process");

			// Each map entry becomes an entry element with key and value children in no namespace,
			// in the map's iteration order.
			if(getAdditionalData() != null) {
				serializer.startTag("http://posregister.services.adyen.com", "additionalData");
				for(Map.Entry<String, String> entry : getAdditionalData().entrySet()) {
					serializer.startTag("", "entry");
					serializer.startTag("", "key");
					serializer.text(entry.getKey());
					serializer.endTag("", "key");
					serializer.startTag("", "value");
					serializer.text(entry.getValue());
					serializer.endTag("", "value");
					serializer.endTag("", "entry");
				}
				serializer.endTag("http://posregister.services.adyen.com", "additionalData");
			}

			serializer.endTag("http://posregister.services.adyen.com", "request");
			serializer.endTag("http://posregister.services.adyen.com", "updateTender");
			serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
			serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
			serializer.endDocument();

			xmlMessage = writer.toString();
		} catch (Exception e) {
			LogDiagnose.e(TAG, "", e, true);
		}

		// Logged even when serialisation failed.
		Log.i(TAG, debug());
		return xmlMessage;
	}

	/**
	 * Adds nothing to the inherited summary.
	 */
	@Override
	public String debug() {
		return super.debug();
	}
}
