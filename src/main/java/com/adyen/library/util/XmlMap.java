/*
 * Builds a string map from the child entry elements of a SOAP map node. A null node gives an empty
 * map.
 */
package com.adyen.library.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a SOAP map such as additionalData: entries of the form
 * &lt;entry&gt;&lt;key&gt;k&lt;/key&gt;&lt;value&gt;v&lt;/value&gt;&lt;/entry&gt;.
 */
public class XmlMap {

    public static Map<String, String> parseXml(Node node) {
        Map<String, String> map = new HashMap<String, String>();
        if (node == null) {
            return map;
        }
        NodeList entries = node.getChildNodes();
        for (int i = 0; i < entries.getLength(); i++) {
            Node entry = entries.item(i);
            // Text and whitespace nodes between entries are skipped.
            if (entry.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Node key = XmlUtil.getNode(entry, "key");
            // An entry without a key element is dropped. If a key appears twice, the later entry's
            // value replaces the earlier one.
            if (key != null) {
                map.put(key.getTextContent(), XmlUtil.getElementValue(entry, "value"));
            }
        }
        return map;
    }
}
