/*
 * Builds a SOAP envelope for an authoriseReferral call from the inherited modification request
 * fields, using Android's XmlSerializer writing into a StringWriter. getXmlMessage logs the XML
 * pretty-printed and a debug summary before returning it. A serializer failure is logged and
 * yields an empty string instead of an exception.
 */
package com.adyen.adyenpos.modificationapi;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.XmlUtil;
import com.adyen.services.payment.ModificationRequest;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class AuthorizeReferralRequest extends ModificationRequest{
    private static final String tag = "adyen-lib-" + AuthorizeReferralRequest.class.getSimpleName();

    public String getXmlMessage(){
        // Starts empty so that a failure anywhere in the try block leaves "" as the result; that
        // empty string is still logged and returned.
        String ret = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            String ns_SOAPENV = "http://schemas.xmlsoap.org/soap/envelope/";
            String ns_payment = "http://payment.services.adyen.com";
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            // Prefix bindings made before the first startTag are declared on the Envelope element,
            // so later tags in these namespaces get the matching prefix.
            serializer.setPrefix("soap",ns_SOAPENV);
            serializer.setPrefix("xsd","http://www.w3.org/2001/XMLSchema");
            serializer.setPrefix("xsi","http://www.w3.org/2001/XMLSchema-instance");
            serializer.setPrefix("ns1","http://payment.services.adyen.com");
            serializer.setPrefix("ns2","http://common.services.adyen.com");
            serializer.startTag(ns_SOAPENV, "Envelope");
            serializer.startTag(ns_SOAPENV,"Body");
            serializer.startTag(ns_payment, "authoriseReferral");
            serializer.attribute("","xmlns:ns1",ns_payment);
            serializer.startTag(ns_payment, "modificationRequest");
            // Each of the three child elements is started with an empty namespace and then given
            // an explicit xmlns attribute. They are written unprefixed, with a default namespace
            // declaration for the payment namespace.
            serializer.startTag("", "authorisationCode");
            serializer.attribute("","xmlns",ns_payment);
            serializer.text(getAuthorisationCode());
            serializer.endTag("", "authorisationCode");
            serializer.startTag("", "merchantAccount");
            serializer.attribute("","xmlns",ns_payment);
            serializer.text(getMerchantAccount());
            serializer.endTag("", "merchantAccount");
            serializer.startTag("", "originalReference");
            serializer.attribute("","xmlns",ns_payment);
            serializer.text(getOriginalReference());
            serializer.endTag("", "originalReference");

            // End tags must close in reverse order with the same namespace and name as their start
            // tags, or the serializer throws and the result stays "".
            serializer.endTag(ns_payment, "modificationRequest");
            serializer.endTag(ns_payment, "authoriseReferral");
            serializer.endTag(ns_SOAPENV, "Body");
            serializer.endTag(ns_SOAPENV, "Envelope");

            serializer.endDocument();
            ret = writer.toString();
        }
        catch (Exception e) {
            Log.e(tag, "", e);
        }

        // Runs even after a failure, so the log then shows an empty document.
        XmlUtil.logPrettyXml(ret);
        Log.i(tag, debug());

        return ret;
    }

    /**
     * Includes reference, which getXmlMessage does not serialize. toString delegates here, so
     * printing the object gives this summary.
     */
    public String debug() {
        String merchantAccount  = "merchantAccount="+getMerchantAccount()+",";
        String authCode			= "authorisationCode="+getAuthorisationCode()+",";
        String original			= "originalReference="+getOriginalReference()+",";
        String reference		= "reference="+getReference();
        String msg = "\nAuthorizeReferralRequest\n"+merchantAccount+authCode+
                original+reference+"\n----------------------\n";
        return msg;
    }

    @Override
    public String toString() {
        return debug();
    }
}
