/*
 * Registers the app with the PSP. It sends a SOAP registerApp request built from the merchant
 * account and app id in Preferences, then parses the XML reply. It never throws:
 * NotAuthorizedException marks the response Failed. Any other exception leaves a fresh response
 * whose soaperror holds the SOAP or HTML error extracted from the raw reply, or "unknown error".
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.registrationapi.RegisterAppRequest;
import com.adyen.adyenpos.registrationapi.RegisterAppResponse;
import com.adyen.library.exceptions.NotAuthorizedException;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;

public class RunRegisterApp {

    private static final String tag = "adyen-lib-" + RunRegisterApp.class.getSimpleName();

	public static RegisterAppResponse run(Context context, String url) {

		RegisterAppRequest registerAppRequest = createRegisterAppRequest(context);
		RegisterAppResponse registerAppResponse = new RegisterAppResponse();
        String response = null;

        try {
            response = (String) RunSoapRequest.exchangeWithPspRegister("registerApp", registerAppRequest.getXmlMessage(), context, url);

            registerAppResponse = RegisterAppResponse.parseXml(response);
        } catch (NotAuthorizedException e) {
        	// Only this branch sets the Failed status; the generic branch below leaves the status
        	// of the newly created response as it is.
        	registerAppResponse.setRegisterAppStatus(com.adyen.services.posregistration.RegisterAppResponse.RegisterAppStatus.Failed);

            LogDiagnose.e(tag, "ERROR LOGIN: ", e, false);
        } catch (Exception e) {
            // response is still null here when the exchange itself threw, rather than the parsing.
            String errormessage = Util.getSoapError(response);
            if (TextUtils.isEmpty(errormessage)) {
                errormessage = Util.getHtmlError(response);
            }
            if (errormessage == null) {
                LogDiagnose.e(tag, "ERROR LOGIN: ", e, false);
            }
            registerAppResponse.soaperror = errormessage ==  null ? "unknown error" : errormessage;
		}
        Log.i(tag, "run RegisterApp completed");

        return registerAppResponse;
    }

    private static RegisterAppRequest createRegisterAppRequest(Context context){
    	Preferences preferences = new Preferences(context);
    	RegisterAppRequest registerAppRequest = new RegisterAppRequest();
    	registerAppRequest.setMerchantAccount(preferences.getMerchantAccount());
    	registerAppRequest.setAppId(preferences.getAppId());

    	return registerAppRequest;
    }

}
