/*
 * Builds the SOAP request text for creating a tender with an XmlPull serializer, nested as
 * Envelope/Body/createTender/request. It writes the inherited request fields plus a tender options
 * list held in this class. Each startTag must be matched by its endTag before the parent closes.
 * Merchant account, terminal id and reference are always written, and every other part only when
 * its getter returns non-null. On any exception the method logs it and returns an empty string,
 * and the debug text is logged either way.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import android.util.Log;
import android.util.Xml;

import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.TenderOptions;
import com.adyen.util.Text;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class CreateTenderRequest extends com.adyen.posregister.CreateTenderRequest {

    private static final String tag = "adyen-lib-" + CreateTenderRequest.class.getSimpleName();

    /**
     * Held in this class rather than in the parent class. Each entry is serialized as one
     * TenderOptions element under options, using the enum constant's name.
     */
    private List<TenderOptions> tenderOptions;

    /**
     * Returns the whole document as one string. Callers get "" rather than null when serialization
     * throws, so an empty result means failure.
     */
    public String getXmlMessage(){
        String xmlRequest = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try{
            serializer.setOutput(writer);
            // The second argument marks the document standalone in the XML declaration.
            serializer.startDocument("UTF-8", true);

            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            // The xsd and xsi namespace prefixes are written as plain attributes on the envelope
            // rather than declared through setPrefix.
            serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");

            serializer.startTag("http://posregister.services.adyen.com", "createTender");
            serializer.startTag("http://posregister.services.adyen.com", "request");

            serializer.startTag("http://posregister.services.adyen.com", "merchantAccount");
            serializer.text(this.getMerchantAccount());
            serializer.endTag("http://posregister.services.adyen.com", "merchantAccount");

            serializer.startTag("http://posregister.services.adyen.com", "terminalId");
            serializer.text(this.getTerminalId());
            serializer.endTag("http://posregister.services.adyen.com", "terminalId");

            serializer.startTag("http://posregister.services.adyen.com", "reference");
            serializer.text(this.getReference());
            serializer.endTag("http://posregister.services.adyen.com", "reference");

            if(this.getShopperReference() != null){
                serializer.startTag("http://posregister.services.adyen.com", "shopperReference");
                serializer.text(this.getShopperReference());
                serializer.endTag("http://posregister.services.adyen.com", "shopperReference");
            }

            if(this.getShopperEmail() != null){
                serializer.startTag("http://posregister.services.adyen.com", "shopperEmail");
                serializer.text(this.getShopperEmail());
                serializer.endTag("http://posregister.services.adyen.com", "shopperEmail");
            }

            if(this.getTransactionType() != null){
                serializer.startTag("http://posregister.services.adyen.com", "transactionType");
                serializer.text(this.getTransactionType().name());
                serializer.endTag("http://posregister.services.adyen.com", "transactionType");
            }

            if(this.getAmount() != null){
                serializer.startTag("http://posregister.services.adyen.com", "amount");

                serializer.startTag("http://common.services.adyen.com", "currency");
                serializer.text(this.getAmount().getCurrency());
                serializer.endTag("http://common.services.adyen.com", "currency");

                serializer.startTag("http://common.services.adyen.com", "value");
                // Concatenating with "" turns the numeric value into its decimal text, so 1000
                // becomes "1000". Currency and value sit in the common namespace, while the
                // wrapping amount element stays in the posregister one.
                serializer.text("" + this.getAmount().getValue());
                serializer.endTag("http://common.services.adyen.com", "value");

                serializer.endTag("http://posregister.services.adyen.com", "amount");
            }

            // Uses the same currency/value layout as amount, under its own gratuityAmount wrapper.
            if(this.getGratuityAmount() != null){
                serializer.startTag("http://posregister.services.adyen.com", "gratuityAmount");

                serializer.startTag("http://common.services.adyen.com", "currency");
                serializer.text(this.getGratuityAmount().getCurrency());
                serializer.endTag("http://common.services.adyen.com", "currency");

                serializer.startTag("http://common.services.adyen.com", "value");
                serializer.text("" + this.getGratuityAmount().getValue());
                serializer.endTag("http://common.services.adyen.com", "value");

                serializer.endTag("http://posregister.services.adyen.com", "gratuityAmount");
            }

            // The recurring children use the payment namespace. Contract and detail name are both
            // written whenever the recurring object is present.
            if(this.getRecurring() != null){
                serializer.startTag("http://posregister.services.adyen.com", "recurring");

                serializer.startTag("http://payment.services.adyen.com", "contract");
                serializer.text(this.getRecurring().getContract());
                serializer.endTag("http://payment.services.adyen.com", "contract");

                serializer.startTag("http://payment.services.adyen.com", "recurringDetailName");
                serializer.text(this.getRecurring().getRecurringDetailName());
                serializer.endTag("http://payment.services.adyen.com", "recurringDetailName");

                serializer.endTag("http://posregister.services.adyen.com", "recurring");
            }

            // A non-null but empty list still yields an empty options element.
            if(this.getTenderOptions() != null){
                serializer.startTag("http://posregister.services.adyen.com", "options");
                for(TenderOptions option : this.getTenderOptions()){
                    serializer.startTag("http://posregister.services.adyen.com", "TenderOptions");
                    serializer.text(option.name());
                    serializer.endTag("http://posregister.services.adyen.com", "TenderOptions");
                }
                serializer.endTag("http://posregister.services.adyen.com", "options");
            }

            if(this.getAdditionalData() != null){
                serializer.startTag("http://posregister.services.adyen.com", "additionalData");
                for(Map.Entry<String,String> entry : this.getAdditionalData().entrySet()){
                    // Pairs with an empty or null key or value are dropped, so {"a":"1","b":""}
                    // produces only one entry. A map holding only such pairs leaves an empty
                    // additionalData element.
                    if(!Text.isEmptyOrNull(entry.getKey()) && !Text.isEmptyOrNull(entry.getValue())){
                        // The entry, key and value elements carry an empty namespace, unlike the
                        // posregister elements around them.
                        serializer.startTag("", "entry");
                        serializer.startTag("", "key");
                        serializer.text(entry.getKey());
                        serializer.endTag("","key");
                        serializer.startTag("", "value");
                        serializer.text(entry.getValue());
                        serializer.endTag("","value");
                        serializer.endTag("", "entry");
                    }
                }
                serializer.endTag("http://posregister.services.adyen.com", "additionalData");
            }

            serializer.endTag("http://posregister.services.adyen.com", "request");
            serializer.endTag("http://posregister.services.adyen.com", "createTender");

            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");

            // endDocument closes any open tags and flushes the output, so the writer holds the
            // full text before toString.
            serializer.endDocument();
            xmlRequest = writer.toString();
        }catch(Exception e){
            LogDiagnose.e(tag, "", e, true);
        }
        // Logged even when serialization failed, after any error log.
        Log.i(tag, debug());
        return xmlRequest;
    }

    public List<TenderOptions> getTenderOptions() {
        return tenderOptions;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show up in the
     * next getXmlMessage.
     */
    public void setTenderOptions(List<TenderOptions> tenderOptions) {
        this.tenderOptions = tenderOptions;
    }

    /**
     * Only delegates to the parent's debug output.
     */
    @Override
    public String debug(){
        return super.debug();
    }

}
