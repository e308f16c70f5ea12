/*
 * Turns an XML reply into an update-tender result. parseXml reads tenderReference,
 * requestReference, an optional poll interval and an optional result code from the parsed
 * document. It then logs the object's debug text and returns the object.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.posregister.UpdateResultCodes;

import org.w3c.dom.Document;

public class UpdateTenderResponse extends com.adyen.posregister.UpdateTenderResponse {
	private static final String tag = "adyen-lib-" + UpdateTenderResponse.class.getSimpleName();
	
	public static UpdateTenderResponse parseXml(String xml){
		UpdateTenderResponse data = new UpdateTenderResponse();
		
		Document doc = (Document) XmlUtil.parseXml(xml);
		
        data.setTenderReference(XmlUtil.getElementValue(doc, "tenderReference"));        
        data.setRequestReference(XmlUtil.getElementValue(doc, "requestReference"));
        
        try {
            // A missing or blank value leaves the poll interval as the superclass set it. Text
            // such as "5s", or a number outside the long range, makes Long.valueOf throw, and that
            // is only logged.
            String nextTenderStatusPollSeconds = XmlUtil.getElementValue(doc, "nextTenderStatusPollSeconds");
            if(nextTenderStatusPollSeconds != null && !"".equals(nextTenderStatusPollSeconds))
            	data.setNextTenderStatusPollSeconds(Long.valueOf(nextTenderStatusPollSeconds));
        } catch(NumberFormatException nfe) {
            Log.i(tag, "could not get nexttenderstatuspollseconds", nfe);
        }       
        
        String tmp = XmlUtil.getElementValue(doc, "resultCode");
        // The catch above does not cover this block, so an unmatched result code goes out of
        // parseXml.
        if (tmp != null && !"".equals(tmp)) {
        	data.setResultCode(UpdateResultCodes.valueOf(tmp));
        }
        
        Log.i(tag, data.debug());
        return data;		
	}
	
    @Override
    public String debug() {
        return super.debug();
    }	

}
