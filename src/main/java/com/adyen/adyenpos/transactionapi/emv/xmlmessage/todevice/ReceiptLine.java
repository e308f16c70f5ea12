/*
 * Builds a ReceiptLine from an XML node, reading each child element and substituting a default
 * when it is absent, empty or unparsable, so every field ends up set.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import org.w3c.dom.Node;

public class ReceiptLine extends com.adyen.posregister.ReceiptLine {

	public static ReceiptLine parseXml(Node node) {
		ReceiptLine receiptLine = new ReceiptLine();

		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(node, "name")))
			receiptLine.setName(XmlUtil.getElementValue(node, "name"));
		else
			receiptLine.setName("");
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(node, "key")))
			receiptLine.setKey(XmlUtil.getElementValue(node, "key"));
		else
			receiptLine.setKey("");
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(node, "value")))
			receiptLine.setValue(XmlUtil.getElementValue(node, "value"));
		else
			receiptLine.setValue("");
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(node, "abbreviation")))
			receiptLine.setAbbreviation(XmlUtil.getElementValue(node,
					"abbreviation"));
		else
			receiptLine.setAbbreviation("");

		// Integer.valueOf throws on a missing or non-numeric position, which then falls back to 0.
		try {
			receiptLine.setPosition((int) Integer.valueOf(XmlUtil
					.getElementValue(node, "position")));
		} catch (Exception e) {
			receiptLine.setPosition(0);
		}

		try {
			// Only the exact text "true" gives true; any other or missing value gives false, and
			// the catch's true applies only if reading the element throws.
			receiptLine.setMustPrint(("true".equals(XmlUtil.getElementValue(
					node, "mustPrint")) ? true : false));
		} catch (Exception e) {
			receiptLine.setMustPrint(true);
		}
		try {
			// Enum.valueOf is case-sensitive and throws on null or an unknown name, so anything
			// but an exact constant name becomes Normal.
			receiptLine
					.setFormat(com.adyen.posregister.ReceiptLine.Format
							.valueOf(XmlUtil.getElementValue(node, "format")));
		} catch (Exception e) {
			receiptLine
					.setFormat(com.adyen.posregister.ReceiptLine.Format.Normal);
		}

		return receiptLine;
	}
}
