/*
 * Sends a POS cancel or refund modification to the PSP and returns the parsed
 * ModificationResponse. The action string is used both as the SOAP method name and as the
 * request's action; the two constants below are such values. createRefundPaymentRequest maps
 * RefundData and the stored merchant account into the request and a POS data block. run exchanges
 * it and, when the reply cannot be parsed or holds no response, checkErrors writes an error taken
 * from the SOAP fault, the HTML error or the exception message.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.text.TextUtils;

import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.modificationapi.CancelOrRefundPosModificationRequest;
import com.adyen.adyenpos.modificationapi.ModificationResponse;
import com.adyen.adyenpos.modificationapi.RefundData;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.services.payment.PosRequestData;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;
import com.adyen.util.Text;

import java.util.HashMap;
import java.util.Map;

public class RunCancelOrRefundPosPayment {

    /**
     * Action values for run; the chosen one names both the SOAP operation and the request type.
     */
    public final static String CANCEL_OR_REFUND = "cancelOrRefund";
    public final static String SCHEDULE_REFUND = "scheduleRefund";

    private static final String tag = "adyen-lib-" + RunCancelOrRefundPosPayment.class.getSimpleName();

    public static ModificationResponse run(Context context, String action, RefundData data) {
        CancelOrRefundPosModificationRequest cancelOrRefundPayment = createRefundPaymentRequest(context, action, data);
        // Pre-built so that an exception thrown before parsing still leaves an object for
        // checkErrors to fill; when run returns, the response is never null.
        ModificationResponse response = new ModificationResponse();

        String rawResponse = null;
        try {
            // The action decides which PSP operation is called, e.g. passing CANCEL_OR_REFUND
            // calls the cancelOrRefund method.
            rawResponse = (String)RunSoapRequest.exchangeWithPspPos(action, cancelOrRefundPayment.getXmlMessage(), context);

            // parse the response
            response = ModificationResponse.parseXml(rawResponse);
            if (response == null || response.getResponse() == null) {
                if (response == null) {
                    response = new ModificationResponse();
                }
                checkErrors(response, rawResponse, null);
            }
        } catch (Exception e) {
            LogDiagnose.e(tag, "ERROR: ", e, false);
            checkErrors(response, rawResponse, e.getMessage());
        }
        // The request is logged through its toString, under the refund-scheduled event type
        // whatever the action was.
        LogDiagnose.i(tag, String.format("run CancelOrRefundPayment[%s] completed", cancelOrRefundPayment), DiagnoseSyncRequest.EventType.REFUND_SCHEDULED, false);

        return response;
    }

    private static CancelOrRefundPosModificationRequest createRefundPaymentRequest(Context context, String action, RefundData data) {
        Preferences preferences = new Preferences(context);

        CancelOrRefundPosModificationRequest cancelOrRefundPayment = new CancelOrRefundPosModificationRequest(action);

        PosRequestData posData = new PosRequestData();

        // Additional data (cancelOrRefundReason)
        if (!Text.isEmptyOrNull(data.getRefundMessage())) {
            Map<String, String> additionalData = new HashMap<>();
            additionalData.put("cancelOrRefundReason", data.getRefundMessage());
            cancelOrRefundPayment.setAdditionalData(additionalData);
        }

        // General
        cancelOrRefundPayment.setMerchantAccount(preferences.getMerchantAccount());
        cancelOrRefundPayment.setModificationAmount(data.getModificationAmount());
        cancelOrRefundPayment.setOriginalReference(data.getOriginalReference());
        cancelOrRefundPayment.setReference(data.getReference());

        // Pos (transactionType is always 20)
        posData.setAmountAuthorised(Long.toString(data.getModificationAmount().getValue()));
        posData.setOriginatorsTransactionReference(data.getOriginatorsTransactionReference());
        posData.setSrcId(data.getSrcId());
        posData.setTenderReference(data.getTenderReference());
        posData.setTerminalIdentification(data.getTerminalIdentification());
        posData.setTransactionType("20");
        // The tender reference fills both the tender reference and the transaction reference
        // number fields.
        posData.setTrxRefNum(data.getTenderReference());
        posData.setUniqueTerminalId(data.getUniqueTerminalId());
        cancelOrRefundPayment.setPosRequestData(posData);

        return cancelOrRefundPayment;
    }

    /**
     * Same fallback order as checkErrors in RunAuthorizeReferral: SOAP fault, then HTML error,
     * then exception text, keeping the first that is not empty.
     */
    private static void checkErrors(ModificationResponse response, String rawResponse, String exceptionMessage) {
        String errorMessage = Util.getSoapError(rawResponse); // is this a soap error ?
        if (TextUtils.isEmpty(errorMessage))
            errorMessage = Util.getHtmlError(rawResponse);
        if (TextUtils.isEmpty(errorMessage))
            errorMessage = Util.extractExceptionMessage(exceptionMessage);
        response.setError(errorMessage);
    }
}
