/*
 * Reads one receipt line element into a ReceiptLine, substituting fixed defaults so that none of
 * the fields set here is left null.
 */
package com.adyen.xmlmessage;

import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import org.w3c.dom.Node;

public class ReceiptLine extends com.adyen.posregister.ReceiptLine {

    public static ReceiptLine parseXml(Node node) {
        ReceiptLine line = new ReceiptLine();

        // name, key, value and abbreviation each fall back to an empty string when their element
        // is missing or empty.
        if (!Text.isEmptyOrNull(XmlUtil.getElementValue(node, "name"))) {
            line.setName(XmlUtil.getElementValue(node, "name"));
        } else {
            line.setName("");
        }

        if (!Text.isEmptyOrNull(XmlUtil.getElementValue(node, "key"))) {
            line.setKey(XmlUtil.getElementValue(node, "key"));
        } else {
            line.setKey("");
        }

        if (!Text.isEmptyOrNull(XmlUtil.getElementValue(node, "value"))) {
            line.setValue(XmlUtil.getElementValue(node, "value"));
        } else {
            line.setValue("");
        }

        if (!Text.isEmptyOrNull(XmlUtil.getElementValue(node, "abbreviation"))) {
            line.setAbbreviation(XmlUtil.getElementValue(node, "abbreviation"));
        } else {
            line.setAbbreviation("");
        }

        try {
            // A missing or non-numeric position throws from Integer.valueOf and becomes 0.
            line.setPosition(Integer.valueOf(XmlUtil.getElementValue(node, "position")));
        } catch (Exception e) {
            line.setPosition(0);
        }

        try {
            String mustPrint = XmlUtil.getElementValue(node, "mustPrint");
            // Only the exact text "true" sets mustPrint; a missing element gives false, and true
            // is used only if reading the element throws.
            line.setMustPrint("true".equals(mustPrint));
        } catch(Exception e) {
            line.setMustPrint(true);
        }

        try {
            // A missing or unrecognised format name makes valueOf throw and falls back to
            // Format.Normal.
            line.setFormat(Format.valueOf(XmlUtil.getElementValue(node, "format")));
        } catch(Exception e) {
            line.setFormat(Format.Normal);
        }

        return line;
    }
}
