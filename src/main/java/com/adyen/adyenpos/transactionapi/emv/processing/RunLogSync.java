/*
 * Uploads one log event to the PSP sync endpoint over SOAP. run builds the request from the event,
 * the given PSP reference and a formatted timestamp, sends it and parses the reply. Any exception
 * is logged, and null is returned instead.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.util.Log;

import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.LogSyncRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.LogSyncResponse;
import com.adyen.library.LogEvent;
import com.adyen.library.util.LogDiagnose;
import com.adyen.services.posregistersync.PaymentDevicePlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RunLogSync {

    private static final String tag = "adyen-lib-" + RunLogSync.class.getSimpleName();

    public static LogSyncResponse run(LogEvent log, String pspReference, Context ctx) {
        Log.i(tag, "run LogSync started");
        String result = null;
        LogSyncResponse response = null;

        try {
            String method = "logSync";
            LogSyncRequest request = createLogSyncRequest(log, pspReference);
            result = (String) RunSoapRequest.exchangeWithPspSync(method, request.getXmlMessage(), ctx);
            response = LogSyncResponse.parseXml(result);
            // A null parse is only logged; the caller gets null either way, just as after an
            // exception.
            if (response == null) {
                Log.i(tag, "response: NULL");
            }

        } catch (Exception e) {

            LogDiagnose.e(tag, "ERROR: ", e, false);

        }

        Log.i(tag, "run LogSync completed");
        return response;
    }

    /**
     * Formats the millisecond timestamp as yyyy-MM-dd HH:mm:ss.SSS in the device's default locale
     * and time zone, so an event at midnight ends in 00:00:00.000. A null timestamp throws on
     * unboxing, which run catches before returning null.
     */
    private static LogSyncRequest createLogSyncRequest(LogEvent log, String pspReference) {
        LogSyncRequest request = new LogSyncRequest();
        request.setPspReference(pspReference);
        request.setTenderReference(log.getTenderReference());
        request.setUniqueTerminalId(log.getUniqueTerminalId());
        request.setLogData(log.getData());

        SimpleDateFormat simpleTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        Long timestamp = log.getTimeStamp();
        Date date = new Date(timestamp.longValue());
        String valueDate = simpleTime.format(date);

        request.setTimeStamp(valueDate);
        request.setPaymentDevicePlatform(PaymentDevicePlatform.Android);
        return request;
    }


}
