/*
 * Builds a diagnose sync result from a SOAP reply. parseXml reads pspReference, the rejection and
 * error code/message pairs, and a status. It stores absent or blank text as the empty string and
 * an absent status as null, then logs debug(). The status is typed LogSyncStatus, and debug()
 * prints each message only when its matching code is non-empty.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import org.w3c.dom.Document;

public class DiagnoseSyncResponse extends com.adyen.services.posregistersync.DiagnoseSyncResponse {
    private static final String tag = "adyen-lib-" + DiagnoseSyncResponse.class.getSimpleName();

	public static DiagnoseSyncResponse parseXml(String xml) {
        DiagnoseSyncResponse data = new DiagnoseSyncResponse();

        Document doc = (Document) XmlUtil.parseXml(xml);
        // Each element is read twice, once to test and once to store, so renaming one means
        // changing both calls.
        if (Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "pspReference"))) {
            data.setPspReference("");
        } else {
            data.setPspReference(XmlUtil.getElementValue(doc, "pspReference"));
        }

        if (Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "rejectionCode"))) {
            data.setRejectionCode("");
        } else {
            data.setRejectionCode(XmlUtil.getElementValue(doc, "rejectionCode"));
        }
        if (Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "rejectionMessage"))) {
            data.setRejectionMessage("");
        } else {
            data.setRejectionMessage(XmlUtil.getElementValue(doc, "rejectionMessage"));
        }

        if (Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "errorCode"))) {
            data.setErrorCode("");
        } else {
            data.setErrorCode(XmlUtil.getElementValue(doc, "errorCode"));
        }
        if (Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "errorMessage"))) {
            data.setErrorMessage("");
        } else {
            data.setErrorMessage(XmlUtil.getElementValue(doc, "errorMessage"));
        }

        if (Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "status"))) {
            data.setStatus(null);
        } else {
            // The text must equal a LogSyncStatus constant name exactly; nothing here catches a
            // mismatch, so it goes out of parseXml.
            data.setStatus(LogSyncStatus.valueOf(XmlUtil.getElementValue(doc, "status")));
        }

        // Logging runs on every parse, so the response fields reach the Android info log each
        // time.
        Log.i(tag, data.debug());

        return data;
	}

    public String debug() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n-----------------------\n");
        builder.append("DiagnoseSyncResponse\n");
        builder.append("-----------------------\n");
        builder.append("pspReference     : " + getPspReference() + "\n");
        if (!Text.isEmptyOrNull(getErrorCode())) {
            builder.append("errorCode        : " + getErrorCode() + "\n");
            builder.append("errorMessage     : " + getErrorMessage() + "\n");
        }
        // Rejection lines depend on the code alone, so a rejection message with an empty code is
        // never printed.
        if (!Text.isEmptyOrNull(getRejectionCode())) {
            builder.append("rejectionCode    : " + getRejectionCode() + "\n");
            builder.append("rejectionMessage : " + getRejectionMessage() + "\n");
        }
        if (getStatus() != null) {
            builder.append("status           : " + getStatus().name() + "\n");
        }
        builder.append("-----------------\n");
        return builder.toString();
    }
}
