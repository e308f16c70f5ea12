/*
 * Serialises an update-tender request into a SOAP envelope string using an XmlSerializer from
 * android.util.Xml. getXmlMessage reads the inherited request fields and writes the Envelope,
 * Body, updateTender and request wrappers, then the fields in a fixed order. merchantAccount,
 * terminalId and process are always written, while the other fields are omitted when null. The
 * output is buffered in a StringWriter, and an empty string is returned if any serializer call
 * throws.
 */
package com.adyen.xmlmessage;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.util.Text;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Class that represents the update tender request with the Adyen SoapServices
 */
public class UpdateTenderRequest extends com.adyen.posregister.UpdateTenderRequest {

    /**
     * Log tag, which resolves to "adyen-lib-UpdateTenderRequest"; used by the failure log and by
     * the debug() log.
     */
    private static final String TAG = "adyen-lib-" + UpdateTenderRequest.class.getSimpleName();

    /**
     * Builds the XML from the field values at the time of the call, so every setter must run
     * first. Exceptions are caught inside, so callers get an empty string on failure instead of an
     * exception.
     */
    public String getXmlMessage() {

        // Replaced only after endDocument succeeds, so the empty string marks a failed
        // serialisation.
        String xmlMessage = "";

        // serializer to easily compose the xml payload
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            // the serializer supplies us with a collection of xml methods which we use to
            // compose the xml request message
            serializer.setOutput(writer);
            // The XML declaration with UTF-8 encoding and standalone true has to be written before
            // any tag.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            // The xsd and xsi prefixes are declared as literal attributes on Envelope, in the
            // empty namespace.
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            // updateTender wraps request, and every field is a child of request; the wrappers are
            // closed in reverse order at the end.
            serializer.startTag("http://posregister.services.adyen.com", "updateTender");
            serializer.startTag("http://posregister.services.adyen.com", "request");

            // merchantAccount
            serializer.startTag("http://posregister.services.adyen.com", "merchantAccount");
            // merchantAccount and terminalId are written without a null check.
            serializer.text(getMerchantAccount());
            serializer.endTag("http://posregister.services.adyen.com", "merchantAccount");

            // terminalId
            serializer.startTag("http://posregister.services.adyen.com", "terminalId");
            serializer.text(getTerminalId());
            serializer.endTag("http://posregister.services.adyen.com", "terminalId");

            // tenderReference
            if(getTenderReference() != null) {
                // Without a tender reference the element is left out and the request carries no
                // tenderReference at all.
                serializer.startTag("http://posregister.services.adyen.com", "tenderReference");
                serializer.text(getTenderReference());
                serializer.endTag("http://posregister.services.adyen.com", "tenderReference");
            }

            // modifyState
            if(getModifyState() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "modifyState");
                // modifyState is sent as its enum constant name.
                serializer.text(getModifyState().name());
                serializer.endTag("http://posregister.services.adyen.com", "modifyState");
            }

            // attendantActionResultCode
            if(getAttendantActionResultCode() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "attendantActionResultCode");
                // The attendant action result is likewise sent as its enum constant name.
                serializer.text(getAttendantActionResultCode().name());
                serializer.endTag("http://posregister.services.adyen.com", "attendantActionResultCode");
            }

            // card
            if(getCard() != null) {
                // Once card is present, number, expiryMonth and expiryYear are always written in
                // that order.
                serializer.startTag("http://posregister.services.adyen.com", "card");
                // number
                serializer.startTag("http://posregister.services.adyen.com", "number");
                serializer.text(getCard().getNumber());
                serializer.endTag("http://posregister.services.adyen.com", "number");
                // expiryMonth
                serializer.startTag("http://posregister.services.adyen.com", "expiryMonth");
                serializer.text(getCard().getExpiryMonth());
                serializer.endTag("http://posregister.services.adyen.com", "expiryMonth");
                // expiryYear
                serializer.startTag("http://posregister.services.adyen.com", "expiryYear");
                serializer.text(getCard().getExpiryYear());
                serializer.endTag("http://posregister.services.adyen.com", "expiryYear");
                // holderName, only when present
                if (!Text.isEmptyOrNull(getCard().getHolderName())) {
					// Unlike the other card fields, holderName is skipped when Text.isEmptyOrNull
					// flags it, so an empty name produces no element at all.
					serializer.startTag("http://posregister.services.adyen.com", "holderName");
					serializer.text(getCard().getHolderName());
					serializer.endTag("http://posregister.services.adyen.com", "holderName");
                }
                serializer.endTag("http://posregister.services.adyen.com", "card");
            }

            // adjustAmount
            if(getAdjustAmount() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "adjustAmount");
                serializer.startTag("http://common.services.adyen.com", "currency");
                serializer.text(getAdjustAmount().getCurrency());
                serializer.endTag("http://common.services.adyen.com", "currency");
                serializer.startTag("http://common.services.adyen.com", "value");
                // The value is turned into text by concatenation, so a value of 500 is written as
                // "500"; currency and value sit in the common namespace.
                serializer.text("" + getAdjustAmount().getValue());
                serializer.endTag("http://common.services.adyen.com", "value");
                serializer.endTag("http://posregister.services.adyen.com", "adjustAmount");
            }

            // authCode
            if(getAuthCode() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "authCode");
                // authCode is written as given whenever it is non-null.
                serializer.text(getAuthCode());
                serializer.endTag("http://posregister.services.adyen.com", "authCode");
            }

            // process
            serializer.startTag("http://posregister.services.adyen.com", "process");
            // process is written on every request as the literal text true or false, whatever the
            // other fields hold.
            serializer.text(isProcess() ? "true" : "false");
            serializer.endTag("http://posregister.services.adyen.com", "process");

            // additionalData
            if(getAdditionalData() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "additionalData");
                // Entries are written as stored, in the map's iteration order, with no filtering,
                // unlike CreateTenderRequest which drops entries with an empty or null key or
                // value.
                for (Map.Entry<String, String> entry : getAdditionalData().entrySet()) {
                    // entry
                    serializer.startTag("", "entry");
                    // key
                    serializer.startTag("", "key");
                    serializer.text(entry.getKey());
                    serializer.endTag("", "key");
                    // value
                    serializer.startTag("", "value");
                    serializer.text(entry.getValue());
                    serializer.endTag("", "value");
                    // end entry
                    serializer.endTag("", "entry");
                }
                serializer.endTag("http://posregister.services.adyen.com", "additionalData");
            }

            // Closing innermost first matches the opening order above; endDocument then closes
            // anything still open and flushes the output.
            serializer.endTag("http://posregister.services.adyen.com", "request");
            serializer.endTag("http://posregister.services.adyen.com", "updateTender");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.endDocument();

            // Reached only when all the writes above succeeded.
            xmlMessage = writer.toString();

        } catch (Exception e) {
            // Failures are logged through LogDiagnose, and xmlMessage stays empty.
            LogDiagnose.e(TAG, "", e, true);
        }
        // debug() is logged after the try block, on both the success and the failure path.
        Log.i(TAG, debug());

        return xmlMessage;
    }

    @Override
    public String debug() {
        return super.debug();
    }
}
