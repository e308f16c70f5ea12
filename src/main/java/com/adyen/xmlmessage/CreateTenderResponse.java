/*
 * Builds a CreateTenderResponse from the XML text returned for a create-tender call, reading each
 * field by element name through XmlUtil and logging the result before returning it.
 */
package com.adyen.xmlmessage;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.posregister.PosResultCode;
import com.adyen.util.Text;

import org.w3c.dom.Document;

/**
 * Class representing the response to a CreateTender message sent to
 * the Adyen backend services.
 */
public class CreateTenderResponse extends com.adyen.posregister.CreateTenderResponse {

    private static final String TAG = "adyen-lib-" + CreateTenderResponse.class.getSimpleName();

    /**
     * The three text fields are copied directly, while the poll interval, status and result code
     * are converted only when non-empty. Nothing is caught here, so a non-numeric poll value, or a
     * name that matches no Status or PosResultCode constant, propagates as an exception to the
     * caller.
     */
    public static CreateTenderResponse parseXml(String message) {

        CreateTenderResponse response = new CreateTenderResponse();

        Document doc = (Document)XmlUtil.parseXml(message);

        response.setTenderReference(XmlUtil.getElementValue(doc, "tenderReference"));
        response.setErrorCode(XmlUtil.getElementValue(doc, "errorCode"));
        response.setErrorMessage(XmlUtil.getElementValue(doc, "errorMessage"));

        String pollSeconds = XmlUtil.getElementValue(doc, "nextTenderStatusPollSeconds");
        if(!Text.isEmptyOrNull(pollSeconds)) {
            response.setNextTenderStatusPoll(Long.valueOf(pollSeconds));
        }

        String createStatus = XmlUtil.getElementValue(doc, "createStatus");
        if(!Text.isEmptyOrNull(createStatus)) {
            response.setStatus(Status.valueOf(createStatus));
        }

        String resultCode = XmlUtil.getElementValue(doc, "resultCode");
        if(!Text.isEmptyOrNull(resultCode)) {
            response.setResultCode(PosResultCode.valueOf(resultCode));
        }

        Log.i(TAG, response.debug());

        return response;
    }

    @Override
    public String debug() {
        return super.debug();
    }
}
