/*
 * Builds an UpdateTenderResponse from an XML reply string. parseXml copies the tender and request
 * references, then the optional poll interval and result code, logs the output of debug() and
 * returns the object.
 */
package com.adyen.xmlmessage;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.posregister.UpdateResultCodes;

import org.w3c.dom.Document;

public class UpdateTenderResponse extends com.adyen.posregister.UpdateTenderResponse {

    private static final String TAG = "adyen-lib-" + UpdateTenderResponse.class.getSimpleName();

    public static UpdateTenderResponse parseXml(String xmlstring){
        UpdateTenderResponse updateTenderResponse = new UpdateTenderResponse();

        Document document = (Document) XmlUtil.parseXml(xmlstring);
        updateTenderResponse.setTenderReference(XmlUtil.getElementValue(document, "tenderReference"));
        updateTenderResponse.setRequestReference(XmlUtil.getElementValue(document, "requestReference"));

        try {
            // A missing or empty element leaves the poll interval unset. A non-numeric value such
            // as "abc" is logged and also leaves it unset, while "30" sets 30L.
            String nextTenderStatusPollSeconds = XmlUtil.getElementValue(document, "nextTenderStatusPollSeconds");
            if (nextTenderStatusPollSeconds != null && !"".equals(nextTenderStatusPollSeconds)) {
                updateTenderResponse.setNextTenderStatusPollSeconds(Long.valueOf(nextTenderStatusPollSeconds));

            }
        } catch (NumberFormatException e) {
            Log.i(TAG, "could not get nexttenderstatuspollseconds", e);
        }

        String resultCodeString = XmlUtil.getElementValue(document, "resultCode");
        if (resultCodeString != null && !"".equals(resultCodeString)) {
            // valueOf needs the exact enum constant name; an unknown name throws
            // IllegalArgumentException out of parseXml.
            UpdateResultCodes resultCode = UpdateResultCodes.valueOf(resultCodeString);
            updateTenderResponse.setResultCode(resultCode);
        }

        Log.i(TAG, updateTenderResponse.debug());

        return updateTenderResponse;
    }

    @Override
    public String debug() {
        return super.debug();
    }
}
