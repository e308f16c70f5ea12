/*
 * Reports one logged diagnostic event to the PSP sync endpoint and returns the parsed
 * DiagnoseSyncResponse. It returns null when building, exchanging or parsing fails, or when the
 * reply parses to nothing. createDiagnoseSyncRequest copies the event's terminal id, data,
 * component, event type and keys. It adds the app id from preferences, the Android platform, the
 * device's ANDROID_ID as the register name and the formatted event time. Errors are written only
 * to the plain Android log.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.DiagnoseSyncRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.DiagnoseSyncResponse;
import com.adyen.library.LogEvent;
import com.adyen.services.posregistersync.PaymentDevicePlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RunDiagnoseSync {

    private static final String tag = "adyen-lib-" + RunDiagnoseSync.class.getSimpleName();

    public static DiagnoseSyncResponse run(LogEvent logEvent, Context context) {
        Log.i(tag, "run DiagnoseSync started");

        DiagnoseSyncResponse diagnoseSyncResponse = null;

        try {
            // perform the request and parse the response:
            DiagnoseSyncRequest diagnoseSyncRequest = createDiagnoseSyncRequest(logEvent, context);
            String rawResponse = (String) RunSoapRequest.exchangeWithPspSync("diagnoseSync", diagnoseSyncRequest.getXmlMessage(), context);
            diagnoseSyncResponse = DiagnoseSyncResponse.parseXml(rawResponse);
            if(diagnoseSyncResponse == null) {
                Log.i(tag, "response: NULL");
            }
        } catch (Exception e) {
            Log.e(tag, "ERROR: ", e);
        }

        Log.i(tag, "run DiagnoseSync completed");

        return diagnoseSyncResponse;
    }

    private static DiagnoseSyncRequest createDiagnoseSyncRequest(LogEvent logEvent, Context context) {
        DiagnoseSyncRequest diagnoseSyncRequest = new DiagnoseSyncRequest();
        diagnoseSyncRequest.setUniqueTerminalId(logEvent.getUniqueTerminalId());
        diagnoseSyncRequest.setData(logEvent.getData());
        // The event time is read as epoch milliseconds and rendered in the device's default time
        // zone with millisecond precision, as year-month-day hours:minutes:seconds.millis.
        diagnoseSyncRequest.setTimeStamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(logEvent.getTimeStamp())));
        diagnoseSyncRequest.setPaymentDevicePlatform(PaymentDevicePlatform.Android);
        // The register name sent is the device's ANDROID_ID, so every event from the same device
        // carries the same name.
        diagnoseSyncRequest.setPosRegisterConfiguredName(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        Preferences preferences = new Preferences(context);
        diagnoseSyncRequest.setAppId(preferences.getAppId());
        diagnoseSyncRequest.setComponent(logEvent.getComponent());
        diagnoseSyncRequest.setComponentDetail(logEvent.getComponentDetail());
        diagnoseSyncRequest.setEventType(logEvent.getEventType());
        diagnoseSyncRequest.setKey1(logEvent.getKey1());
        diagnoseSyncRequest.setKey2(logEvent.getKey2());
        diagnoseSyncRequest.setKey3(logEvent.getKey3());
        return diagnoseSyncRequest;
    }
}
