package com.adyen.xmlmessage;

import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class Receipt extends com.adyen.posregister.Receipt {

    /**
     * Width that every formatted line is padded or cut to, and the width handed to
     * Text.rewrapLines.
     */
    public static final int CharactersPerReceiptLine = 28;

    /**
     * A section whose node is absent is left unset by this method, so each section getter may
     * return null afterwards.
     */
    public static Receipt parseXml(Node node) {
        Receipt receipt = new Receipt();

        if (XmlUtil.getNode(node, "header") != null) {
            receipt.setHeader(ReceiptSection.parseXml(XmlUtil.getNode(node, "header")));
        }
        if (XmlUtil.getNode(node, "content") != null) {
            receipt.setContent(ReceiptSection.parseXml(XmlUtil.getNode(node, "content")));
        }
        if (XmlUtil.getNode(node, "footer") != null) {
            receipt.setFooter(ReceiptSection.parseXml(XmlUtil.getNode(node, "footer")));
        }

        return receipt;
    }

    public static List<String> formatReceipt(com.adyen.posregister.Receipt receipt) {
        List<String> receiptStr = new ArrayList<String>();

        // A null receipt yields an empty list instead of null.
        if (receipt == null)
            return receiptStr;

        if (receipt.getHeader() != null) {
            for (com.adyen.posregister.ReceiptLine line : receipt.getHeader()) {
                receiptStr.add(formatReceiptLine(line));
            }
        }

        if (receipt.getContent() != null) {
            for (com.adyen.posregister.ReceiptLine line : receipt.getContent()) {
                receiptStr.add(formatReceiptLine(line));
            }
        }

        if (receipt.getFooter() != null) {
            for (com.adyen.posregister.ReceiptLine line : receipt.getFooter()) {
                receiptStr.add(formatReceiptLine(line));
            }
        }

        // Each collected line already ends in a newline when it reaches Text.rewrapLines.
        return Text.rewrapLines(receiptStr, CharactersPerReceiptLine);
    }

    public static String formatReceiptLine(com.adyen.posregister.ReceiptLine line) {
        if (line == null)
            return null;

        // Name
        String name = new String();
        int nameLength = 0;
        if (!Text.isEmptyOrNull(line.getName())) {
            nameLength = line.getName().length();
            name = line.getName();
        }

        // Value
        String value = new String();
        int valueLength = 0;
        if (!Text.isEmptyOrNull(line.getValue())) {
            valueLength = line.getValue().length();
            value = line.getValue();
        }

        // Example: name "Card number" (11) and value "1234567890123456789" (19) need 31 characters
        // with the separating space, so the joined text is cut to its first 28 characters and the
        // tail of the value is lost.
        if (nameLength + valueLength + 1 > CharactersPerReceiptLine) {
            // string too long, cut it off
            return (name + " " + value).substring(0, CharactersPerReceiptLine) + "\n";
        }

        // spaces placed between name and value
        int fillSpace = CharactersPerReceiptLine - nameLength - valueLength;

        // Reaching here means name plus value plus one is at most 28, so fillSpace is at least 1;
        // for "Total" (5) and "EUR 10.00" (9) it is 14, giving a 28-character row with the value
        // pushed to the right edge.
        String fillSpaceStr = new String();
        for (int i = 0; i < fillSpace; i++) {
            fillSpaceStr += " ";
        }

        String row = name + fillSpaceStr + value;

        row += "\n";

        return row;
    }
}
