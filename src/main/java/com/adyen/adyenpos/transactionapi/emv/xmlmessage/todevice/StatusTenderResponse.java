/*
 * Parses a tender status SOAP reply into a StatusTenderResponse and describes it for the log.
 * parseXml first checks for a tenderReference. Without one it returns an almost empty response,
 * carrying only a SOAP fault string if present. With one it copies the text fields, parses the
 * poll interval and enums with fallbacks, and attaches additional data and both receipts through
 * XmlMap and Receipt.parseXml. Both return paths log debug() at info level.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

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

public class StatusTenderResponse extends
		com.adyen.posregister.StatusTenderResponse {

	private static final String tag = "adyen-lib-"
			+ StatusTenderResponse.class.getSimpleName();

	public static StatusTenderResponse parseXml(String xmlMessage) {
		StatusTenderResponse statusTenderResponse = new StatusTenderResponse();

		Document rootXmlDocument = (Document) XmlUtil.parseXml(xmlMessage);

		// A reply without tenderReference is handled as a failure or fault: no other field is
		// read, so the rest keep their initial values.
		if (Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument,
				"tenderReference"))) {
			// The refusal reason comes from faultstring, but only when the soap:Fault element
			// itself has non-empty text.
			if (!Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument,
					"soap:Fault"))) {
				statusTenderResponse.setRefusalReason(XmlUtil.getElementValue(
						rootXmlDocument, "faultstring"));
			}

			Log.i(tag, statusTenderResponse.debug());
			return statusTenderResponse;
		}

		// Text fields that are absent or empty become "" instead of null.
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument,"tenderReference")))
			statusTenderResponse.setTenderReference(XmlUtil.getElementValue(rootXmlDocument,"tenderReference"));
		else statusTenderResponse.setTenderReference("");
				
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument,"requestReference")))
			statusTenderResponse.setRequestReference(XmlUtil.getElementValue(rootXmlDocument,"requestReference"));
		else statusTenderResponse.setRequestReference("");
		
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument,"refusalReason")))
			statusTenderResponse.setRefusalReason(XmlUtil.getElementValue(rootXmlDocument,"refusalReason"));
		else statusTenderResponse.setRefusalReason("");

		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument,"authCode")))
			statusTenderResponse.setAuthCode(XmlUtil.getElementValue(rootXmlDocument,"authCode"));
		else statusTenderResponse.setAuthCode("");

		// Long.valueOf throws on a missing or non-numeric value, so the poll interval then
		// defaults to 1 second.
		try {
			statusTenderResponse.setNextTenderStatusPollSeconds(Long
					.valueOf(XmlUtil.getElementValue(rootXmlDocument,"nextTenderStatusPollSeconds")));
		} catch (Exception e) {
			statusTenderResponse.setNextTenderStatusPollSeconds(Long.valueOf(1));
		}

		try {
			// A missing resultCode leaves the field unset, and debug then skips it; only a present
			// but unknown name maps to ERROR.
			if (!Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument,"resultCode")))
				statusTenderResponse.setResultCode(PosResultCode.valueOf(XmlUtil.getElementValue(rootXmlDocument,"resultCode")));
		} catch (Exception e) {
			statusTenderResponse.setResultCode(PosResultCode.ERROR);
		}
		try {
			// Unlike resultCode, a missing state also becomes ERROR, since valueOf throws on null.
			statusTenderResponse.setState(TenderStates.valueOf(XmlUtil.getElementValue(rootXmlDocument,"state")));
		} catch (Exception e) {
			statusTenderResponse.setState(TenderStates.ERROR);
		}

		Node node = XmlUtil.getNode(rootXmlDocument, "additionalData");
		if (node != null) {
			statusTenderResponse.setAdditionalData(XmlMap.parseXml(node));
		}

		// Each receipt element is looked up twice, once to test for it and once to parse it;
		// absent receipts stay unset.
		if (XmlUtil.getNode(rootXmlDocument, "merchantReceipt") != null) {
			statusTenderResponse.setMerchantReceipt(Receipt
					.parseXml(XmlUtil.getNode(rootXmlDocument,
							"merchantReceipt")));
		}

		if (XmlUtil.getNode(rootXmlDocument, "cardHolderReceipt") != null) {
			statusTenderResponse.setCardHolderReceipt(Receipt
					.parseXml(XmlUtil.getNode(rootXmlDocument,
							"cardHolderReceipt")));
		}

		Log.i(tag, statusTenderResponse.debug());
		return statusTenderResponse;
	}

	/**
	 * Builds a multi-line summary. The reference and state lines always appear, even as "null",
	 * while auth code, receipts, additional data, refusal reason and result code appear only when
	 * non-null.
	 */
	@Override
	public String debug() {
		StringBuilder debugString = new StringBuilder();

		debugString.append("\n\nStatusTenderResponse\n");
		debugString.append("--------------------\n");
		debugString.append("Tender Reference: ").append(getTenderReference())
				.append("\n");

		debugString.append("Request Reference: ")
				.append(getRequestReference()).append("\n");

		debugString.append("State: ").append(getState()).append("\n");

		if (getAuthCode() != null) {
			debugString.append("Authorisation Code: ").append(getAuthCode())
					.append("\n");
		}

		if (getMerchantReceipt() != null) {
			debugString.append("\nMerchant Receipt: ")
					.append(getMerchantReceipt().debug()).append("\n");
		}

		if (getCardHolderReceipt() != null) {
			debugString.append("Cardholder Receipt: ")
					.append(getCardHolderReceipt().debug()).append("\n");
		}

		if (getAdditionalData() != null) {
			debugString.append("Additional data:\n");
			for (Map.Entry<String, String> entry : getAdditionalData()
					.entrySet()) {
				// Values pass through Util.getCondensedString before logging; keys are written as
				// they are.
				debugString.append(entry.getKey()).append("=")
						.append(Util.getCondensedString(entry.getValue()))
						.append("\n");
			}
		}

		if (getRefusalReason() != null) {
			debugString.append("Refusal reason: ").append(getRefusalReason())
					.append("\n");
		}

		if (getResultCode() != null) {
			debugString.append("Result code: ").append(getResultCode().name())
					.append("\n");
		}

		debugString.append("Next Tender Status Poll Seconds: ")
				.append(getNextTenderStatusPollSeconds()).append("\n");
		debugString.append("--------------------\n");
		return debugString.toString();
	}
}
