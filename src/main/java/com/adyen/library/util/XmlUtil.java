package com.adyen.library.util;

import android.text.TextUtils;

import com.adyen.library.AdyenBuildConfig;
import com.adyen.util.Text;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Various XML utilities
 *
 */
public class XmlUtil {

    private static final String TAG = "adyen-lib-" + XmlUtil.class.getSimpleName();

    public static void logPrettyXml(final String xml) {
        logPrettyXml(TAG, null, xml);
    }

    public static void logPrettyXml(final String tag, final String message, final String xml) {
        // Does nothing outside debug builds, or for null or empty input.
        if (AdyenBuildConfig.DEBUG && !Text.isEmptyOrNull(xml)) {
            String pretty = "xml";
            try {
                StreamSource xmlInput = new StreamSource(new StringReader(xml));
                StringWriter stringWriter = new StringWriter();
                StreamResult xmlOutput = new StreamResult(stringWriter);
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                // Sets an indent width of 2 through an output property that only some transformers
                // recognise. Others ignore it.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.transform(xmlInput, xmlOutput);
                pretty = xmlOutput.getWriter().toString();
            } catch (final Exception e) {
                // On failure the placeholder text "xml" is logged in place of the formatted
                // document.
                LogDiagnose.e(tag, "XML could not be formatted: ", e, false);
            }

            if (TextUtils.isEmpty(message)) {
                LogDiagnose.d(tag, "XML formatted\n" + pretty, false);
            } else {
                LogDiagnose.d(tag, message + "\n" + pretty, false);
            }
        }
    }

    /**
     * Parse a converted xml string into a document object
     *
     * @param xml
     * @return the parsed document, or null if parsing failed
     */
    public static Object parseXml(String xml) {
        // Returns null for null or empty input and for any parse failure, including a
        // configuration failure.
        Document dom = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // With this feature, any document containing a DOCTYPE fails to parse and gives null.
            // Parsers that do not know the feature keep their defaults.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException pce) {
            // feature not supported by this parser; keep its defaults
        }
        if (xml != null && !"".equals(xml)) {
            try {

                DocumentBuilder builder = dbf.newDocumentBuilder();
                InputSource inputSource = new InputSource();
                inputSource.setCharacterStream(new StringReader(xml));
                dom = builder.parse(inputSource);

            } catch (ParserConfigurationException pce) {
                LogDiagnose.e(TAG, "", pce, false);
            } catch (SAXException se) {
                LogDiagnose.e(TAG, "", se, false);
                return null;
            } catch (IOException ioe) {
                LogDiagnose.e(TAG, "", ioe, false);
                return null;
            }
        }
        return dom;
    }

    /**
     * Get a specific node from a document using a remove prefix method
     *
     * @param document
     * @param attribute
     * @return the node, or null if not found
     */
    public static Node getNode(Document document, String attribute) {
        // The search starts below the document's first child, so that child itself is never
        // matched.
        if (document != null) {
            NodeList nl = document.getChildNodes();
            if (nl != null && nl.getLength() != 0) {
                return getNode(nl.item(0), attribute);
            }
        }

        return null;
    }

    /**
     * Get a specific node from a DOM node using a remove prefix method
     *
     * @param node
     * @param attribute
     * @return the node, or null if not found
     */
    public static Node getNode(Node node, String attribute) {
        // Depth-first search, and the first match in document order wins. Names are compared
        // without their prefix, so "env:Body" matches "Body". This node itself is not compared.
        if (node != null) {
            NodeList nl = node.getChildNodes();
            if (nl != null && nl.getLength() != 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Node item = nl.item(i);
                    String nodeName = removePrefix(item.getNodeName());
                    if (attribute.equals(nodeName)) {
                        return item;
                    }

                    if (item.hasChildNodes()) {
                        Node returnNode = getNode(item, attribute);
                        if (returnNode != null) {
                            return returnNode;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Get the element value from a document using a remove prefix method
     *
     * @param document
     * @param attribute
     * @return the element value, or an empty string if not found
     */
    public static String getElementValue(Document document, String attribute) {
        if (document != null) {
            NodeList nl = document.getChildNodes();
            if (nl != null && nl.getLength() != 0) {
                return getElementValue(nl.item(0), attribute);
            }
        }
        return "";
    }

    /**
     * Get the element value from a DOM node. This works when you have a structure like:
     * <node>
     * <elementA>content</elementA>
     * </node>
     *
     * @param node
     * @param attribute
     * @return the element value, or an empty string if not found
     */
    public static String getElementValue(Node node, String attribute) {
        if (node != null) {
            NodeList nl = node.getChildNodes();
            if (nl != null && nl.getLength() != 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Node item = nl.item(i);
                    String nodeName = removePrefix(item.getNodeName());

                    // A match returns its text even when that text is empty. Empty results from a
                    // subtree, though, are treated as not found, and the search moves on to later
                    // siblings.
                    if (attribute.equals(nodeName)) {
                        return item.getTextContent();
                    }

                    if (item.hasChildNodes()) {
                        String childValue = getElementValue(item, attribute);
                        if (!TextUtils.isEmpty(childValue)) {
                            return childValue;
                        }
                    }

                }
            }
        }

        return "";
    }

    /**
     * Remove prefix from string. Only use this for two or three characters!
     *
     * @param key
     * @return the key without its prefix
     */
    public static String removePrefix(String key) {
        // Strips only prefixes of two or three characters, e.g. "env:Body" becomes "Body".
        // "soap:Body" and "S:Body" are returned unchanged.
        if (key != null) {
            int semicolonPos = key.indexOf(":");

            if (semicolonPos == 2) {
                key = key.substring(3, key.length());
            } else if (semicolonPos == 3) {
                key = key.substring(4, key.length());
            }
        }
        return key;
    }
}
