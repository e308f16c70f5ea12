/*
 * Drives one card payment through a terminal by polling the tender status in a loop and responding
 * to each state the terminal reports. run registers a local broadcast receiver for cancel
 * requests, then processTender creates the tender. On each pass, processTender acts on the current
 * state, polls the status, copies the reported fields into the TransactionData, and reports state
 * changes to the TransactionListener and the stored transaction record. Several handlers move
 * callbacks and tender updates onto AsyncTasks, so they can run while the loop keeps polling.
 * Receipts are stored in the background, and merchant order lines are merged into the cardholder
 * receipt through static line lists. Failed tender updates in the state handlers broadcast the
 * cancel action, which the receiver turns into a retried cancel update.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.adyenpos.DAO.InitiatedTransaction;
import com.adyen.adyenpos.DAO.InitiatedTransactionDAO;
import com.adyen.adyenpos.DAO.ReceiptDAO;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.generic.StateMessageResult;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.ApplicationVersionPaymentDevice;
import com.adyen.library.ProcessingState;
import com.adyen.library.R;
import com.adyen.library.ReceiptType;
import com.adyen.library.TransactionListener;
import com.adyen.library.TransactionListener.ProcessStatus;
import com.adyen.library.callbacks.AdditionalDataRequest;
import com.adyen.library.callbacks.AdditionalDataResponse;
import com.adyen.library.callbacks.DynamiCurrencyConversionRequest;
import com.adyen.library.callbacks.PrintReceiptRequest;
import com.adyen.library.callbacks.PrintReceiptResponse;
import com.adyen.library.callbacks.SignatureRequest;
import com.adyen.library.callbacks.SignatureResponse;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.CallbackListenerHolder;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogTransaction;
import com.adyen.library.util.MessageResolver;
import com.adyen.library.util.TenderOptions;
import com.adyen.library.util.Util;
import com.adyen.posregister.AttendantActionResultCodes;
import com.adyen.posregister.ModifyStates;
import com.adyen.posregister.Receipt;
import com.adyen.posregister.ReceiptLine;
import com.adyen.posregister.ReceiptLine.Format;
import com.adyen.posregister.StatusTenderResponse;
import com.adyen.posregister.TenderStates;
import com.adyen.posregister.UpdateResultCodes;
import com.adyen.services.common.Amount;
import com.adyen.util.Text;
import com.adyen.xmlmessage.CreateTenderResponse;
import com.adyen.xmlmessage.UpdateTenderResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so the six receipt line lists and appContext are shared by all callers;
 * run overwrites them at the start of each transaction, so two transactions running at once would
 * see each other's values.
 */
public class RunProcessTransaction {

    private static final String tag = "adyen-lib-" + RunProcessTransaction.class.getSimpleName();

    /**
     * Error codes stored on the TransactionData when creating or updating the tender fails without
     * a usable response or server error code; callers read them from data after run returns.
     */
    private static final String CREATE_TENDER_FAILED = "CREATE_TENDER_FAILED";
    private static final String UPDATE_TENDER_FAILED = "UPDATE_TENDER_FAILED";

    /**
     * Action of the local broadcast that starts a cancel; it is sent from outside, by the INITIAL
     * handler when a cancel was requested early, and by every failed update in the state handlers,
     * and is received only while run has its receiver registered.
     */
    public static final String CANCEL_TRANSACTION = "cancelTranaction";

    /**
     * Keys read from the terminal's additional data in CHECK_SIGNATURE and PRINT_RECEIPT;
     * allSignatureFieldSet requires amount value, currency and both merchant names, while the
     * updated amount may be absent and is then passed on as null.
     */
    private static final String SIGNATURE_MERCHANT_NAME2 = "signature.merchant.name2";
    private static final String SIGNATURE_MERCHANT_NAME1 = "signature.merchant.name1";
    private static final String SIGNATURE_UPDATED_AMOUNT_VALUE = "signature.updated.amount.value";
    private static final String SIGNATURE_AMOUNT_CURRENCY = "signature.amount.currency";
    private static final String SIGNATURE_AMOUNT_VALUE = "signature.amount.value";
    /**
     * Carries a numeric string whose meaning depends on the state: the count handed to
     * onPinDigitEntered in PIN_DIGIT_ENTERED, and the gratuity value in minor units in
     * GRATUITY_ENTERED.
     */
    private static final String STATUS_INFO = "status.info";

    /**
     * Keys for the currency conversion offer; allDccFieldSet requires only the four amount and
     * currency keys, so commission fee, exchange rate, markup and source can reach the request as
     * null.
     */
    private static final String DCC_AMOUNT_VALUE = "dcc.org.amount.value";
    private static final String DCC_AMOUNT_CURRENCY = "dcc.org.amount.currency";
    private static final String DCC_CONVERTED_AMOUNT_VALUE = "dcc.converted.amount.value";
    private static final String DCC_CONVERTED_AMOUNT_CURRENCY = "dcc.converted.amount.currency";
    private static final String DCC_COMMISSIONFEE = "dcc.commissionfee";
    private static final String DCC_EXCHANGE_RATE = "dcc.exchangerate";
    private static final String DCC_MARKUP = "dcc.markup";
    private static final String DCC_SOURCE = "dcc.source";

    /**
     * Keys looked up in the app's AdditionalDataResponse rather than in terminal data; when the
     * value key is present an adjusted amount is stored and the next update is sent as
     * AdjustAmount.
     */
    private static final String ADJUSTED_AMOUNT_VALUE = "adjusted.amount.value";
    private static final String ADJUSTED_AMOUNT_CURRENCY = "adjusted.amount.currency";

    /**
     * Buckets filled by positionReceiptLine while order lines are parsed, one per position code
     * (before or after header, content or footer); addReceiptOrderLinesToCardHolderReceipt
     * recreates them before each parse and splices them into the receipt afterwards.
     */
    private static List<ReceiptLine> beforeHeaderReceiptLines;
    private static List<ReceiptLine> afterHeaderReceiptLines;
    private static List<ReceiptLine> beforeContentReceiptLines;
    private static List<ReceiptLine> afterContentReceiptLines;
    private static List<ReceiptLine> beforeFooterReceiptLines;
    private static List<ReceiptLine> afterFooterReceiptLines;

    /**
     * Copied into the TransactionData by saveTransactionData whenever a status response contains
     * them.
     */
    private static final String AID = "AID";
    private static final String  APPLICATION_PREFERRED_NAME = "applicationPreferredName";

    /**
     * Additional data keys that saveTransactionData copies into matching TransactionData fields
     * when they are present; an absent key leaves the earlier value in place.
     */
    private static final String TRANSACTION_REFERENCE_NUMBER = "transactionReferenceNumber";
    private static final String TID = "tid";
    private static final String EXPIRY_YEAR = "expiryYear";
    private static final String EXPIRY_MONTH = "expiryMonth";
    private static final String CARD_SUMMARY = "cardSummary";
    private static final String SHOPPER_REFERENCE = "shopperReference";
    private static final String SHOPPER_EMAIL = "shopperEmail";
    private static final String CARD_HOLDER_NAME = "cardHolderName";
    private static final String POS_AUTH_AMOUNT_VALUE = "posAuthAmountValue";
    private static final String POS_AUTH_AMOUNT_CURRENCY = "posAuthAmountCurrency";
    private static final String CARD_BIN = "cardBin";
    private static final String CARD_TYPE = "cardType";
    private static final String CARD_ISSUER_COUNTRY_ID = "cardIssuerCountryId";
    private static final String CARD_ALIAS = "alias";
    private static final String CARD_REMOVED = "CardRemoved";

    /**
     * Set by run and read later by writeReceipt and createReceiptLineFromString for preferences,
     * so receipt order lines can be parsed only after run has been called at least once.
     */
    private static Context appContext;

