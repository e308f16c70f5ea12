/*
 * Sends an authoriseReferral modification for an existing payment to the PSP over SOAP and returns
 * the parsed ModificationResponse. The request is built from the stored merchant account plus the
 * payment's authorisation code and PSP reference. When parsing gives nothing usable, or the
 * exchange throws, checkErrors writes an error onto the response, so a returned response carries
 * either a result or an error.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.text.TextUtils;

import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.modificationapi.AuthorizeReferralRequest;
import com.adyen.adyenpos.modificationapi.ModificationResponse;
import com.adyen.library.Payment;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;

public class RunAuthorizeReferral {

    private static final String tag = "adyen-lib-" + RunAuthorizeReferral.class.getSimpleName();

    public static ModificationResponse run(Context context, Payment pspPayment) {
        AuthorizeReferralRequest authorizeReferralRequest = createRefundPaymentRequest(context, pspPayment);
        // Created before the try so checkErrors has an object to write to when the exchange throws
        // before parsing; a returned response is therefore never null.
        ModificationResponse response = new ModificationResponse();

        String rawResponse = null;
        try {
            rawResponse = (String) RunSoapRequest.exchangeWithPspPayment("authoriseReferral", authorizeReferralRequest.getXmlMessage(), context);

            // parse the response
            response = ModificationResponse.parseXml(rawResponse);
            if (response == null || response.getResponse() == null) {
                if (response == null) {
                    response = new ModificationResponse();
                }
                // With no exception here, the error can only come from the raw reply text.
                checkErrors(response, rawResponse, null);
            }
        } catch (Exception e) {
            LogDiagnose.e(tag, "ERROR: ", e, false);
            checkErrors(response, rawResponse, e.getMessage());
        }
        LogDiagnose.i(tag, String.format("run Authorize Referral completed", authorizeReferralRequest), DiagnoseSyncRequest.EventType.REFUND_SCHEDULED, false);

        return response;
    }

    /**
     * The referral is tied to the original payment by its PSP reference and authorisation code;
     * the merchant account comes from app preferences.
     */
    private static AuthorizeReferralRequest createRefundPaymentRequest(Context context, Payment pspPayment) {
        Preferences preferences = new Preferences(context);

        AuthorizeReferralRequest authorizeReferralRequest = new AuthorizeReferralRequest();
        authorizeReferralRequest.setMerchantAccount(preferences.getMerchantAccount());
        authorizeReferralRequest.setAuthorisationCode(pspPayment.getAuthorisationCode());
        authorizeReferralRequest.setOriginalReference(pspPayment.getPspReference());

        return authorizeReferralRequest;
    }

    /**
     * Tries three sources in order: a SOAP fault in the raw reply, then an HTML error page, then
     * the exception text. A later source is used only when the earlier one gave null or an empty
     * string, and whatever the last step gives is stored, even if empty.
     */
    private static void checkErrors(ModificationResponse response, String rawResponse, String exceptionMessage) {

        String errorMessage = Util.getSoapError(rawResponse); // is this a soap error ?

        if (TextUtils.isEmpty(errorMessage)) // no soap error ?
            errorMessage = Util.getHtmlError(rawResponse);


        if (TextUtils.isEmpty(errorMessage)) // no html error ?
            errorMessage = Util.extractExceptionMessage(exceptionMessage);

        response.setError(errorMessage);
    }
}
