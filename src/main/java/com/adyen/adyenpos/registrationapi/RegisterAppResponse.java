/*
 * Builds a RegisterAppResponse from the XML text of a registration reply and adds a soaperror
 * field to the service type. parseXml parses the string once with XmlUtil and reads the status,
 * three child lists and the token from the document. It then logs the result through debug(). Null
 * or empty input gives an object with every field left at its default. debug() only renders the
 * current field values as a multi-line text block.
 */
package com.adyen.adyenpos.registrationapi;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.services.posregistration.PosPaymentMethod;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RegisterAppResponse extends com.adyen.services.posregistration.RegisterAppResponse
{
    private final static String tag = "adyen-lib-" + RegisterAppResponse.class.getSimpleName();

    /**
     * Neither filled by parseXml nor printed by debug().
     */
    public String soaperror;

    public static RegisterAppResponse parseXml(String responseString)
    {
        RegisterAppResponse registerAppResponse = new RegisterAppResponse();
        // Null or empty input skips parsing; the returned object keeps all defaults.
        if (!Text.isEmptyOrNull(responseString))
        {
            Document doc = (Document) XmlUtil.parseXml(responseString);

            String value = XmlUtil.getElementValue(doc, "registerAppStatus");
            if (!Text.isEmptyOrNull(value))
            {
                // The element text must match a RegisterAppStatus constant name as written; a
                // missing or empty element leaves the status unset.
                registerAppResponse.setRegisterAppStatus(RegisterAppStatus.valueOf(value));
            }
            // The list is set only when the element exists: absent leaves it null, no children
            // gives an empty list. Each child node's text is added, so
            // <supportedCurrencies><c>EUR</c><c>USD</c></supportedCurrencies> gives [EUR, USD].
            // Whitespace text nodes between elements are children too and are added as they stand.
            Node parent = XmlUtil.getNode(doc, "supportedCurrencies");
            if (parent != null)
            {
                List<String> list = new ArrayList<>();
                NodeList nodeList = parent.getChildNodes();
                if (nodeList != null && nodeList.getLength() != 0)
                {
                    for (int j = 0; j < nodeList.getLength(); j++)
                    {
                        list.add(nodeList.item(j).getTextContent());
                    }
                }
                registerAppResponse.setSupportedCurrencies(list);
            }
            // Reuses parent; associatedMerchants follows the same null and empty rules as the
            // currencies.
            parent = XmlUtil.getNode(doc, "associatedMerchants");
            if (parent != null)
            {
                List<String> list2 = new ArrayList<>();
                NodeList nodeList = parent.getChildNodes();
                if (nodeList != null && nodeList.getLength() != 0)
                {
                    for (int j = 0; j < nodeList.getLength(); j++)
                    {
                        list2.add(nodeList.item(j).getTextContent());
                    }
                }
                registerAppResponse.setAssociatedMerchants(list2);
            }
            parent = XmlUtil.getNode(doc, "supportedPaymentMethods");
            if (parent != null)
            {
                List<PosPaymentMethod> list = new ArrayList<>();
                NodeList nodeList = parent.getChildNodes();
                if (nodeList != null && nodeList.getLength() != 0)
                {
                    for (int i = 0; i < nodeList.getLength(); i++)
                    {
                        // Each child is searched for nested name and AID elements, passed to
                        // PosPaymentMethod in that order.
                        Node node = nodeList.item(i);

                        list.add(new PosPaymentMethod(XmlUtil.getElementValue(node, "name"), XmlUtil.getElementValue(node, "AID")));
                    }
                }
                registerAppResponse.setSupportedPaymentMethods(list);
            }

            // The token is read whether or not the other elements were found.
            registerAppResponse.setToken(XmlUtil.getElementValue(doc, "token"));

            Log.i(tag, registerAppResponse.debug());

        }
        return registerAppResponse;
    }

    /**
     * Null lists are skipped, so a missing list prints only its heading; sections come out as
     * status, merchants, currencies, payment methods, then error code and message.
     */
    public String debug()
    {
        StringBuilder str = new StringBuilder();
        str.append("\n\nRegisterAppResponse\n");
        str.append("--------------------\n");
        str.append("Result Code               : " + getRegisterAppStatus() + "\n");
        str.append("Supported Currencies      :\n");
        if (getAssociatedMerchants() != null)
        {
            for (String account : getAssociatedMerchants())
            {
                str.append("  associatedAccount        : ").append(account).append("\n");
            }
        }
        str.append("Supported Currencies      :\n");
        if (getSupportedCurrencies() != null)
        {
            for (String currency : getSupportedCurrencies())
            {
                str.append("  currency          : ").append(currency).append("\n");
            }
        }
        str.append("Supported Payment Methods : \n");
        if (getSupportedPaymentMethods() != null)
        {
            for (PosPaymentMethod method : getSupportedPaymentMethods())
            {
                // Only the method name is printed, not its AID.
                str.append("  method          : ").append(method.getName()).append("\n");
            }
        }
        str.append("Error Code                : " + getErrorCode() + "\n");
        str.append("Error Message             : " + getErrorMessage() + "\n");

        return str.toString();
    }
}
