/*
 * Registers a terminal with the PSP. It sends a registerDevice SOAP request built from the
 * merchant account, app id, terminal details in DevicePreferences and the device's store, then
 * parses the XML reply. On failure, soaperror holds the SOAP or HTML error found in the reply; the
 * status is set to Failed only when neither can be found, and then the exception message is used
 * instead. A Failed result while the stored token is under a minute old makes the method sleep and
 * call itself again.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.RegisterDeviceRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.RegisterDeviceResponse;
import com.adyen.library.DeviceInfo;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;

public class RunRegisterDevice {

    private static final String tag = "adyen-lib-" + RunRegisterDevice.class.getSimpleName();
    /**
     * 60000 ms; a Failed registration with a token younger than this is retried.
     */
    private static final long MINIMAL_TOKEN_AGE_BEFORE_UTILIZE = 1 * 60000; // 1 minute

    public static RegisterDeviceResponse run(Context context, DeviceInfo deviceInfo) {
        Log.i(tag, "run RegisterDevice started");

        RegisterDeviceRequest registerDeviceRequest = createRegisterDeviceRequest(context, deviceInfo);
        RegisterDeviceResponse registerDeviceResponse = new RegisterDeviceResponse();
        String response = null;
        try {
            response = (String) RunSoapRequest.exchangeWithPspRegister("registerDevice", registerDeviceRequest.getXmlMessage(), context, null);

            registerDeviceResponse = RegisterDeviceResponse.parseXml(response);
        } catch (Exception e) {
                LogDiagnose.e(tag, "ERROR: ", e, false);

                String errormessage = Util.getSoapError(response);
                if (TextUtils.isEmpty(errormessage)) {
                    errormessage = Util.getHtmlError(response);
                }
                // No SOAP or HTML error means the failure happened before a usable reply came
                // back, so it is marked Failed and described by the exception message.
                if (errormessage == null) {
                    registerDeviceResponse.setRegisterDeviceStatus(com.adyen.services.posregistration.RegisterDeviceResponse.RegisterDeviceStatus.Failed);
                    errormessage = Util.extractExceptionMessage(e.getMessage());
                }
                registerDeviceResponse.soaperror = errormessage;
        }

        // Each retry sleeps half of the time left to the one-minute mark. For example, a token
        // 20000 ms old gives (60000 - 20000) / 2 = 20000 ms of sleep; on the next failure the
        // token is about 40000 ms old, so it sleeps 10000 ms. Once the age reaches a minute, the
        // Failed response is returned.
        if (registerDeviceResponse != null && registerDeviceResponse.getRegisterDeviceStatus() == com.adyen.services.posregistration.RegisterDeviceResponse.RegisterDeviceStatus.Failed) {
            long tokenTime = new Preferences(context).getTokenTime();
            long age = System.currentTimeMillis() - tokenTime;

            if (age < MINIMAL_TOKEN_AGE_BEFORE_UTILIZE) {
                // sleep for a while
                long sleepTime = (MINIMAL_TOKEN_AGE_BEFORE_UTILIZE - age) / 2;
                Log.i(tag, String.format("sleeping for %s milliseconds before use token", sleepTime));

                try {
                    Thread.sleep(sleepTime);

                    // try again
                    return run(context, deviceInfo);
                } catch (InterruptedException e) {
                    // An interrupted sleep is logged and skips the retry, so the failed response
                    // is returned.
                    LogDiagnose.e(tag, "", e, false);
                }
            }
        }
        Log.i(tag, "run RegisterDevice completed");

        return registerDeviceResponse;
    }

    /**
     * The terminal fields come from DevicePreferences, while merchant account and app id come from
     * Preferences, the same source RunRegisterApp uses.
     */
    private static RegisterDeviceRequest createRegisterDeviceRequest(Context context, DeviceInfo deviceInfo) {

        DevicePreferences prefs = new DevicePreferences(context);
        RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
        registerDeviceRequest.setMerchantAccount(new Preferences(context).getMerchantAccount());
        registerDeviceRequest.setAppId(new Preferences(context).getAppId());
        registerDeviceRequest.setTerminalId(prefs.getTerminalId());
        registerDeviceRequest.setTerminalSerialNumber(prefs.getSerialNumber());
        registerDeviceRequest.setTerminalType(prefs.getBrandModel());
        registerDeviceRequest.setTerminalApiVersion(prefs.getApiVersion());
        registerDeviceRequest.setTerminalBrand(prefs.getBrand());
        registerDeviceRequest.setStore(deviceInfo.getStore());

        return registerDeviceRequest;
    }
}
