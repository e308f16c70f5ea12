/*
 * Parses a SOAP response to a transaction sync into a response object, reading each field by
 * element name anywhere in the document, and then logs a summary through debug. Text fields that
 * are missing or empty in the XML are stored as empty strings, never null, while a missing status
 * is stored as null. debug prints the error, rejection and status lines only when they carry a
 * value.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import org.w3c.dom.Document;

public class TransactionSyncResponse extends com.adyen.services.posregistersync.TransactionSyncResponse {
    private final static String tag = "adyen-lib-" + TransactionSyncResponse.class.getSimpleName();

    /**
     * Each element is looked up twice, once to test it and once to store it. The status text must
     * match a TransactionSyncStatus constant name exactly, because Enum.valueOf throws
     * IllegalArgumentException otherwise, and nothing here catches it.
     */
    public static TransactionSyncResponse parseXml(String result) {
        TransactionSyncResponse response = new TransactionSyncResponse();

        Document doc = (Document) XmlUtil.parseXml(result);
        if ( !Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "pspReference"))) {
            response.setPspReference(XmlUtil.getElementValue(doc, "pspReference"));
        } else {
            response.setPspReference("");
        }
        if ( !Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "rejectionCode"))) {
            response.setRejectionCode(XmlUtil.getElementValue(doc, "rejectionCode"));
        } else {
            response.setRejectionCode("");
        }
        if ( !Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "rejectionMessage"))) {
            response.setRejectionMessage(XmlUtil.getElementValue(doc, "rejectionMessage"));
        } else {
            response.setRejectionMessage("");
        }
        if ( !Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "errorCode"))) {
            response.setErrorCode(XmlUtil.getElementValue(doc, "errorCode"));
        } else {
            response.setErrorCode("");
        }
        if ( !Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "errorMessage"))) {
            response.setErrorMessage(XmlUtil.getElementValue(doc, "errorMessage"));
        } else {
            response.setErrorMessage("");
        }
        if ( !Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "status"))) {
            response.setStatus(TransactionSyncStatus.valueOf(XmlUtil.getElementValue(doc, "status")));
        } else {
            response.setStatus(null);
        }
        Log.i(tag, response.debug());
        return response;
    }

    /**
     * The error message is printed only alongside a non-empty error code, and the rejection
     * message only alongside a non-empty rejection code, so a message without its code does not
     * appear.
     */
    public String debug() {
        StringBuilder result = new StringBuilder();
        result.append("\n\n");
        result.append("-----------------------\n");
        result.append("TransactionSyncResponse\n");
        result.append("-----------------------\n");
        result.append("pspReference     : " + getPspReference() + "\n");
        if ( ! Text.isEmptyOrNull(getErrorCode()) ) {
            result.append("errorCode        : " + getErrorCode() + "\n");
            result.append("errorMessage     : " + getErrorMessage() + "\n");
        }
        if ( ! Text.isEmptyOrNull(getRejectionCode()) ) {
            result.append("rejectionCode    : " + getRejectionCode() + "\n");
            result.append("rejectionMessage : " + getRejectionMessage() + "\n");
        }
        if (getStatus() != null) {
            result.append("status           : " + getStatus().name() + "\n");
        }
        result.append("-----------------\n");
        return result.toString();
    }

}
