/*
 * Reads terminal update entries out of an XML node into a list of the base posregistersync items,
 * and renders this subclass's fields, including the extra id and creation date, as a multi-line
 * debug string. parseXml is static and fills only terminalId and syncToTerminalData on each item,
 * while id and created stay as set through the setters.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import com.adyen.library.util.Util;
import com.adyen.library.util.XmlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TerminalUpdateItem extends com.adyen.services.posregistersync.TerminalUpdateItem {
    private Date created;
    private String id;

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Walks only the direct children of node, skipping text, comment and other non-element nodes,
     * and returns one item per element child. A null node or one with no children yields an empty
     * list, never null. Child elements are not checked by name, so every element child becomes an
     * item.
     */
    public static List<com.adyen.services.posregistersync.TerminalUpdateItem> parseXml(Node node) {
        List<com.adyen.services.posregistersync.TerminalUpdateItem> result = new ArrayList<com.adyen.services.posregistersync.TerminalUpdateItem>();
        if (node != null) {
            NodeList childNodes = node.getChildNodes();
            if (childNodes != null && childNodes.getLength() != 0) {
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node childNode = childNodes.item(i);
                    if (childNode.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    com.adyen.services.posregistersync.TerminalUpdateItem terminalUpdateItem = new com.adyen.services.posregistersync.TerminalUpdateItem();
                    // Each field is set only when its child element exists, so an absent element
                    // leaves the item's field at its default rather than an empty value.
                    if ( XmlUtil.getNode(childNode, "terminalId") != null) {
                        terminalUpdateItem.setTerminalId(XmlUtil.getElementValue(childNode, "terminalId"));
                    }
                    if ( XmlUtil.getNode(childNode, "syncToTerminalData") != null) {
                        // The element text is turned into bytes with the platform default charset.
                        terminalUpdateItem.setSyncToTerminalData(XmlUtil.getElementValue(childNode, "syncToTerminalData").getBytes());
                    }
                    result.add(terminalUpdateItem);
                }
            }
        }
        return result;
    }

    public String debug() {
        String result = "";
        result += "\n\nTerminalUpdateItem\n";
        result += "--------------------------\n";
        result += "id        : " + getId() + "\n";
        result += "terminalId        : " + getTerminalId() + "\n";
        result += "syncToTerminalData: " + Util.getCondensedString(new String(getSyncToTerminalData())) + "\n";
        result += "created           : " + created + "\n";
        result += "--------------------------\n";
        return result;
    }
}
