/*
 * Builds a LogSyncResponse from a SOAP reply by parsing the XML text into a DOM document and
 * copying six elements into the inherited fields, then logging the result through debug. Each
 * string field is set to "" rather than null when its element value is empty or null, so callers
 * can read the pspReference, rejection and error fields without null checks. Only status is left
 * null when it is absent. debug reads those fields back and prints each error or rejection pair
 * only when its code is non-empty.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import org.w3c.dom.Document;

public class LogSyncResponse extends com.adyen.services.posregistersync.LogSyncResponse {

    private static final String tag = "adyen-lib-" + LogSyncResponse.class.getSimpleName();

	public static LogSyncResponse parseXml(String xml) {
		LogSyncResponse soapResponse = new LogSyncResponse();

		Document xmlDoc = (Document) XmlUtil.parseXml(xml);

		// pspReference
        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "pspReference"))) {
            soapResponse.setPspReference(XmlUtil.getElementValue(xmlDoc, "pspReference"));
        }else{
            soapResponse.setPspReference("");
        }

        // rejectionCode
        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "rejectionCode"))) {
            soapResponse.setRejectionCode(XmlUtil.getElementValue(xmlDoc, "rejectionCode"));
        }else{
            soapResponse.setRejectionCode("");
        }

		// rejectionMessage
        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "rejectionMessage"))) {
            soapResponse.setRejectionMessage(XmlUtil.getElementValue(xmlDoc, "rejectionMessage"));
        }else{
            soapResponse.setRejectionMessage("");
        }

        //error code
        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "errorCode"))) {
            soapResponse.setErrorCode(XmlUtil.getElementValue(xmlDoc, "errorCode"));
        }else{
            soapResponse.setErrorCode("");
        }

        //error message
        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "errorMessage"))) {
            soapResponse.setErrorMessage(XmlUtil.getElementValue(xmlDoc, "errorMessage"));
        }else{
            soapResponse.setErrorMessage("");
        }

		// status
        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "status"))) {
            // valueOf needs the exact constant name. A status text that matches no LogSyncStatus
            // constant throws IllegalArgumentException out of parseXml, and no response is
            // returned.
            soapResponse.setStatus(LogSyncStatus.valueOf(XmlUtil.getElementValue(xmlDoc, "status")));
        }else{
            soapResponse.setStatus(null);
        }

        Log.i(tag, soapResponse.debug());

		return soapResponse;
	}

	public String debug() {
		StringBuilder result = new StringBuilder();
		result.append("\n\n-----------------------\n");
		result.append("LogSyncResponse\n");
		result.append("-----------------------\n");

        result.append("pspReference     : " + getPspReference() + "\n");

        // A message is printed only alongside a non-empty code, so an error message that has no
        // code does not appear in the log.
        if (!Text.isEmptyOrNull(getErrorCode())) {
            result.append("errorCode        : " + getErrorCode() + "\n");
            result.append("errorMessage     : " + getErrorMessage() + "\n");
        }
        if (!Text.isEmptyOrNull(getRejectionCode())) {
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
