/*
 * Serializes a cancel-or-refund modification request into a SOAP envelope. The operation element's
 * name is the string given to the constructor, so one class serves several operations.
 * getXmlMessage writes the inherited fields in a fixed order: merchant account, original
 * reference, optional reference, an amount only for scheduleRefund, optional additional data
 * entries and optional POS request data. The XML and a debug summary are logged before return. Any
 * exception during serialization is reported through LogDiagnose and yields an empty string.
 */
package com.adyen.adyenpos.modificationapi;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.XmlUtil;
import com.adyen.services.payment.PosCancelOrRefundModificationRequest;
import com.adyen.util.Text;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * cancel or refund modification request, exposes the XML conversion function
 */
public class CancelOrRefundPosModificationRequest extends
        PosCancelOrRefundModificationRequest {

    private static final String tag = "adyen-lib-" + CancelOrRefundPosModificationRequest.class.getSimpleName();
    /**
     * Only set in the constructor. It is used as both the start and end tag name of the body
     * element, so it must be a valid XML element name.
     */
    private String operation;

    public CancelOrRefundPosModificationRequest(String operation) {
        this.operation = operation;
    }

    public String getXmlMessage() {
        // Assigned only after endDocument succeeds, so a failure at any step leaves "" as the
        // returned value.
        String ret = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            String ns_SOAPENV = "http://schemas.xmlsoap.org/soap/envelope/";
            String ns_payment = "http://payment.services.adyen.com";
            String ns_common = "http://common.services.adyen.com";
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.setPrefix("soap", ns_SOAPENV);
            serializer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.setPrefix("xsi",
                    "http://www.w3.org/2001/XMLSchema-instance");
            // Declared before Envelope so that payment-namespace elements get the ns0 prefix and
            // the currency and value elements get ns1.
            serializer.setPrefix("ns0", ns_payment);
            serializer.setPrefix("ns1", ns_common);
            serializer.startTag(ns_SOAPENV, "Envelope");
            serializer.startTag(ns_SOAPENV, "Body");
            serializer.startTag(ns_payment, operation);
            serializer.startTag(ns_payment, "modificationRequest");

            serializer.startTag(ns_payment, "merchantAccount");
            serializer.text(getMerchantAccount());
            serializer.endTag(ns_payment, "merchantAccount");

            // Always written, even as an empty element when there is no original reference. The
            // reference below is omitted entirely when empty.
            serializer.startTag(ns_payment, "originalReference");
            if (!Text.isEmptyOrNull(getOriginalReference())) {
                serializer.text(getOriginalReference());
            }
            serializer.endTag(ns_payment, "originalReference");

            if (!Text.isEmptyOrNull(getReference())) {
                serializer.startTag(ns_payment, "reference");
                serializer.text(getReference());
                serializer.endTag(ns_payment, "reference");
            }

            // sending amount only makes sense in case of scheduleRefund
            if("scheduleRefund".equalsIgnoreCase(operation) && getModificationAmount() != null) {
	            // Reached only when operation equals scheduleRefund ignoring case, for example
	            // "ScheduleRefund", and an amount is set. The wrapper is in the payment namespace
	            // while currency and value are in the common namespace. A value of 1250 is written
	            // as the text "1250".
	            serializer.startTag(ns_payment, "modificationAmount");
	            serializer.startTag(ns_common, "currency");
	            serializer.text(getModificationAmount().getCurrency());
	            serializer.endTag(ns_common, "currency");
	            serializer.startTag(ns_common, "value");
	            serializer.text(Long.toString(getModificationAmount().getValue()));
	            serializer.endTag(ns_common, "value");
	            serializer.endTag(ns_payment, "modificationAmount");
	        }
            
            // Skipped when the map is null or empty. Otherwise one entry element per mapping is
            // written in the map's iteration order, with unqualified entry, key and value names.
            if ((getAdditionalData() != null) && (getAdditionalData().size() > 0)) {
                serializer.startTag(ns_payment, "additionalData");
                for (Map.Entry<String, String> entry : getAdditionalData()
                        .entrySet()) {
                    serializer.startTag("", "entry");
                    serializer.startTag("", "key");
                    serializer.text(entry.getKey());
                    serializer.endTag("", "key");
                    serializer.startTag("", "value");
                    serializer.text(entry.getValue());
                    serializer.endTag("", "value");
                    serializer.endTag("", "entry");
                }
                serializer.endTag(ns_payment, "additionalData");
            }
            // The block depends only on the object being non-null. Once inside, all eight child
            // elements are always written in this fixed order, each left empty when its value is
            // empty or null.
            if (getPosRequestData() != null) {
                serializer.startTag(ns_payment, "posRequestData");
                serializer.startTag(ns_payment, "amountAuthorised");
                if (!Text.isEmptyOrNull(getPosRequestData()
                        .getAmountAuthorised())) {
                    serializer.text(getPosRequestData().getAmountAuthorised());
                }
                serializer.endTag(ns_payment, "amountAuthorised");
                serializer.startTag(ns_payment,
                        "originatorsTransactionReference");
                if (!Text.isEmptyOrNull(getPosRequestData()
                        .getOriginatorsTransactionReference())) {
                    serializer
                            .text(getPosRequestData()
                                    .getOriginatorsTransactionReference());
                }
                serializer.endTag(ns_payment,
                        "originatorsTransactionReference");
                serializer.startTag(ns_payment, "srcId");
                if (!Text.isEmptyOrNull(getPosRequestData().getSrcId())) {
                    serializer.text(getPosRequestData().getSrcId());
                }
                serializer.endTag(ns_payment, "srcId");
                serializer.startTag(ns_payment, "tenderReference");
                if (!Text.isEmptyOrNull(getPosRequestData()
                        .getTenderReference())) {
                    serializer
                            .text(getPosRequestData().getTenderReference());
                }
                serializer.endTag(ns_payment, "tenderReference");
                serializer.startTag(ns_payment, "terminalIdentification");
                if (!Text.isEmptyOrNull(getPosRequestData()
                        .getTerminalIdentification())) {
                    serializer.text(getPosRequestData()
                            .getTerminalIdentification());
                }
                serializer.endTag(ns_payment, "terminalIdentification");
                serializer.startTag(ns_payment, "transactionType");
                if (!Text.isEmptyOrNull(getPosRequestData()
                        .getTransactionType())) {
                    serializer
                            .text(getPosRequestData().getTransactionType());
                }
                serializer.endTag(ns_payment, "transactionType");
                serializer.startTag(ns_payment, "trxRefNum");
                if (!Text.isEmptyOrNull(getPosRequestData().getTrxRefNum())) {
                    serializer.text(getPosRequestData().getTrxRefNum());
                }
                serializer.endTag(ns_payment, "trxRefNum");
                serializer.startTag(ns_payment, "uniqueTerminalId");
                if (!Text.isEmptyOrNull(getPosRequestData()
                        .getUniqueTerminalId())) {
                    serializer
                            .text(getPosRequestData().getUniqueTerminalId());
                }
                serializer.endTag(ns_payment, "uniqueTerminalId");

                serializer.endTag(ns_payment, "posRequestData");
            }
            serializer.endTag(ns_payment, "modificationRequest");
            // Must match the start tag's namespace and name. Because both read the same field, the
            // element opened for operation is the one closed here.
            serializer.endTag(ns_payment, operation);
            serializer.endTag(ns_SOAPENV, "Body");
            serializer.endTag(ns_SOAPENV, "Envelope");
            serializer.endDocument();
            ret = writer.toString();

        } catch (Exception e) {
            // The exception is not rethrown; the method carries on to logging and returns "".
            LogDiagnose.e(tag, "", e, false);

        }

        XmlUtil.logPrettyXml(ret);
        // Logged after the XML, even when serialization failed.
        Log.i(tag, debug());

        return ret;
    }

    @Override
    public String toString() {
        return debug();
    }

    /**
     * Summarises merchant account, modification amount, original reference and reference only.
     * Additional data, POS request data and operation are left out.
     */
    public String debug() {
        String msg = "\nCancelOrRefundPosModificationRequest\n"
                + ("merchantAccount=" + getMerchantAccount() + ",")
                + ("modificationAmount=" + getModificationAmount() + ",")
                + ("originalReference=" + getOriginalReference() + ",")
                + ("reference=" + getReference()) + "\n"
                + "----------------------\n";
        return msg;
    }

}
