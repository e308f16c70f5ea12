/*
 * Builds the SOAP request that asks to identify a payment device, nested as
 * Envelope/Body/identifyPaymentDevice/request. It writes the merchant account, the register's MAC
 * address and configured name, and optional device options. The MAC address and name are read from
 * device preferences tied to the given Android context, not from this object's own fields.
 * Serialization errors are logged and yield an empty string, and the debug text is logged in every
 * case.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.library.util.LogDiagnose;
import com.adyen.posregister.PaymentDeviceOption;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class IdentifyPaymentDeviceRequest extends com.adyen.posregister.IdentifyPaymentDeviceRequest {

    private static final String TAG = "adyen-lib-" + IdentifyPaymentDeviceRequest.class.getSimpleName();

    /**
     * The Context is used only to build the preferences lookup. A new DevicePreferences is created
     * on each call, so the values come from the preferences at call time.
     */
    public String getXmlMessage(Context ctx) {
        String xmlRequest = "";
        DevicePreferences prefs = new DevicePreferences(ctx);
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try{
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");

            serializer.startTag("http://posregister.services.adyen.com", "identifyPaymentDevice");
            serializer.startTag("http://posregister.services.adyen.com", "request");

            serializer.startTag("http://posregister.services.adyen.com", "merchantAccount");
            serializer.text(this.getMerchantAccount());
            serializer.endTag("http://posregister.services.adyen.com", "merchantAccount");

            serializer.startTag("http://posregister.services.adyen.com", "posRegisterMacAddress");
            // Taken from preferences rather than getPosRegisterMacAddress(), so setting that
            // inherited field has no effect on the XML that is sent.
            serializer.text(prefs.getMacAddress());
            serializer.endTag("http://posregister.services.adyen.com", "posRegisterMacAddress");

            serializer.startTag("http://posregister.services.adyen.com", "posRegisterConfiguredName");
            serializer.text(prefs.getConfiguredName());
            serializer.endTag("http://posregister.services.adyen.com", "posRegisterConfiguredName");

            // Options are written only when the list is non-null. Each constant's name becomes one
            // PaymentDeviceOption element, and an empty list gives an empty options element.
            if(this.getOptions() != null){
                serializer.startTag("http://posregister.services.adyen.com", "options");
                for(PaymentDeviceOption option : this.getOptions()){
                    serializer.startTag("http://posregister.services.adyen.com", "PaymentDeviceOption");
                    serializer.text(option.name());
                    serializer.endTag("http://posregister.services.adyen.com", "PaymentDeviceOption");
                }
                serializer.endTag("http://posregister.services.adyen.com", "options");
            }

            serializer.endTag("http://posregister.services.adyen.com", "request");
            serializer.endTag("http://posregister.services.adyen.com", "identifyPaymentDevice");

            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");

            serializer.endDocument();
            xmlRequest = writer.toString();
        }catch(Exception e){
            LogDiagnose.e(TAG, "", e, true);
        }
        // Logged after the try block, so it runs both after success and after a logged failure.
        Log.i(TAG, debug());
        return xmlRequest;
    }

    @Override
    public String debug() {
        // Prints the inherited configured-name and MAC fields, which getXmlMessage does not send.
        // The log can therefore show values that differ from the transmitted ones.
        StringBuffer debug = new StringBuffer();
        debug.append("\nIdentifyPaymentDeviceRequest\n");
        debug.append("----------------------------\n");
        debug.append("merchantAccount: ").append(getMerchantAccount()).append("\n");
        debug.append("posRegisterConfiguredName: ").append(getPosRegisterConfiguredName()).append("\n");
        debug.append("posRegisterMacAddress: ").append(getPosRegisterMacAddress()).append("\n");
        debug.append("----------------------------\n");
        return debug.toString();
    }

}
