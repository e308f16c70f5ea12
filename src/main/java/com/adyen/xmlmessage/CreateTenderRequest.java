/*
 * Serialises a create-tender request into a SOAP envelope string using an XmlSerializer from
 * android.util.Xml. getXmlMessage reads the fields inherited from the posregister request plus the
 * local tenderOptions list. It writes the Envelope, Body, createTender and request wrappers, then
 * each field in a fixed order inside request. Mandatory fields are always written, while optional
 * ones appear only when their getter returns non-null. The whole document is buffered in a
 * StringWriter and returned as one string, or as an empty string if serialisation throws.
 */
package com.adyen.xmlmessage;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.TenderOptions;
import com.adyen.util.Text;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Class to represent the {@link CreateTenderRequest} message body.
 */
public class CreateTenderRequest extends com.adyen.posregister.CreateTenderRequest {

    /**
     * Log tag, which resolves to "adyen-lib-CreateTenderRequest"; used both by the diagnose log on
     * failure and by the info log of debug().
     */
    private static final String TAG = "adyen-lib-" + CreateTenderRequest.class.getSimpleName();

    /**
     * Tender options sent in the options element. Null leaves the element out, while an empty list
     * still writes an empty options element.
     */
    private List<TenderOptions> tenderOptions;

    /**
     * Builds the request XML in a single pass from the field values at the moment of the call, so
     * every setter must run before this. Any exception thrown while writing is caught, so callers
     * receive an empty string instead of an exception and must check for it.
     */
    public String getXmlMessage() {

        // Stays empty unless every serializer call succeeds, which makes the empty string the
        // failure signal returned to the caller.
        String xmlMessage = "";

        XmlSerializer serializer = Xml.newSerializer();
        // Collects the serializer output in memory; the serializer writes into it only after
        // setOutput binds it.
        StringWriter writer = new StringWriter();

        try {
            // the serializer supplies us with a collection of xml methods which we use to
            // compose the xml request message
            serializer.setOutput(writer);
            // Writes the XML declaration with UTF-8 encoding and standalone set to true; it has to
            // come before the first startTag.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            // The xsd and xsi prefixes are declared as literal attributes named xmlns:xsd and
            // xmlns:xsi on Envelope, in the empty namespace.
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            // createTender wraps request, and the fields below are children of request; these
            // wrappers are closed in reverse order at the end of the try block.
            serializer.startTag("http://posregister.services.adyen.com", "createTender");
            serializer.startTag("http://posregister.services.adyen.com", "request");

            // merchantAccount
            serializer.startTag("http://posregister.services.adyen.com", "merchantAccount");
            // merchantAccount, terminalId and reference are written with no null check, unlike the
            // optional fields that follow.
            serializer.text(getMerchantAccount());
            serializer.endTag("http://posregister.services.adyen.com", "merchantAccount");

            // terminalId
            serializer.startTag("http://posregister.services.adyen.com", "terminalId");
            serializer.text(getTerminalId());
            serializer.endTag("http://posregister.services.adyen.com", "terminalId");
            
            // reference
            serializer.startTag("http://posregister.services.adyen.com", "reference");
            serializer.text(getReference());
            serializer.endTag("http://posregister.services.adyen.com", "reference");

            // shopperReference
            if(getShopperReference() != null) {
                // This and each later optional element is omitted entirely when its getter returns
                // null, rather than written empty.
                serializer.startTag("http://posregister.services.adyen.com", "shopperReference");
                serializer.text(getShopperReference());
                serializer.endTag("http://posregister.services.adyen.com", "shopperReference");
            }

            // shopperEmail
            if(getShopperEmail() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "shopperEmail");
                serializer.text(getShopperEmail());
                serializer.endTag("http://posregister.services.adyen.com", "shopperEmail");
            }

            // transactionType
            if(getTransactionType() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "transactionType");
                // The transaction type is sent as its enum constant name, so renaming a constant
                // changes the value put on the wire.
                serializer.text(getTransactionType().name());
                serializer.endTag("http://posregister.services.adyen.com", "transactionType");
            }

