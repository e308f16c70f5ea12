/*
 * Parses the XML reply to a tender status request into a StatusTenderResponse, and renders it as a
 * readable summary for logging. parseXml fills the full set of fields only when a tenderReference
 * element has text. Otherwise it looks for soap:Fault and copies only faultstring into the refusal
 * reason. Receipts are handed to Receipt.parseXml, which in turn uses ReceiptSection, and
 * additionalData is handed to XmlMap. debug() runs at the end of every parse, so it has to cope
 * with fields that were never set.
 */
package com.adyen.xmlmessage;

import android.util.Log;

import com.adyen.library.util.Util;
import com.adyen.library.util.XmlMap;
import com.adyen.library.util.XmlUtil;
import com.adyen.posregister.PosResultCode;
import com.adyen.posregister.TenderStates;
import com.adyen.util.Text;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Class representing the response to a RequestTenderStatus message sent to
 * the Adyen backend services.
 * This response contains information about the actual status of the tender.
 */
public class StatusTenderResponse extends com.adyen.posregister.StatusTenderResponse {

    private static final String tag = "adyen-lib-" + StatusTenderResponse.class.getSimpleName();

    /**
     * Never returns null; a reply with neither tenderReference nor soap:Fault text yields a
     * response with no fields set by this method.
     */
    public static StatusTenderResponse parseXml(String message) {
        StatusTenderResponse response = new StatusTenderResponse();
        Document doc = (Document)XmlUtil.parseXml(message);

        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "tenderReference"))) {

            if (!Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "tenderReference"))) {
                response.setTenderReference(XmlUtil.getElementValue(doc, "tenderReference"));
            } else {
                response.setTenderReference("");
            }

            // Missing string fields become empty strings, so after this branch these getters do
            // not return null.
            if (!Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "requestReference"))) {
                response.setRequestReference(XmlUtil.getElementValue(doc, "requestReference"));
            } else {
                response.setRequestReference("");
            }

            if (!Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "refusalReason"))) {
                response.setRefusalReason(XmlUtil.getElementValue(doc, "refusalReason"));
            } else {
                response.setRefusalReason("");
            }

            if (!Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "authCode"))) {
                response.setAuthCode(XmlUtil.getElementValue(doc, "authCode"));
            } else {
                response.setAuthCode("");
            }

            try {
                // A missing or non-numeric poll interval falls back to 1.
                response.setNextTenderStatusPollSeconds(Long.valueOf(XmlUtil.getElementValue(
                        doc, "nextTenderStatusPollSeconds")));
            } catch (Exception e) {
                response.setNextTenderStatusPollSeconds(1L);
            }

            try {
                // An empty resultCode leaves the result code unset, whereas a name that matches no
                // PosResultCode constant throws and is mapped to ERROR.
                if(!Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "resultCode"))) {
                    response.setResultCode(PosResultCode.valueOf(XmlUtil.getElementValue(doc, "resultCode")));
                }
            } catch(Exception e) {
                response.setResultCode(PosResultCode.ERROR);
            }

            try {
                // Unlike the result code, a missing state also ends as TenderStates.ERROR, because
                // valueOf throws on it.
                response.setState(TenderStates.valueOf(XmlUtil.getElementValue(doc, "state")));
            } catch(Exception e) {
                response.setState(TenderStates.ERROR);
            }

            Node tmp = XmlUtil.getNode(doc, "additionalData");
            if (tmp != null) {
                response.setAdditionalData(XmlMap.parseXml(tmp));
            }

            // Each receipt is parsed only when its element exists; otherwise this method leaves it
            // unset.
            if (XmlUtil.getNode(doc, "merchantReceipt") != null) {
                response.setMerchantReceipt(Receipt.parseXml(XmlUtil.getNode(doc, "merchantReceipt")));
            }

            if (XmlUtil.getNode(doc, "cardHolderReceipt") != null) {
                response.setCardHolderReceipt(Receipt.parseXml(XmlUtil.getNode(doc, "cardHolderReceipt")));
            }
        } else if(!Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "soap:Fault"))) {
            response.setRefusalReason(XmlUtil.getElementValue(doc, "faultstring"));
        }

        Log.i(tag, response.debug());

        return response;
    }

    @Override
    public String debug() {
        // Builds a multi-line summary. The references, state and poll interval are always printed,
        // while the other fields appear only when non-null, and additionalData values are
        // shortened with Util.getCondensedString.
        StringBuilder sb = new StringBuilder();
        sb.append("\n\nStatusTenderResponse\n");
        sb.append("--------------------\n");
        sb.append("Tender Reference: ").append(getTenderReference()).append("\n");
        sb.append("Request Reference: ").append(getRequestReference()).append("\n");
        sb.append("State: ").append(getState()).append("\n");

        if (getAuthCode() != null) {
            sb.append("Authorisation Code: ").append(getAuthCode()).append("\n");
        }

        if (getMerchantReceipt() != null) {
            // Each receipt contributes the text of its own debug().
            sb.append("\nMerchant Receipt: ").append(getMerchantReceipt().debug()).append("\n");
        }

        if (getCardHolderReceipt() != null) {
            sb.append("Cardholder Receipt: ").append(getCardHolderReceipt().debug()).append("\n");
        }

        if (getAdditionalData() != null) {
            sb.append("Additional data:\n");

            for (Map.Entry<String, String> entry : getAdditionalData().entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(Util.getCondensedString(entry.getValue()));
                sb.append("\n");
            }
        }

        if (getRefusalReason() != null) {
            sb.append("Refusal reason: ").append(getRefusalReason()).append("\n");
        }

        if (getResultCode() != null) {
            sb.append("Result code: ").append(getResultCode().name()).append("\n");
        }

        sb.append("Next Tender Status Poll Seconds: ").append(getNextTenderStatusPollSeconds()).append("\n");
        sb.append("--------------------\n");
        return sb.toString();

    }
}
