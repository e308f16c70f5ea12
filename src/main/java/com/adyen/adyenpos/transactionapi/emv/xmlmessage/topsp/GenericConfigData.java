/*
 * Parses a list of generic configuration entries from a DOM node. parseXml walks the node's direct
 * children and skips non-element nodes such as whitespace text. For each element it reads brand
 * model, version, install order, length, segment counters and terminal sync data into a new
 * superclass instance. The subclass adds only a created date used by debug(). parseXml never sets
 * that date, since the objects it returns are superclass instances.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import com.adyen.library.util.Util;
import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GenericConfigData extends com.adyen.services.posregistersync.GenericConfigData{
    /**
     * Held only in this subclass, outside the superclass fields that parseXml fills.
     */
    private Date created;

    public GenericConfigData() {
        super();
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Returns an empty list, never null, when the node is null or has no children.
     */
    public static List<com.adyen.services.posregistersync.GenericConfigData> parseXml(Node _genericConfigDataList) {
        List<com.adyen.services.posregistersync.GenericConfigData> result = new ArrayList<>();
        if (_genericConfigDataList != null) {
            NodeList genericConfigDataList = _genericConfigDataList.getChildNodes();
            if (genericConfigDataList != null && genericConfigDataList.getLength() != 0) {
                for (int i = 0; i < genericConfigDataList.getLength(); i++) {
                    Node node = genericConfigDataList.item(i);
                    // Skipping here keeps indentation text between elements from producing empty
                    // entries; children element, text, element give a list of two entries.
                    if (node.getNodeType() != Node.ELEMENT_NODE) continue;
                    com.adyen.services.posregistersync.GenericConfigData data = new com.adyen.services.posregistersync.GenericConfigData();

                    String brandModel = XmlUtil.getElementValue(node, "brandModel");
                    if (!Text.isEmptyOrNull(brandModel)) {
                        data.setBrandModel(brandModel);
                    }
                    String version = XmlUtil.getElementValue(node, "version");
                    if (!Text.isEmptyOrNull(version)) {
                        data.setVersion(version);
                    }

                    String installOrder = XmlUtil.getElementValue(node, "installOrder");
                    if (!Text.isEmptyOrNull(installOrder)) {
                        // Integer.parseInt throws NumberFormatException on non-numeric or
                        // out-of-range text, and nothing here catches it, so one bad value aborts
                        // the whole list.
                        data.setInstallOrder(Integer.parseInt(installOrder));
                    }

                    String length = XmlUtil.getElementValue(node, "length");
                    if (!Text.isEmptyOrNull(length)) {
                        data.setLength(Integer.parseInt(length));
                    }

                    String totalupdateSegments = XmlUtil.getElementValue(node, "totalupdateSegments");
                    if (!Text.isEmptyOrNull(totalupdateSegments)) {
                        data.setTotalupdateSegments(Integer.parseInt(totalupdateSegments));
                    }

                    String updateSegment = XmlUtil.getElementValue(node, "updateSegment");
                    if (!Text.isEmptyOrNull(updateSegment)) {
                        data.setUpdateSegment(Integer.parseInt(updateSegment));
                    }

                    String updateTotalLength = XmlUtil.getElementValue(node, "updateTotalLength");
                    if (!Text.isEmptyOrNull(updateTotalLength)) {
                        data.setUpdateTotalLength(Integer.parseInt(updateTotalLength));
                    }

                    String syncToTerminal = XmlUtil.getElementValue(node, "syncToTerminal");

                    if (!Text.isEmptyOrNull(syncToTerminal)) {
                        // The text is stored as bytes in the platform default charset.
                        data.setSyncToTerminal(syncToTerminal.getBytes());
                    }

                    result.add(data);
                }
            }
        }
        return result;
    }

    public String debug() {
        String brandModel = "brandModel        : " + getBrandModel() + "\n";
        // Requires syncToTerminal to be set; the bytes are turned back into text with the default
        // charset.
        String syncData = "syncToTerminalData: " + Util.getCondensedString(new String(getSyncToTerminal())) + "\n";
        // Prints null until setCreated has been called.
        String created = "created           : " + this.created + "\n";
        String result = "\n\nGenericConfigData\n--------------------------\n" + brandModel + syncData + created
                + "--------------------------\n";
        return result;
    }
}
