/*
 * Parses a createTender SOAP reply into a response object. The tender reference and error fields
 * are copied as text, and poll seconds, status and result code are converted only when present.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.posregister.PosResultCode;
import com.adyen.util.Text;

import org.w3c.dom.Document;

public class CreateTenderResponse extends com.adyen.posregister.CreateTenderResponse{

    private static final String tag = "adyen-lib-" + CreateTenderResponse.class.getSimpleName();

    public static CreateTenderResponse parseXml(String xml){

        CreateTenderResponse response = new CreateTenderResponse();
        Document rooc = (Document) XmlUtil.parseXml(xml);

        // tenderReference
        response.setTenderReference(XmlUtil.getElementValue(rooc, "tenderReference"));

        // errorCode
        response.setErrorCode(XmlUtil.getElementValue(rooc, "errorCode"));

        // errorMessage
        response.setErrorMessage(XmlUtil.getElementValue(rooc, "errorMessage"));

        // nextTenderStatusPollSeconds
        String temp = XmlUtil.getElementValue(rooc, "nextTenderStatusPollSeconds");
        // An empty or missing value leaves the field unset. "5" gives 5, while a non-numeric value
        // such as "5s" throws NumberFormatException out of parseXml.
        if(!Text.isEmptyOrNull(temp))
            response.setNextTenderStatusPoll(Long.valueOf(temp));

        // Status
        temp = XmlUtil.getElementValue(rooc, "createStatus");
        // Enum lookup is by exact constant name, so an unknown status or result code throws
        // IllegalArgumentException to the caller.
        if(!Text.isEmptyOrNull(temp))
            response.setStatus(com.adyen.posregister.CreateTenderResponse.Status.valueOf(temp));

        // ResultCode
        temp = XmlUtil.getElementValue(rooc, "resultCode");
        if(!Text.isEmptyOrNull(temp))
            response.setResultCode(PosResultCode.valueOf(temp));

        Log.i(tag, response.debug());

        return response;
    }

    @Override
    public String debug(){
        return super.debug();
    }
}
