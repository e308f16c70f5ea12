package com.adyen.xmlmessage;

import com.adyen.posregister.ReceiptLine;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * A section (header, content or footer) of a receipt in a terminal's message: its ReceiptLine elements.
 */
public class ReceiptSection {

    public static List<ReceiptLine> parseXml(Node node) {
        List<ReceiptLine> lines = new ArrayList<ReceiptLine>();
        if (node == null) {
            return lines;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                lines.add(com.adyen.xmlmessage.ReceiptLine.parseXml(child));
            }
        }
        return lines;
    }
}