    /**
     * Blocks the calling thread until processTender returns a result. The cancel receiver is
     * registered first, so broadcasts sent while the loop runs, including those sent by the loop's
     * own failed updates, reach this transaction's data. It is unregistered afterwards.
     */
    public static StateMessageResult run(final TransactionData data, final CallbackListenerHolder callbackListenerHolder, Context context, final TransactionListener transactionListener) {
        LogTransaction.i(tag, "processing transaction started", data.getTenderReference());
        // Fresh lists per transaction; addReceiptOrderLinesToCardHolderReceipt replaces them again
        // before it uses them.
        beforeHeaderReceiptLines = new ArrayList<ReceiptLine>();
        afterHeaderReceiptLines = new ArrayList<ReceiptLine>();
        beforeContentReceiptLines = new ArrayList<ReceiptLine>();
        afterContentReceiptLines = new ArrayList<ReceiptLine>();
        beforeFooterReceiptLines = new ArrayList<ReceiptLine>();
        afterFooterReceiptLines = new ArrayList<ReceiptLine>();

        appContext = context;

        // onReceive only schedules a background task, so the broadcast dispatch is not held up.
        // The task reports CANCELLING and then runs the retried cancel update, concurrently with
        // the polling loop.
        BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, Intent intent) {
                Util.executeTask(new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {

                        if (transactionListener != null) {
                            LogTransaction.i(tag, String.format("transactionListener.onProgress [%s, %s]", ProcessStatus.CANCELLING,
                                    context.getString(R.string.transaction_state_cancelling)),
                                    data.getTenderReference());
                            transactionListener.onProgress(TransactionListener.ProcessStatus.CANCELLING,
                                    context.getString(R.string.transaction_state_cancelling));
                        }

                        // Cancelling needs the tender reference that stateInitial stores; a
                        // broadcast that arrives before the tender exists is only logged, and the
                        // INITIAL handler re-sends it once the tender has been created.
                        if(data != null && !Text.isEmptyOrNull(data.getTenderReference())){
                            cancelTransactionWithRetry(data, context);
                        }else{
                            LogTransaction.i(tag, "cancel transaction resquested by tender referece is empty or null",
                                    data.getTenderReference());
                        }

                        return null;
                    }
                });

            }
        };

        LocalBroadcastManager.getInstance(appContext).registerReceiver(
                cancelReceiver,
                new IntentFilter(CANCEL_TRANSACTION));

        // Registration and unregistration bracket this call, so any cancel broadcast sent after it
        // returns is no longer handled for this transaction.
        StateMessageResult stateMsgResult = processTender(data, callbackListenerHolder, context, transactionListener);

        // Unregistering here keeps later cancel broadcasts, for example from a following
        // transaction, from acting on this transaction's data.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(cancelReceiver);

        // A result that Util.isTransactionFinalState does not accept, such as a return caused by a
        // failed status poll, still goes back to the caller; only an error message naming the
        // state is added to the data.
        if(!com.adyen.library.util.Util.isTransactionFinalState(stateMsgResult.getTenderStates())){
            data.setErrorMessage("ERROR - Unknown Tender State[" + stateMsgResult + "]");
        }

        LogTransaction.i(tag, "processing transaction finished", data.getTenderReference());

        return stateMsgResult;
    }

    /**
     * Runs the state machine until a return. Each pass first acts on the current state, which may
     * send an update and yield a new local result. It then reports that change, polls the terminal
     * with RunStatusTender, copies the response into data, and builds the next result from the
     * polled state. It returns on a create error, on a null poll, or on the pass after a terminal
     * state (APPROVED, DECLINED, CANCELLED, ERROR) is polled.
     */
    private static StateMessageResult processTender(final TransactionData data, final CallbackListenerHolder callbackListenerHolder, Context context, TransactionListener transactionListener){

        // The loop starts in INITIAL; this first report uses null as the previous state and passes
        // no additional data, because nothing has been polled yet.
        StateMessageResult stateMessageResult = new StateMessageResult(TenderStates.INITIAL,
                context.getString(R.string.transaction_state_initial));
        TenderStates previousState = TenderStates.INITIAL;

        StatusTenderResponse statusTenderResponse = null;

        // Device preferences provide the API version that decides long polling and the brand that
        // decides how a failed status poll is reported.
        DevicePreferences devicePreferences = new DevicePreferences(context);

        ApplicationVersionPaymentDevice appVersionPaymentDevice = new ApplicationVersionPaymentDevice(devicePreferences.getApiVersion());

        LogTransaction.i(tag, String.format("transactionListener.onStateChanged from [%s] to[%s]",
                null, stateMessageResult), data.getTenderReference());
        transactionListener.onStateChanged(stateMessageResult.getTenderStates(),
                MessageResolver.stateToString(stateMessageResult.getTenderStates(), context),
                null);

        AsyncTask<Void, Void, Void> checkSignatureTask = null;
        // Checksum of the last merchant receipt written; -1 marks that no receipt has been written
        // yet, so the first PRINT_RECEIPT pass writes one.
        long prevReceiptsChecksum = -1;
        // Receipt sequence number passed to ReceiptDAO; it is incremented before each write, so
        // the first stored receipt is number 1.
        int printReceiptCount = 0;
        boolean longPolling = false;
        // The terminal keeps reporting ADDITIONAL_DATA_AVAILABLE over several polls, so this flag
        // limits the app callback and the tender update to the first of those passes.
        boolean additionalDataAlreadyProcessed = false;

        // newer terminals are polled without a pause between iterations
        if (appVersionPaymentDevice.getVersionLevel2() >= 30){
            longPolling = true;
        }

        //iterate until transaction is successful or failed
        while(true){

            // Except for INITIAL, the state switched on comes from the previous poll, so
            // statusTenderResponse is non-null in every case that reads it.
            switch (stateMessageResult.getTenderStates()) {
                case INITIAL:
                    // stateInitial yields TENDER_CREATED or ERROR; the switch never runs INITIAL
                    // again because the next poll replaces the state.
                    StateMessageResult tmpResult = stateInitial(data, context);
                    if (tmpResult != null){
                        previousState = stateMessageResult.getTenderStates();
                        stateMessageResult = tmpResult;

                        //failed
                        if(stateMessageResult.getTenderStates() == TenderStates.ERROR){
                            // A failed create returns straight away; nothing is polled and no
                            // cancel is sent, because there is no tender to address.
                            return stateMessageResult;
                        }

                        try{
                            //already requested to cancel
                            if(LibraryReal.getLib().isCancelTransactionRequested()){
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
                            }
                        }catch (NotYetRegisteredException e) {
                            LogTransaction.e(tag, "", e, data.getTenderReference());
                        }
                    }
                    break;

                case ADDITIONAL_DATA_AVAILABLE:

                    if(!additionalDataAlreadyProcessed) {
                        if (callbackListenerHolder.additionalDataListener != null) {
                            AdditionalDataRequest req = new AdditionalDataRequest();
                            // The additional data is taken from the latest poll; the response from
                            // the app can add an adjusted amount to data before the update is sent
                            // below.
                            req.setAdditionalData(statusTenderResponse.getAdditionalData());

                            if (data.getAmount() != null) {
                                req.setAmount(data.getAmount());
                            }

                            LogTransaction.i(tag, "Callback additionalDataListener.onAdditionalDataRequested: " + req, data.getTenderReference());
                            AdditionalDataResponse res = callbackListenerHolder.additionalDataListener.onAdditionalDataRequested(req);

                            if (res != null) {
                                LogTransaction.i(tag, "Callback AdditionalDataResponse: " + res, data.getTenderReference());
                            }

                            if (res != null && res.getAdditionalData() != null) {

                                if (res.getAdditionalData().containsKey(ADJUSTED_AMOUNT_VALUE)) {
                                    long adjustedAmountValue = Long.valueOf(res.getAdditionalData().get(ADJUSTED_AMOUNT_VALUE));
                                    String adjustedAmountCurrency = res.getAdditionalData().get(ADJUSTED_AMOUNT_CURRENCY);

                                    // When only the value is returned, the transaction currency is
                                    // used; for example, an adjusted value of "1200" on a EUR
                                    // payment becomes Amount(1200, EUR).
                                    if (adjustedAmountCurrency == null) {
                                        adjustedAmountCurrency = data.getAmount().getCurrency();
                                    }
                                    data.setAdjustedAmount(new Amount(adjustedAmountValue, adjustedAmountCurrency));
                                }
                            }
                        }

                        // The returned result is not assigned to stateMessageResult; the next
                        // state comes from the next poll. When it is null the update failed and a
                        // cancel broadcast is sent.
                        tmpResult = stateAdditionalDataAvailable(data, context);
                        if (tmpResult == null) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
                        }
                        // Set even after a failed update, so a failing update is not retried on
                        // later ADDITIONAL_DATA_AVAILABLE polls.
                        additionalDataAlreadyProcessed = true;
                    }else{
                        LogTransaction.i(tag, "Additional data has already been processed. Not processing again.", data.getTenderReference());
                    }
                    break;

                case PRINT_RECEIPT:
                    // With no receipt in the response, the modify state is only set to Cancel
                    // here; no update is sent in this branch, so the value applies to whichever
                    // update is sent next.
                    if ((statusTenderResponse != null) && ((statusTenderResponse.getMerchantReceipt() != null) || (statusTenderResponse.getCardHolderReceipt() != null))) {

                        // Only the merchant receipt feeds the checksum, so a response whose
                        // merchant receipt is unchanged counts as the same receipt even if the
                        // cardholder receipt differs.
                        long currentProposedReceiptsChecksum = com.adyen.library.util.Util.calculateChecksumReceipt(statusTenderResponse.getMerchantReceipt());
                        //write receipt
                        if (prevReceiptsChecksum != currentProposedReceiptsChecksum){
                            prevReceiptsChecksum = currentProposedReceiptsChecksum;
                            printReceiptCount++;
                            // The write runs on a background task, so the receipt may not be
                            // stored yet when the print callback below is invoked.
                            writeReceipt(statusTenderResponse.getTenderReference(), printReceiptCount, statusTenderResponse.getMerchantReceipt(),
                                    statusTenderResponse.getCardHolderReceipt(), data);

                            try {
                                // Holds the polling loop for one second before the print callback;
                                // an interrupt is printed and ignored.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // Only with the ReceiptHandler tender option does the app get the
                            // print callback and the tender get a print update; without it,
                            // nothing is sent here.
                            if(data.getTenderOptions().contains(TenderOptions.ReceiptHandler)){
                                if(callbackListenerHolder.printReceiptListener != null){
                                    PrintReceiptRequest pr = new PrintReceiptRequest();
                                    pr.setAdditionalData(statusTenderResponse.getAdditionalData());
                                    pr.setCardholderReceipt(statusTenderResponse.getCardHolderReceipt());
                                    pr.setMerchantReceipt(statusTenderResponse.getMerchantReceipt());
                                    pr.setOtherFields(statusTenderResponse);

                                    if(statusTenderResponse.getAdditionalData() != null) {
                                        pr.setMerchantname1(statusTenderResponse.getAdditionalData().get(SIGNATURE_MERCHANT_NAME1));
                                        pr.setMerchantname2(statusTenderResponse.getAdditionalData().get(SIGNATURE_MERCHANT_NAME2));
                                    }

                                    LogTransaction.i(tag, "Callback printReceiptListener.onPrintReceiptRequested: " + pr.toString(), data.getTenderReference());
                                    PrintReceiptResponse res = callbackListenerHolder.printReceiptListener.onPrintReceiptRequested(pr);

                                    if(res != null){
                                        LogTransaction.i(tag, "Callback PrintReceiptResponse: " + res.toString(), data.getTenderReference());
                                        // Only a Printed status leads to ReceiptPrinted; any other
                                        // status, a null response or a missing listener leads to
                                        // Cancel, which statePrintReceipt then sends.
                                        if(res.getStatus() == com.adyen.posregister.PrintReceiptResponse.Status.Printed){
                                            data.setModifyState(ModifyStates.ReceiptPrinted);
                                        }else{
                                            data.setModifyState(ModifyStates.Cancel);
                                        }
                                    }else{
                                        data.setModifyState(ModifyStates.Cancel);
                                    }
                                }else{
                                    data.setModifyState(ModifyStates.Cancel);
                                }

                                // A null result means the update failed and statePrintReceipt has
                                // already broadcast a cancel; otherwise the local state becomes
                                // PRINT_RECEIPT.
                                tmpResult = statePrintReceipt(data, context);
                                if (tmpResult != null){
                                    previousState = stateMessageResult.getTenderStates();
                                    stateMessageResult = tmpResult;
                                }
                            }

                        }else{

                            // same receipt as before, mark it as printed
                            data.setModifyState(ModifyStates.ReceiptPrinted);
                        }

                    }else{
                        data.setModifyState(ModifyStates.Cancel);
                    }
                    break;

                case CHECK_SIGNATURE:
                    // A signature is requested at most once per transaction: once
                    // checkSignatureTask is set, later CHECK_SIGNATURE passes do nothing. Without
                    // a signature listener, no update is sent from here.
                    if(callbackListenerHolder.signatureListener != null && checkSignatureTask == null){
                        // With all signature fields present, the request carries amounts and
                        // merchant names. The listener runs on a background task, and its answer
                        // is sent as a SignatureVerified update with Approved or Declined.
                        if(allSignatureFieldSet(statusTenderResponse, data.getTenderReference())){
                            final SignatureRequest req = new SignatureRequest();
                            req.setAmount(statusTenderResponse.getAdditionalData().get(SIGNATURE_AMOUNT_VALUE));
                            req.setUpdatedAmount(statusTenderResponse.getAdditionalData().get(SIGNATURE_UPDATED_AMOUNT_VALUE));
                            req.setCurrency(statusTenderResponse.getAdditionalData().get(SIGNATURE_AMOUNT_CURRENCY));
                            req.setMerchantname1(statusTenderResponse.getAdditionalData().get(SIGNATURE_MERCHANT_NAME1));
                            req.setMerchantname2(statusTenderResponse.getAdditionalData().get(SIGNATURE_MERCHANT_NAME2));
                            // Running the callback off the loop thread keeps polling going while
                            // the app waits for the signature; checkSignatureTimeout reads this
                            // task's status to detect that the terminal moved on first.
                            checkSignatureTask = new AsyncTask<Void, Void, Void>(){
                                @Override
                                protected Void doInBackground(Void... params) {
                                    LogTransaction.i(tag, "Callback signatureListener.onSignatureRequested: " + req.debug(), data.getTenderReference());
                                    SignatureResponse res = callbackListenerHolder.signatureListener.onSignatureRequested(req);
                                    if(res != null){
                                        LogTransaction.i(tag, "Callback SignatureResponse: " + res.toString(), data.getTenderReference());
                                        if(res.isAccepted()){
                                            data.setAttendantActionResult(AttendantActionResultCodes.Approved);
                                            if(res.getImageData() != null){
                                                LogTransaction.i(tag, String.format("SignatureData: %s",
                                                        com.adyen.library.util.Util.getCondensedString(new String(res.getImageData())))
                                                        , data.getTenderReference());
                                                data.setSignatureData(res.getImageData());
                                            }
                                        }else{
                                            data.setAttendantActionResult(AttendantActionResultCodes.Declined);
                                        }

                                    }else{
                                        data.setAttendantActionResult(AttendantActionResultCodes.Declined);
                                    }

                                    // The update result is discarded inside the task; the loop
                                    // learns the outcome from its next poll.
                                    stateCheckSignature(data, context);
                                    return null;
                                }
                            };
                            Util.executeTask(checkSignatureTask);
                        }else{
                            try {
                                // Without the full field set, a device with connection type 1
                                // still gets a callback. That request carries only the signature
                                // image taken from the terminal data.
                                if(LibraryReal.getLib().getDefaultDeviceInfo().getConnectionType() == 1){
                                    final SignatureRequest req = new SignatureRequest();
                                    checkSignatureTask = new AsyncTask<Void, Void, Void>(){
                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            LogTransaction.i(tag, "Callback signatureListener.onSignatureRequested: " + req.debug(), data.getTenderReference());
                                            SignatureResponse res = null;

                                            if(data.getAdditionalDataFromTerminal() != null && data.getAdditionalDataFromTerminal().get("signature.data") != null) {
                                                // The Base64 text comes from the additional data
                                                // that saveTransactionData stored on the latest
                                                // poll; if the key is missing, the request goes out
                                                // without signature data.
                                                byte[] imageBytes = Base64.decode(data.getAdditionalDataFromTerminal().get("signature.data"), Base64.NO_WRAP);
                                                req.setSignatureData(imageBytes);
                                            }

                                            if(callbackListenerHolder.signatureListener != null) {
                                                res = callbackListenerHolder.signatureListener.onSignatureRequested(req);
                                            }

                                            if(res != null){
                                                LogTransaction.i(tag, "Callback SignatureResponse: " + res.toString(), data.getTenderReference());
                                                if(res.isAccepted()){
                                                    data.setAttendantActionResult(AttendantActionResultCodes.Approved);
                                                    if(res.getImageData() != null){
                                                        LogTransaction.i(tag, String.format("SignatureData: %s",
                                                                com.adyen.library.util.Util.getCondensedString(new String(res.getImageData())))
                                                                , data.getTenderReference());
                                                        data.setSignatureData(res.getImageData());
                                                    }
                                                }else{
                                                    data.setAttendantActionResult(AttendantActionResultCodes.Declined);
                                                }

                                            }else{
                                                data.setAttendantActionResult(AttendantActionResultCodes.Declined);
                                            }

                                            stateCheckSignature(data, context);
                                            return null;
                                        }
                                    };
                                    Util.executeTask(checkSignatureTask);
                                }else{
                                    // When neither path applies, the signature is declined
                                    // synchronously and the update result becomes the local state.
                                    LogTransaction.w(tag, "could not obtain required additional data for signature input", data.getTenderReference());
                                    data.setAttendantActionResult(AttendantActionResultCodes.Declined);
                                    tmpResult = stateCheckSignature(data, context);
                                    if (tmpResult != null) {
                                        previousState = stateMessageResult.getTenderStates();
                                        stateMessageResult = tmpResult;
                                    }
                                }
                            } catch (NotYetRegisteredException e) {
                                e.printStackTrace();
                            } catch (NoDefaultDeviceException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;

                case PIN_DIGIT_ENTERED:
                    // The status info is parsed as an int on a background task; for example "3"
                    // calls onPinDigitEntered(3). A non-numeric value is caught and logged.
                    if(callbackListenerHolder.pinDigitEnteredListener != null){
                        if(statusTenderResponse != null && statusTenderResponse.getAdditionalData() != null && statusTenderResponse.getAdditionalData().containsKey(STATUS_INFO)){
                            final String statusInfo = statusTenderResponse.getAdditionalData().get(STATUS_INFO);
                            if(!Text.isEmptyOrNull(statusInfo)){

                                // There is no once-only guard, so every pass that polls
                                // PIN_DIGIT_ENTERED starts another callback with the latest value.
                                Util.executeTask(new AsyncTask<Void, Void, Void>(){
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        try {
                                            LogTransaction.i(tag, String.format("Callback pinDigitEnteredListener.onPinDigitEntered: %s",
                                                    statusInfo), data.getTenderReference());
                                            callbackListenerHolder.pinDigitEnteredListener.onPinDigitEntered(Integer.parseInt(statusInfo));
                                        }catch(Exception e) {
                                            LogTransaction.e(tag, "", e, data.getTenderReference());
                                        }
                                        return null;
                                    }
                                });
                            }
                        }
                    }
                    break;

                // These states come from a poll, so statusTenderResponse is set; the pass after a
                // final poll ends here with the polled result code attached.
                case APPROVED:
                case DECLINED:
                case CANCELLED:
                case ERROR:
                    stateMessageResult.setResultCode(statusTenderResponse.getResultCode());
                    return stateMessageResult;

                case ASK_DCC:
                    if(callbackListenerHolder.dynamicCurrencyConversionListener != null) {

                        // The callback fires on every pass that stays in ASK_DCC with complete
                        // fields, each time on its own background task.
                        if(allDccFieldSet(statusTenderResponse, data.getTenderReference())) {
                            String orgAmountCurrency = statusTenderResponse.getAdditionalData().get(DCC_AMOUNT_CURRENCY);
                            String orgAmountValue = statusTenderResponse.getAdditionalData().get(DCC_AMOUNT_VALUE);
                            String convertedAmountCurrency = statusTenderResponse.getAdditionalData().get(DCC_CONVERTED_AMOUNT_CURRENCY);
                            String convertedAmountValue = statusTenderResponse.getAdditionalData().get(DCC_CONVERTED_AMOUNT_VALUE);
                            String commisionFee = statusTenderResponse.getAdditionalData().get(DCC_COMMISSIONFEE);
                            String exchangeRate = statusTenderResponse.getAdditionalData().get(DCC_EXCHANGE_RATE);
                            String markup = statusTenderResponse.getAdditionalData().get(DCC_MARKUP);
                            String source = statusTenderResponse.getAdditionalData().get(DCC_SOURCE);

                            final DynamiCurrencyConversionRequest dynamiCurrencyConversionRequest = new DynamiCurrencyConversionRequest();
                            // Amounts are minor-unit longs; for example, value "1000" with
                            // currency "EUR" gives Amount(1000, EUR). Parsing happens on the loop
                            // thread, before the task starts.
                            dynamiCurrencyConversionRequest.setAmount(new Amount(Long.parseLong(orgAmountValue), orgAmountCurrency));
                            dynamiCurrencyConversionRequest.setConvertedAmount(new Amount(Long.parseLong(convertedAmountValue), convertedAmountCurrency));
                            dynamiCurrencyConversionRequest.setCommissionFee(commisionFee);
                            dynamiCurrencyConversionRequest.setExchangeRate(exchangeRate);
                            dynamiCurrencyConversionRequest.setSource(source);
                            dynamiCurrencyConversionRequest.setMarkup(markup);

                            LogTransaction.i(tag, String.format("Callback dynamicCurrencyConversionListener.onDynamiCurrencyConversionRequested: %s",
                                    dynamiCurrencyConversionRequest), data.getTenderReference());

                            Util.executeTask(new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    try {
                                        callbackListenerHolder.dynamicCurrencyConversionListener.onDynamiCurrencyConversionRequested(dynamiCurrencyConversionRequest);
                                    } catch (Exception e) {
                                        LogTransaction.e(tag, "", e, data.getTenderReference());
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                    break;

                case DCC_ACCEPTED:
                    // Accepted and rejected notifications are sent on each pass that stays in the
                    // state, each from its own background task; listener exceptions are only
                    // logged.
                    if(callbackListenerHolder.dynamicCurrencyConversionListener != null){

                        Util.executeTask(new AsyncTask<Void, Void, Void>(){
                            @Override
                            protected Void doInBackground(Void... params) {
                                try{
                                    callbackListenerHolder.dynamicCurrencyConversionListener.onDccAccepted();
                                }catch(Exception e) {
                                    LogTransaction.e(tag, "", e, data.getTenderReference());
                                }
                                return null;
                            }
                        });
                    }
                    break;
                case DCC_REJECTED:
                    if(callbackListenerHolder.dynamicCurrencyConversionListener != null){
                        Util.executeTask(new AsyncTask<Void, Void, Void>(){
                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    callbackListenerHolder.dynamicCurrencyConversionListener.onDccRejected();
                                }catch(Exception e) {
                                    LogTransaction.e(tag, "", e, data.getTenderReference());
                                }
                                return null;
                            }
                        });
                    }
                    break;

                case GRATUITY_ENTERED:
                    // The status info is read as a gratuity in minor units in the transaction
                    // currency; for example "250" on a EUR payment stores and reports Amount(250,
                    // EUR). Parse errors are caught in the task.
                    if(callbackListenerHolder.gratuityListener != null){
                        if(statusTenderResponse != null && statusTenderResponse.getAdditionalData() != null && statusTenderResponse.getAdditionalData().containsKey(STATUS_INFO)){
                            final String statusInfo = statusTenderResponse.getAdditionalData().get(STATUS_INFO);
                            if(!Text.isEmptyOrNull(statusInfo)){
                                Util.executeTask(new AsyncTask<Void, Void, Void>(){
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        try{
                                            long gratuityAmount = Long.parseLong(statusInfo);
                                            Amount gratuity = new Amount(gratuityAmount, data.getAmount().getCurrency());
                                            data.setGratuityAmount(gratuity);
                                            LogTransaction.i(tag, String.format("Callback gratuityListener.onGratuityEntered: %s",
                                                    gratuity), data.getTenderReference());

                                            callbackListenerHolder.gratuityListener.onGratuityEntered(gratuity);
                                        }catch(Exception e) {
                                            LogTransaction.e(tag, "", e, data.getTenderReference());
                                        }
                                        return null;
                                    }
                                });
                            }
                        }
                    }
                    break;

                // UNKNOWN and unlisted states take no action; the loop just polls again.
                case UNKNOWN:
                default:
                    break;
            }

            // This first report covers changes made by the handlers above, such as INITIAL to
            // TENDER_CREATED; when no handler changed the state it only logs.
            saveState(data, context, transactionListener, stateMessageResult, previousState);

            // When the status poll fails, the return happens before any state is stored from it.
            // Verifone devices report UNKNOWN; other devices report an error message.
            statusTenderResponse = RunStatusTender.run(data, context);
            if (statusTenderResponse == null){
                if("Verifone".equals(devicePreferences.getBrand())) {
                    stateMessageResult = new StateMessageResult(TenderStates.UNKNOWN, "Transaction status unknown");
                }else{
                    stateMessageResult = new StateMessageResult(TenderStates.ERROR,
                            context.getString(R.string.transaction_state_error_status_tender));
                }
                return stateMessageResult;
            }

            // Copying the fields first lets the handlers of the next pass, and the cancel path,
            // use the latest terminal data and state.
            saveTransactionData(data, statusTenderResponse);

            boolean finalStateReached = false;
            // The record is marked Processed and stored as soon as a final state is polled; the
            // method still returns only on the next pass, through the final-state case.
            if(com.adyen.library.util.Util.isTransactionFinalState(statusTenderResponse.getState())){
                data.setProcessingState(ProcessingState.Processed);
                InitiatedTransaction initiatedTransaction = InitiatedTransaction.getInitiatedTransaction(data, context);
                InitiatedTransactionDAO.getInstance().storePayment(initiatedTransaction);
                finalStateReached = true;
            }

            previousState = stateMessageResult.getTenderStates();
            // The refusal reason becomes the message whenever it is non-empty or the result code
            // is missing; otherwise the result code's enum name is used.
            if((!Text.isEmptyOrNull(statusTenderResponse.getRefusalReason())) ||
                    (statusTenderResponse.getResultCode() == null)){
                stateMessageResult = new StateMessageResult(statusTenderResponse.getState(),
                        statusTenderResponse.getRefusalReason());
            }else{
                stateMessageResult = new StateMessageResult(statusTenderResponse.getState(),
                        statusTenderResponse.getResultCode().name());
            }
            stateMessageResult.setResultCode(statusTenderResponse.getResultCode());
            // This call must come before previousState is overwritten below, because the timeout
            // check compares the state before this poll with the new one.
            checkSignatureTimeout(callbackListenerHolder, stateMessageResult, previousState, checkSignatureTask, data);

            // This second report covers the change seen in the poll.
            saveState(data, context, transactionListener, stateMessageResult, previousState);
            // After this, the next pass's first saveState compares a handler's result against the
            // just-polled state.
            previousState = stateMessageResult.getTenderStates();

            // No sleep after a final state, so the next pass returns at once; with long polling,
            // the loop never sleeps here.
            if(!longPolling && !finalStateReached){
                LogTransaction.i(tag, String.format("sleep interval: %s milliseconds", 200),
                        data.getTenderReference());
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    LogTransaction.e(tag, "", e, data.getTenderReference());
                }
            }
            LogTransaction.i(tag, "processing of this iteration complete, continuing next loop",
                    data.getTenderReference());
        }
    }

    /**
     * Acts only on a change of state. It reports PROCESSING and the new state to the listener,
     * together with the latest terminal additional data, and stores the transaction record. A
     * result code whose text equals the REFERRAL state name stores the record with REFERRAL
     * status.
     */
    private static void saveState(TransactionData data, Context context, TransactionListener transactionListener, StateMessageResult stateMessageResult, TenderStates previousState) {
        if (previousState != stateMessageResult.getTenderStates()){

            LogTransaction.i(tag, String.format("transactionListener.onProgress [%s, %s]", ProcessStatus.PROCESSING,
                    MessageResolver.stateToString(stateMessageResult.getTenderStates(), context)),
                    data.getTenderReference());
            transactionListener.onProgress(TransactionListener.ProcessStatus.PROCESSING,
                    MessageResolver.stateToString(stateMessageResult.getTenderStates(), context));
            LogTransaction.i(tag, String.format("transactionListener.onStateChanged from [%s] to[%s]",
                    previousState, stateMessageResult), data.getTenderReference());
            transactionListener.onStateChanged(stateMessageResult.getTenderStates(), stateMessageResult.getMessage(), data.getAdditionalDataFromTerminal());

            InitiatedTransaction initiatedTransaction = InitiatedTransaction.getInitiatedTransaction(data, context);
            // The result code is compared by its string form with the TenderStates REFERRAL name,
            // because the two values are of different types.
            if(stateMessageResult.getResultCode() !=null && TenderStates.REFERRAL.name().equals(stateMessageResult.getResultCode().toString())){
                initiatedTransaction.setStatus(TenderStates.REFERRAL.name());
            }

            InitiatedTransactionDAO.getInstance().storePayment(initiatedTransaction);
        }else{
            LogTransaction.i(tag, "continue in state[" + stateMessageResult.getTenderStates() + "]",
                    data.getTenderReference());
        }
    }

    /**
     * Tells the app the signature timed out when its signature task is still running but the
     * terminal has already left CHECK_SIGNATURE; for example, a pass that polls CANCELLED right
     * after CHECK_SIGNATURE, with the task still RUNNING, triggers onSignatureTimedOut once.
     */
    private static void checkSignatureTimeout(final CallbackListenerHolder callbackListenerHolder, final StateMessageResult stateMessageResult, final TenderStates previousState, AsyncTask<Void, Void, Void> checkSignatureTask, final TransactionData data) {
        if(checkSignatureTask != null && checkSignatureTask.getStatus() != AsyncTask.Status.FINISHED && callbackListenerHolder.signatureListener != null){
            if(previousState == TenderStates.CHECK_SIGNATURE && previousState != stateMessageResult.getTenderStates()){
                Util.executeTask(new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        LogTransaction.i(tag, "signatureListener.onSignatureTimedOut: Terminal timeout on Signature Screen", data.getTenderReference());
                        callbackListenerHolder.signatureListener.onSignatureTimedOut();
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Checks the required keys in order and logs only the first one missing. When there is no map
     * at all, an empty map is put on the response so later lookups in CHECK_SIGNATURE do not need
     * a null check.
     */
    private static boolean allSignatureFieldSet(StatusTenderResponse statusTenderResponse, String tenderReference) {
        if(statusTenderResponse.getAdditionalData() == null ) {
            statusTenderResponse.setAdditionalData(new HashMap<String, String>());
            return false;
        } else if(statusTenderResponse.getAdditionalData().get(SIGNATURE_AMOUNT_VALUE) == null) {
            LogTransaction.i(tag, "could not get additional data amount", tenderReference);
            return false;
        } else if(statusTenderResponse.getAdditionalData().get(SIGNATURE_AMOUNT_CURRENCY) == null) {
            LogTransaction.i(tag, "could not get additional data currency", tenderReference);
            return false;
        } else if(statusTenderResponse.getAdditionalData().get(SIGNATURE_MERCHANT_NAME1) == null ) {
            LogTransaction.i(tag, "could not get additional data merchantname1", tenderReference);
            return false;
        } else if(statusTenderResponse.getAdditionalData().get(SIGNATURE_MERCHANT_NAME2) == null ) {
            LogTransaction.i(tag, "could not get additional data merchantname2", tenderReference);
            return false;
        }

        return true;
    }

    /**
     * Same pattern as allSignatureFieldSet for the four amount keys; a missing map is replaced
     * with an empty one, and the result is false.
     */
    private static boolean allDccFieldSet(StatusTenderResponse statusTenderResponse, String tenderReference) {
        if(statusTenderResponse.getAdditionalData() == null ) {
            statusTenderResponse.setAdditionalData(new HashMap<String, String>());
            return false;
        } else if(statusTenderResponse.getAdditionalData().get(DCC_AMOUNT_CURRENCY) == null) {
            LogTransaction.i(tag, "could not get additional data dcc amount currency", tenderReference);
            return false;
        } else if(statusTenderResponse.getAdditionalData().get(DCC_AMOUNT_VALUE) == null ) {
            LogTransaction.i(tag, "could not get additional data dcc amount value", tenderReference);
            return false;
        } else if(statusTenderResponse.getAdditionalData().get(DCC_CONVERTED_AMOUNT_CURRENCY) == null) {
            LogTransaction.i(tag, "could not get additional data dcc converted amount currency", tenderReference);
            return false;
        } else if(statusTenderResponse.getAdditionalData().get(DCC_CONVERTED_AMOUNT_VALUE) == null ) {
            LogTransaction.i(tag, "could not get additional data dcc converted amount value", tenderReference);
            return false;
        }

        return true;
    }

    /**
     * Creates the tender with RunCreateTender and maps the response to a result. Created stores
     * the returned tender reference, marks the data InProgress, persists it and yields
     * TENDER_CREATED. A server Error keeps the server's code and message, and any other response,
     * including null, records CREATE_TENDER_FAILED.
     */
    private static StateMessageResult stateInitial(TransactionData data, Context context) {
        LogTransaction.i(tag, "processing state: INITIAL started",
                data.getTenderReference());
        StateMessageResult stateMessageResult;

        CreateTenderResponse tdd = RunCreateTender.run(data, context);

        if ((tdd != null) && (com.adyen.posregister.CreateTenderResponse.Status.Created == tdd.getStatus())){
            LogTransaction.i(tag, "tender[" + tdd.getTenderReference() + "] successfully created",
                    data.getTenderReference());
            // The reference must be stored before the record is persisted and before any cancel,
            // because every later update and status poll is addressed by it.
            data.setTenderReference(tdd.getTenderReference());
            data.setProcessingState(ProcessingState.InProgress);
            InitiatedTransaction initiatedTransaction = InitiatedTransaction.getInitiatedTransaction(data, context);
            InitiatedTransactionDAO.getInstance().storePayment(initiatedTransaction);
            stateMessageResult = new StateMessageResult(TenderStates.TENDER_CREATED,
                    context.getString(R.string.transaction_state_initial_tender_created));
        }else if ((tdd != null) && (com.adyen.posregister.CreateTenderResponse.Status.Error == tdd.getStatus())){
            String message = tdd.getErrorMessage();
            // An empty server message is replaced with the create-tender error text formatted with
            // the amount.
            if(Text.isEmptyOrNull(message)){
                message = String.format(context.getString(R.string.transaction_state_error_create_tender), data.getAmount());
            }
            LogTransaction.i(tag, message, data.getTenderReference());
            data.setErrorCode(tdd.getErrorCode());
            data.setErrorMessage(message);
            stateMessageResult = new StateMessageResult(TenderStates.ERROR, message);
        }else{
            String message = String.format(context.getString(R.string.transaction_state_error_create_tender), data.getAmount());
            LogTransaction.i(tag, message, data.getTenderReference());
            data.setErrorCode(CREATE_TENDER_FAILED);
            data.setErrorMessage(message);
            stateMessageResult = new StateMessageResult(TenderStates.ERROR, message);
        }

        LogTransaction.i(tag, "processing state: INITIAL completed",
                data.getTenderReference());
        return stateMessageResult;
    }

    /**
     * Sends the update that answers ADDITIONAL_DATA_AVAILABLE. The modify state is AdjustAmount
     * when the app supplied an adjusted amount, otherwise JustProcess. UpdateAccepted yields an
     * ADDITIONAL_DATA_AVAILABLE result; every other outcome records UPDATE_TENDER_FAILED,
     * broadcasts a cancel and returns null.
     */
    private static StateMessageResult stateAdditionalDataAvailable(TransactionData data, Context context) {
        LogTransaction.i(tag, "processing state: ADDITIONAL DATA AVAILABLE started",
                data.getTenderReference());

        if(data.getAdjustedAmount() != null) {
            // there is an adjusted amount, report it with the update
            data.setModifyState(ModifyStates.AdjustAmount);
        } else {
            data.setModifyState(ModifyStates.JustProcess);
        }
        UpdateTenderResponse tdd = RunUpdateTender.run(data, context);

        StateMessageResult stateMessageResult;

        if (tdd == null){
            String message = "Unable to update tender for  amount " + data.getAmount();
            LogTransaction.i(tag, message, data.getTenderReference());
            data.setErrorCode(UPDATE_TENDER_FAILED);
            data.setErrorMessage(message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
            stateMessageResult = null;
        }else if(UpdateResultCodes.UpdateAccepted == tdd.getResultCode()){
            LogTransaction.i(tag, "tender[" + tdd.getTenderReference() + "] successfully updated",
                    data.getTenderReference());
            stateMessageResult = new StateMessageResult(TenderStates.ADDITIONAL_DATA_AVAILABLE,
                    tdd.getResultCode().name());
        } else if (UpdateResultCodes.UpdateFailed == tdd.getResultCode()){
            LogTransaction.i(tag, "server failed tender update",
                    data.getTenderReference());
            data.setErrorCode(UPDATE_TENDER_FAILED);
            data.setErrorMessage("server failed tender update");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
            stateMessageResult = null;
        } else{
            String message = "ERROR - Unable to update tender for  amount " + data.getAmount();
            LogTransaction.i(tag, message, data.getTenderReference());
            data.setErrorCode(UPDATE_TENDER_FAILED);
            data.setErrorMessage(message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
            stateMessageResult = null;
            LogTransaction.i(tag, "processing state: ADDITIONAL DATA AVAILABLE completed",
                    data.getTenderReference());
        }

        return stateMessageResult;
    }

    /**
     * Sends the modify state already chosen by the PRINT_RECEIPT handler, ReceiptPrinted or
     * Cancel. It returns a PRINT_RECEIPT result on UpdateAccepted, and otherwise records the
     * failure, broadcasts a cancel and returns null.
     */
    private static StateMessageResult statePrintReceipt(TransactionData data, Context context) {
        LogTransaction.i(tag, "processing state: PRINT RECEIPT started", data.getTenderReference());

        UpdateTenderResponse tdd = RunUpdateTender.run(data, context);

        StateMessageResult stateMessageResult;

        if (tdd == null){
            String message = "ERROR - Unable to update tender for  amount " + data.getAmount().getValue();
            LogTransaction.i(tag, message, data.getTenderReference());
            data.setErrorCode(UPDATE_TENDER_FAILED);
            data.setErrorMessage(message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
            stateMessageResult = null;
        }else if(UpdateResultCodes.UpdateAccepted == tdd.getResultCode()){
            LogTransaction.i(tag, "tender[" + tdd.getTenderReference() + "] successfully updated", data.getTenderReference());
            stateMessageResult = new StateMessageResult(TenderStates.PRINT_RECEIPT, tdd.getResultCode().name());
        } else if (UpdateResultCodes.UpdateFailed == tdd.getResultCode()){
            LogTransaction.i(tag, "server failed tender update", data.getTenderReference());
            data.setErrorCode(UPDATE_TENDER_FAILED);
            data.setErrorMessage("server failed tender update");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
            stateMessageResult = null;
        } else{
            String message = "ERROR - Unable to update tender for amount " + data.getAmount().getValue();
            LogTransaction.i(tag, message, data.getTenderReference());
            data.setErrorCode(UPDATE_TENDER_FAILED);
            data.setErrorMessage(message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
            stateMessageResult = null;
        }

        return stateMessageResult;
    }

    /**
     * Sends the attendant's signature decision, which the caller must have set on data. It may run
     * on a background signature task at the same time as the polling loop. Failures are handled
     * like the other update handlers.
     */
    private static StateMessageResult stateCheckSignature(final TransactionData data, Context context) {
        data.setModifyState(ModifyStates.SignatureVerified);
        LogTransaction.i(tag, "processing state: CHECK SIGNATURE started", data.getTenderReference());
        UpdateTenderResponse tdd = RunUpdateTender.run(data, context);

        StateMessageResult stateMessageResult;

        if (tdd == null){
            String message = "ERROR - Unable to update tender for  amount " + data.getAmount().getValue();
            LogTransaction.i(tag, message, data.getTenderReference());
            data.setErrorCode(UPDATE_TENDER_FAILED);
            data.setErrorMessage(message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
            stateMessageResult = null;
        }else if(UpdateResultCodes.UpdateAccepted.equals(tdd.getResultCode())){
            LogTransaction.i(tag, "tender[" + tdd.getTenderReference() + "] successfully updated", data.getTenderReference());
            stateMessageResult = new StateMessageResult(TenderStates.CHECK_SIGNATURE, tdd.getResultCode().name());
        } else if (UpdateResultCodes.UpdateFailed.equals(tdd.getResultCode())){
            LogTransaction.i(tag, "server failed tender update", data.getTenderReference());
            data.setErrorCode(UPDATE_TENDER_FAILED);
            data.setErrorMessage("server failed tender update");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
            stateMessageResult = null;
        } else{
            String message = "ERROR - Unable to update tender for  and amount " + data.getAmount();
            LogTransaction.i(tag, message, data.getTenderReference());
            data.setErrorCode(UPDATE_TENDER_FAILED);
            data.setErrorMessage(message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_TRANSACTION));
            stateMessageResult = null;
        }

        return stateMessageResult;
    }

    /**
     * Copies status fields into data only when they are present and non-empty, so values from
     * earlier polls survive later responses that omit them. The additional data map itself is
     * replaced on every poll, even with null.
     */
    private static void saveTransactionData(TransactionData data, StatusTenderResponse statusTenderResponse) {
        if(!Text.isEmptyOrNull(statusTenderResponse.getAuthCode())){
            data.setAuthCode(statusTenderResponse.getAuthCode());
        }
        if(statusTenderResponse.getResultCode() != null){
            data.setResultCode(statusTenderResponse.getResultCode());
        }
        if(!Text.isEmptyOrNull(statusTenderResponse.getRefusalReason())){
            data.setRefusalReason(statusTenderResponse.getRefusalReason());
        }
        if(statusTenderResponse.getState() != null){
            data.setFinalState(statusTenderResponse.getState());
        }
        if(!Text.isEmptyOrNull(statusTenderResponse.getRequestReference())){
            data.setRequestReference(statusTenderResponse.getRequestReference());
        }

        data.setAdditionalDataFromTerminal(statusTenderResponse.getAdditionalData());

        if(statusTenderResponse.getAdditionalData() != null){
            if(statusTenderResponse.getAdditionalData().containsKey(TRANSACTION_REFERENCE_NUMBER)){
                data.setTransactionReferenceNumber(statusTenderResponse.getAdditionalData().get(TRANSACTION_REFERENCE_NUMBER));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(TID)){
                data.setTid(statusTenderResponse.getAdditionalData().get(TID));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(AID)){
                data.setAID(statusTenderResponse.getAdditionalData().get(AID));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(APPLICATION_PREFERRED_NAME)){
                data.setApplicationPreferredName(statusTenderResponse.getAdditionalData().get(APPLICATION_PREFERRED_NAME));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(CARD_SUMMARY)){
                data.setCardSummary(statusTenderResponse.getAdditionalData().get(CARD_SUMMARY));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(EXPIRY_MONTH)){
                data.setExpiryMonth(statusTenderResponse.getAdditionalData().get(EXPIRY_MONTH));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(EXPIRY_YEAR)){
                data.setExpiryYear(statusTenderResponse.getAdditionalData().get(EXPIRY_YEAR));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(CARD_HOLDER_NAME)){
                data.setCardHolderName(statusTenderResponse.getAdditionalData().get(CARD_HOLDER_NAME));
            }

            // Both keys must be present; for example "1500" with "EUR" stores an authorised
            // Amount(1500, EUR), while a non-numeric value is logged and the previous authorised
            // amount is kept.
            if(statusTenderResponse.getAdditionalData().containsKey(POS_AUTH_AMOUNT_VALUE) && statusTenderResponse.getAdditionalData().containsKey(POS_AUTH_AMOUNT_CURRENCY)) {
                String amountValue = statusTenderResponse.getAdditionalData().get(POS_AUTH_AMOUNT_VALUE);
                String amountCurrency = statusTenderResponse.getAdditionalData().get(POS_AUTH_AMOUNT_CURRENCY);
                Amount authAmount = null;
                try {
                    authAmount = new Amount(Long.parseLong(amountValue), amountCurrency);
                    data.setAuthorisedAmount(authAmount);
                } catch (NumberFormatException e) {
                    LogTransaction.e(tag, String.format("Error parsing: %s", POS_AUTH_AMOUNT_VALUE), e,
                            data.getTenderReference());
                }
            }

            if(statusTenderResponse.getAdditionalData().containsKey(CARD_ISSUER_COUNTRY_ID)){
                data.setCardIssuerCountryId(statusTenderResponse.getAdditionalData().get(CARD_ISSUER_COUNTRY_ID));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(CARD_BIN)){
                data.setCardBin(statusTenderResponse.getAdditionalData().get(CARD_BIN));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(CARD_TYPE)){
                data.setCardType(statusTenderResponse.getAdditionalData().get(CARD_TYPE));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(CARD_ALIAS)){
                data.setCardAlias(statusTenderResponse.getAdditionalData().get(CARD_ALIAS));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(SHOPPER_REFERENCE)){
                data.setShopperReference(statusTenderResponse.getAdditionalData().get(SHOPPER_REFERENCE));
            }
            if(statusTenderResponse.getAdditionalData().containsKey(SHOPPER_EMAIL)){
                data.setShopperEmail(statusTenderResponse.getAdditionalData().get(SHOPPER_EMAIL));
            }
        }
    }

    /**
     * Stores the receipts of one print request on a background task under the tender reference and
     * sequence number. A PSP reference line is added to each footer, and when the transaction has
     * order lines they are merged into the cardholder receipt first.
     */
    private static void writeReceipt(final String tenderReference, final int printReceiptCount, final Receipt merchantReceipt, final Receipt cardHolderReceipt,
                                     final TransactionData transactionData) {
        Util.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                LogTransaction.i(tag, "write receipt started", transactionData.getTenderReference());
                // A warning, not an error: the receipt is still stored.
                if (printReceiptCount > 2){
                    LogTransaction.w(tag, "Storing receipt number " + printReceiptCount +
                            " for " + tenderReference + ". There should never be more than 2.",
                            transactionData.getTenderReference());
                }

                if(merchantReceipt != null){
                    // appendPspReference adds to the receipt's own footer list when it has one, so
                    // setting the footer again keeps that same list.
                    merchantReceipt.setFooter(appendPspReference(merchantReceipt, transactionData));
                    ReceiptDAO.getInstance().storeReceipt(
                            tenderReference, printReceiptCount, ReceiptType.MerchantReceipt,
                            merchantReceipt);
                }

                if(cardHolderReceipt != null){

                    // Uses the static appContext set by run rather than a context passed in.
                    Preferences preferences = new Preferences(appContext);
                    Log.i(tag,"Print PSP reference: " + preferences.getPrintPspReference());

                    if(preferences.getPrintPspReference() == true) {
                        cardHolderReceipt.setFooter(appendPspReference(cardHolderReceipt, transactionData));
                    }

                    cardHolderReceipt.setFooter(appendPspReference(cardHolderReceipt, transactionData));

                    // The cardholder receipt is changed in place by the merge, and that same
                    // object is stored.
                    if(!Text.isEmptyOrNull(transactionData.getUnformattedReceiptOrderLines())){
                        ReceiptDAO.getInstance().storeReceipt(
                                tenderReference, printReceiptCount, ReceiptType.CardHolderReceipt,
                                addReceiptOrderLinesToCardHolderReceipt(cardHolderReceipt, transactionData.getUnformattedReceiptOrderLines()));
                    }else{
                        ReceiptDAO.getInstance().storeReceipt(
                                tenderReference, printReceiptCount, ReceiptType.CardHolderReceipt,
                                cardHolderReceipt);
                    }
                }
                LogTransaction.i(tag, "write receipt completed", transactionData.getTenderReference());

                return null;
            }
        });
    }

    /**
     * Builds a must-print Normal line named "PSP" that holds the transaction reference number at
     * the time of writing, and appends it to the end of the footer, creating a list when the
     * footer is null. Position 3 stays unless the order-line merge renumbers the footer.
     */
    private static List<ReceiptLine> appendPspReference(Receipt cardHolderReceipt, TransactionData transactionData) {
        ReceiptLine receiptLine = new ReceiptLine();
        receiptLine.setName("PSP");
        receiptLine.setValue(transactionData.getTransactionReferenceNumber());
        receiptLine.setFormat(Format.Normal);
        receiptLine.setMustPrint(true);
        receiptLine.setPosition(3);
        List<ReceiptLine> currentFooter = cardHolderReceipt.getFooter();
        if(currentFooter == null){
            currentFooter = new ArrayList<ReceiptLine>();
        }
        currentFooter.add(receiptLine);
        return currentFooter;
    }

    /**
     * Synchronized because parsing fills the shared static line lists. It accepts pipe-separated
     * order lines, one per line, or the same text Base64-encoded. It relies on appContext having
     * been set by run, because the line parser reads printer preferences through it.
     */
    public static synchronized Receipt addReceiptOrderLinesToCardHolderReceipt(Receipt cardHolderReceipt, String receiptOrderLines){

        String unpackedReceiptOrderLineData = null;

        // A string without any '|' is taken to be Base64. If decoding to UTF-8 fails, the decoded
        // text stays null and the raw string is parsed instead.
        if (receiptOrderLines.indexOf("|") < 0)
        {
            //if no pipeline separator present assume string is a Base64 encoded string

            byte[] receiptOrderLinesBytes = Base64.decode(receiptOrderLines, Base64.DEFAULT);

            try {
                unpackedReceiptOrderLineData = new String(receiptOrderLinesBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(tag, e.getMessage(),e);
            }
        }

        List<ReceiptLine> currentHeader = cardHolderReceipt.getHeader();
        List<ReceiptLine> currentContent = cardHolderReceipt.getContent();
        List<ReceiptLine> currentFooter = cardHolderReceipt.getFooter();

        // Missing sections become empty lists, so the splicing below always has a target.
        if (currentHeader == null) currentHeader = new ArrayList<ReceiptLine>();
        if (currentContent == null) currentContent = new ArrayList<ReceiptLine>();
        if (currentFooter == null) currentFooter = new ArrayList<ReceiptLine>();

        String[] receiptItems;

        if(unpackedReceiptOrderLineData != null){
            // The regex is a backslash followed by a newline, which matches a newline, so each
            // text line becomes one receipt item.
            receiptItems = unpackedReceiptOrderLineData.split("\\\n");
        } else {
            receiptItems = receiptOrderLines.split("\\\n");
        }

        // Reset here so lines from an earlier receipt cannot carry over into this one.
        beforeHeaderReceiptLines = new ArrayList<ReceiptLine>();
        afterHeaderReceiptLines = new ArrayList<ReceiptLine>();
        beforeContentReceiptLines = new ArrayList<ReceiptLine>();
        afterContentReceiptLines = new ArrayList<ReceiptLine>();
        beforeFooterReceiptLines = new ArrayList<ReceiptLine>();
        afterFooterReceiptLines = new ArrayList<ReceiptLine>();

        for (String receiptItem : receiptItems) {
            createReceiptLineFromString(receiptItem);
        }

        // Before-lines go to the front in input order and after-lines to the end; for example,
        // header [A, B] with BH [x] and AH [y] becomes [x, A, B, y].
        currentHeader.addAll(0, beforeHeaderReceiptLines);
        currentHeader.addAll(currentHeader.size(), afterHeaderReceiptLines);
        currentContent.addAll(0, beforeContentReceiptLines);
        currentContent.addAll(currentContent.size(), afterContentReceiptLines);
        currentFooter.addAll(0, beforeFooterReceiptLines);
        currentFooter.addAll(currentFooter.size(), afterFooterReceiptLines);

        // Positions are renumbered 0 to n-1 in list order, which also overwrites positions set
        // earlier, such as the PSP line's 3.
        currentHeader = recalculateReceiptLinePosition(currentHeader);
        currentContent = recalculateReceiptLinePosition(currentContent);
        currentFooter = recalculateReceiptLinePosition(currentFooter);

        cardHolderReceipt.setHeader(currentHeader);
        cardHolderReceipt.setContent(currentContent);
        cardHolderReceipt.setFooter(currentFooter);

        return cardHolderReceipt;
    }

    /**
     * Parses one '|'-separated order line into a ReceiptLine and files it by position. Four fields
     * are position|name|value|flags. Three fields are position|name|flags when the first field is
     * a known code, otherwise name|value|flags before content. One or two fields are a position
     * code alone (a blank spacer), position|name, or name|value.
     */
    private static void createReceiptLineFromString(String receiptItem) {

        ReceiptLine receiptLine = new ReceiptLine();

        // An empty item splits into one empty field, so it is filed before content as a line with
        // an empty name and a value of " ".
        String[] receiptElements = receiptItem.split("\\|");

        // Only these four codes are recognised as a leading position in the shorter forms; any
        // other first field, including BC or AC, is treated as the name.
        String[] elementPositionPattern = {"BH", "AH", "BF", "AF"};

        List<String> positionPatternList = new ArrayList<>();
        positionPatternList.addAll(Arrays.asList(elementPositionPattern));

        if (receiptElements.length == 4) {

            String position = receiptElements[0];
            String format = receiptElements[3];

            // With both flags, B is checked last and wins; for example "AH|Total|12.50|B" gives an
            // emphasised line named Total with value 12.50, while "BF|Thanks|again|C" gives a
            // Normal line named "Thanks again" with an empty value.
            if (format.contains("C")) {
                receiptLine.setFormat(Format.Normal);
                receiptLine.setName(receiptElements[1] + " " + receiptElements[2]);
                receiptLine.setValue("");
            }

            if (format.contains("B")) {
                receiptLine.setFormat(Format.Emphasis);
                receiptLine.setName(receiptElements[1]);
                receiptLine.setValue(receiptElements[2]);
            }

            if (!(format.contains("B")) && !(format.contains("C"))) {
                receiptLine.setFormat(Format.Normal);
                receiptLine.setName(receiptElements[1]);
                receiptLine.setValue(receiptElements[2]);
            }

            // The position here is not checked against the list above, so an unknown code ends up
            // before content.
            positionReceiptLine(receiptLine, position);

        } else if (receiptElements.length == 3) {

            if (positionPatternList.contains(receiptElements[0])) {

                String format = receiptElements[2];

                if (format.contains("B")) {
                    receiptLine.setFormat(Format.Emphasis);
                    receiptLine.setName(receiptElements[1]);
                    receiptLine.setValue(receiptElements[2]);
                }

                if (format.contains("C")) {
                    receiptLine.setFormat(Format.Normal);
                    receiptLine.setName(receiptElements[1] + " " + receiptElements[2]);
                    receiptLine.setValue("");
                }

                if (!(format.contains("B")) && !(format.contains("C"))) {
                    receiptLine.setFormat(Format.Normal);
                    receiptLine.setName(receiptElements[1]);
                    receiptLine.setValue(receiptElements[2]);
                }

                positionReceiptLine(receiptLine, receiptElements[0]);

            } else {

                String format = receiptElements[2];
                String position = "BC";

                if (format.contains("C")) {
                    receiptLine.setFormat(Format.Normal);
                    receiptLine.setName(receiptElements[0] + " " + receiptElements[1]);
                    receiptLine.setValue("");
                }

                if (format.contains("B")) {
                    receiptLine.setFormat(Format.Emphasis);
                    receiptLine.setName(receiptElements[0]);
                    receiptLine.setValue(receiptElements[1]);
                }

                if (!(format.contains("B")) && !(format.contains("C"))) {
                    receiptLine.setFormat(Format.Normal);
                    receiptLine.setName(receiptElements[0]);
                    receiptLine.setValue(receiptElements[1]);
                }

                positionReceiptLine(receiptLine, position);
            }

        } else if (receiptElements.length > 0 && receiptElements.length < 3) {

            if (positionPatternList.contains(receiptElements[0])) {

                if (receiptElements.length == 1) {
                    receiptLine.setName("   ");
                    receiptLine.setValue("   ");
                    receiptLine.setFormat(Format.Normal);
                } else {
                    if (receiptElements[1].contains("B")) {
                        receiptLine.setFormat(Format.Emphasis);
                    } else {
                        receiptLine.setFormat(Format.Normal);
                    }
                    receiptLine.setName((receiptElements.length > 1) ? receiptElements[1] : " ");
                    receiptLine.setValue("   ");
                }
                positionReceiptLine(receiptLine, receiptElements[0]);

            } else {

                if(receiptElements.length > 0) {

                    receiptLine.setName(receiptElements[0]);
                    receiptLine.setValue((receiptElements.length > 1) ? receiptElements[1] : " ");

                    // In the two-field form the second field is both value and format; for example
                    // "Total|B" gives an emphasised line named Total with value "B".
                    String format = (receiptElements.length > 1) ? receiptElements[1] : "";
                    String position = "BC";

                    if (format.contains("B")) {
                        receiptLine.setFormat(Format.Emphasis);
                    } else {
                        receiptLine.setFormat(Format.Normal);
                    }
                    positionReceiptLine(receiptLine, position);
                }
            }
        }

        // Characters per line from the "printer" preferences, defaulting to 0, which leaves
        // separator lines unchanged.
        int cpl = appContext.getSharedPreferences("printer", 0).getInt("printercharsperline", 0);

        if (cpl > 0) {

            // A name or value containing "---" is stretched to a full separator. Each step appends
            // a dash and removes all spaces; for example, with 42 characters per line, "---" gains
            // 38 dashes, giving 41.
            if (!Text.isEmptyOrNull(receiptLine.getName()) && receiptLine.getName().indexOf("---") >= 0) {
                for (int i = 3; i < cpl - 1; i++) {
                    receiptLine.setName(receiptLine.getName().concat("-").replaceAll(" +", ""));
                }
            } else if (!Text.isEmptyOrNull(receiptLine.getValue()) && receiptLine.getValue().indexOf("---") >= 0) {
                for (int i = 3; i < cpl - 1; i++) {
                    receiptLine.setValue(receiptLine.getValue().concat("-").replaceAll(" +", ""));
                }
            }
        }
    }

    /**
     * Files a line into the static list for its code; any unrecognised code goes before the
     * content.
     */
    private static void positionReceiptLine(ReceiptLine receiptLine, String receiptLinePosition) {
        if ("BH".equals(receiptLinePosition)) {
            beforeHeaderReceiptLines.add(receiptLine);
        } else if ("AH".equals(receiptLinePosition)) {
            afterHeaderReceiptLines.add(receiptLine);
        } else if ("BC".equals(receiptLinePosition)) {
            beforeContentReceiptLines.add(receiptLine);
        } else if ("AC".equals(receiptLinePosition)) {
            afterContentReceiptLines.add(receiptLine);
        } else if ("BF".equals(receiptLinePosition)) {
            beforeFooterReceiptLines.add(receiptLine);
        } else if ("AF".equals(receiptLinePosition)) {
            afterFooterReceiptLines.add(receiptLine);
        } else {
            beforeContentReceiptLines.add(receiptLine);
        }
    }

    /**
     * Renumbers positions in place to match list order and returns the same list.
     */
    private static List<ReceiptLine> recalculateReceiptLinePosition(List<ReceiptLine> currentReceiptLine){
        for (int i=0; i<currentReceiptLine.size(); i++){
            currentReceiptLine.get(i).setPosition(i);
        }
        return currentReceiptLine;
    }

    /**
     * Runs on the receiver's background task. It tries up to 10 times: it stops early if the
     * library reports no running transaction, reconnects or waits 3 seconds when disconnected,
     * then sends a cancel update. The first non-null update response ends the loop. Library
     * exceptions are logged, and the update is still attempted in that round.
     */
    private static void cancelTransactionWithRetry(final TransactionData data, Context context) {
        LogTransaction.i(tag, "cancel transaction started", data.getTenderReference());
        int attempts = 0;
        AdyenLibraryInterface lib = null;
        final int MAX_RETRY_ATTEMPTS = 10;
        do {
            attempts++;
            LogTransaction.i(tag, String.format("cancel transaction request, attempt %s", attempts), data.getTenderReference());
            try {
                lib = LibraryReal.getLib();

                if(!lib.isTransactionRunning()){
                    break;
                }

                if(!lib.isConnected()){
                    // With eager connection the library is expected to reconnect itself, so this
                    // only waits 3 seconds before sending the update.
                    if(!lib.isEagerConnectionEnabled()) {
                        lib.connectDevice();
                    } else {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            LogTransaction.e(tag, "", e, data.getTenderReference());
                        }
                    }
                }

            } catch (IOException e) {
                LogTransaction.e(tag, "", e, data.getTenderReference());
            } catch (NoDefaultDeviceException e) {
                LogTransaction.e(tag, "", e, data.getTenderReference());
            } catch (NotYetRegisteredException e) {
                LogTransaction.e(tag, "", e, data.getTenderReference());
            }

            // finalState holds the last polled state; while the terminal waits for a signature,
            // the cancel is sent as a declined signature instead of a Cancel modify state.
            if(data.getFinalState() == TenderStates.CHECK_SIGNATURE){
                data.setModifyState(ModifyStates.SignatureVerified);
                data.setAttendantActionResult(AttendantActionResultCodes.Declined);
            }else{
                data.setModifyState(ModifyStates.Cancel);
            }

            UpdateTenderResponse tdd = RunUpdateTender.run(data, context);

            // Only a missing response counts as failure; any response, even a rejected update,
            // stops the retries.
            if (tdd != null){
                break;
            }

        }while(attempts < MAX_RETRY_ATTEMPTS);

        LogTransaction.i(tag, "cancel transaction ended", data.getTenderReference());
    }
}
