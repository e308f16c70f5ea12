/*
 * Turns a registerDevice SOAP reply into a response object. A present registerDeviceStatus is
 * mapped to the enum. Otherwise the status is forced to Failed and an error text is extracted into
 * soaperror. The result is logged through debug before it is returned.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.text.TextUtils;
import android.util.Log;

import com.adyen.library.util.Util;
import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import org.w3c.dom.Document;

public class RegisterDeviceResponse extends com.adyen.services.posregistration.RegisterDeviceResponse {

    private static final String tag = "adyen-lib-" + RegisterDeviceResponse.class.getSimpleName();

    /**
     * Set only on the failure path of parseXml, so it stays null after a successful parse.
     */
    public String soaperror;


    public static RegisterDeviceResponse parseXml(String xml) {
        RegisterDeviceResponse soapResponse = new RegisterDeviceResponse();

        Document xmlDoc = (Document) XmlUtil.parseXml(xml);

        if (!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "registerDeviceStatus"))) {
            // registerDeviceStatus
            soapResponse.setRegisterDeviceStatus(RegisterDeviceStatus.valueOf(XmlUtil
                    .getElementValue(xmlDoc, "registerDeviceStatus")));
        }else{
            String soapError = Util.getSoapError(xml);
            // Prefers the SOAP fault text and falls back to the HTML error text when the fault
            // text is null or empty.
            soapResponse.soaperror = TextUtils.isEmpty(soapError) ? Util.getHtmlError(xml) : soapError;
            soapResponse.setRegisterDeviceStatus(RegisterDeviceStatus.Failed);
        }

        Log.i(tag, soapResponse.debug());

        return soapResponse;
    }

    /**
     * soaperror is not part of this summary.
     */
    public String debug() {
        String registerdevicestatus = "registerdevicestatus : "
                + getRegisterDeviceStatus() + "\n";
        String fleetcode = "fleetCode : " + getFleetCode() + "\n";

        return "\n\n--------------------\nRegisterDeviceResponse\n--------------------\n"
                + registerdevicestatus + fleetcode
                + "--------------------\n";
    }


}