            // amount
            if(getAmount() != null) {
                // Amounts nest currency and value in the common namespace inside an element of the
                // posregister namespace; gratuityAmount below uses the same shape.
                serializer.startTag("http://posregister.services.adyen.com", "amount");
                serializer.startTag("http://common.services.adyen.com", "currency");
                serializer.text(getAmount().getCurrency());
                serializer.endTag("http://common.services.adyen.com", "currency");
                serializer.startTag("http://common.services.adyen.com", "value");
                // Concatenating with an empty string turns the value into its text form, so a
                // value of 1250 is written as "1250".
                serializer.text("" + getAmount().getValue());
                serializer.endTag("http://common.services.adyen.com", "value");
                serializer.endTag("http://posregister.services.adyen.com", "amount");
            }

            // gratuityAmount
            if(getGratuityAmount() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "gratuityAmount");
                serializer.startTag("http://common.services.adyen.com", "currency");
                serializer.text(getGratuityAmount().getCurrency());
                serializer.endTag("http://common.services.adyen.com", "currency");
                serializer.startTag("http://common.services.adyen.com", "value");
                serializer.text("" + getGratuityAmount().getValue());
                serializer.endTag("http://common.services.adyen.com", "value");
                serializer.endTag("http://posregister.services.adyen.com", "gratuityAmount");
            }

            // recurring (contract)
            if(getRecurring() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "recurring");
                // Once recurring is present its contract is always written, and
                // recurringDetailName is added only when non-null; both children sit in the
                // payment namespace.
                serializer.startTag("http://payment.services.adyen.com", "contract");
                serializer.text(getRecurring().getContract());
                serializer.endTag("http://payment.services.adyen.com", "contract");
                if(getRecurring().getRecurringDetailName() != null) {
                    serializer.startTag("http://payment.services.adyen.com", "recurringDetailName");
                    serializer.text(getRecurring().getRecurringDetailName());
                    serializer.endTag("http://payment.services.adyen.com", "recurringDetailName");
                }
                serializer.endTag("http://posregister.services.adyen.com", "recurring");
            }

            // options
            if(getTenderOptions() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "options");
                // Each option becomes its own TenderOptions element holding the enum constant
                // name, in list order; a duplicate in the list is written twice.
                for (TenderOptions to : getTenderOptions()) {
                    // option
                    serializer.startTag("http://posregister.services.adyen.com", "TenderOptions");
                    serializer.text(to.name());
                    serializer.endTag("http://posregister.services.adyen.com", "TenderOptions");

                }
                serializer.endTag("http://posregister.services.adyen.com", "options");
            }

            // additionalData
            if(getAdditionalData() != null) {
                serializer.startTag("http://posregister.services.adyen.com", "additionalData");
                for (Map.Entry<String, String> entry : getAdditionalData().entrySet()) {

                    // Entries whose key or value is flagged by Text.isEmptyOrNull are dropped, so
                    // a map holding only such entries still yields an empty additionalData
                    // element.
                    if(Text.isEmptyOrNull(entry.getKey()) || Text.isEmptyOrNull(entry.getValue())) {
                        continue;
                    }

                    // entry
                    serializer.startTag("", "entry");
                    // key
                    serializer.startTag("", "key");
                    // The entry, key and value elements use the empty namespace, while
                    // additionalData itself is in the posregister namespace.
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

            // store
            if(getStore() != null) {
                // store is the last child of request when present.
                serializer.startTag("http://posregister.services.adyen.com", "store");
                serializer.text(getStore());
                serializer.endTag("http://posregister.services.adyen.com", "store");
            }

            // End tags are closed innermost first; endDocument then closes anything still open and
            // flushes the output before the writer is read.
            serializer.endTag("http://posregister.services.adyen.com", "request");
            serializer.endTag("http://posregister.services.adyen.com", "createTender");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.endDocument();

            // Reached only when all the writes above succeeded.
            xmlMessage = writer.toString();

        } catch (Exception e) {
            // Failures are reported through LogDiagnose and leave xmlMessage as the empty string.
            LogDiagnose.e(TAG, "", e, true);
        }
        // debug() is logged after the try block, so it runs on both the success and the failure
        // path.
        Log.i(TAG, debug());

        return xmlMessage;
    }

    /**
     * Returns the stored list itself, which getXmlMessage iterates when it builds the options
     * element.
     */
    public List<TenderOptions> getTenderOptions() {
        return tenderOptions;
    }

    public void setTenderOptions(List<TenderOptions> tenderOptions) {
        this.tenderOptions = tenderOptions;
    }

    @Override
    public String debug() {
        return super.debug();
    }
}
