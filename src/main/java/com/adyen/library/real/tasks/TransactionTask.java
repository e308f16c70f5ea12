/*
 * Runs one payment transaction on a background thread. It connects to the payment device and polls
 * it until the device reports it is ready for tender. It then hands the transaction to the JSON or
 * the XML processing path, chosen from device preferences. Progress statuses are published and
 * turned into localized listener callbacks in onProgressUpdate. onPostExecute merges additional
 * data from the app, the terminal and the transaction fields, logs a diagnostic event for the
 * tender state, and reports the outcome to the listener. transactionData and
 * identifyPaymentDeviceResponse are set in doInBackground and read afterwards by onPostExecute and
 * onProgressUpdate. Cancellation is checked through lib only at fixed points between steps.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings.Secure;

import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.generic.StateMessageResult;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.adyenpos.transactionapi.emv.processing.RunIdentifyPaymentDevice;
import com.adyen.adyenpos.transactionapi.emv.processing.RunProcessTransaction;
import com.adyen.adyenpos.transactionapi.emv.processing.RunProcessTransactionWJson;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.IdentifyPaymentDeviceResponse;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.R;
import com.adyen.library.TransactionFailure;
import com.adyen.library.TransactionListener;
import com.adyen.library.TransactionListener.CompletedStatus;
import com.adyen.library.TransactionListener.ProcessStatus;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.real.CallbackListenerHolder;
import com.adyen.library.util.GenericMessageResolver;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.LogTransaction;
import com.adyen.library.util.Util;
import com.adyen.posregister.TenderStates;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;
import com.adyen.transport.UrlPostClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This task is responsible of running the entire transaction task.
 */
public class TransactionTask extends AsyncTask<TransactionData, TransactionListener.ProcessStatus, StateMessageResult> {

    private static final String TAG = "adyen-lib-" + TransactionTask.class.getSimpleName();

    /**
     * Pause before each identify retry. The first poll happens before the retry loop, and with
     * MAX_RETRY_NUMBER at 5 a device that never becomes ready is polled 6 times in total. The task
     * then gives up after 6 sleeps, 18000 ms in all.
     */
    private static final int RETRY_PERIOD_IN_MILLISECONDS = 3000;

    private static final int MAX_RETRY_NUMBER = 5;

    /**
     * Put in front of the localized text when connecting throws IOException, giving a message of
     * the form "300 " followed by that text.
     */
    private static final String ERROR_COMMUNICATING_WITH_PAYMENT_DEVICE_CODE = "300";

    /** The transaction data. */
    private TransactionData transactionData;

    /** The result of the latest device polling. */
    private IdentifyPaymentDeviceResponse identifyPaymentDeviceResponse;

    /** The listener used to communicate the result of the transaction. */
    private TransactionListener transactionListener;

    /** The callback listener holder. */
    private CallbackListenerHolder listenerHolder;

    /** The application context. */
    private Context context;

    /**
     * Gives the connection state, the connect call, the cancellation flag, the default device
     * info, and the app name and version used in this task.
     */
    private AdyenLibraryInterface lib;

    /**
     * Only stores its collaborators. No work starts until the task is executed with a
     * TransactionData.
     */
    public TransactionTask(Context context, TransactionListener transactionListener,
            CallbackListenerHolder listenerHolder, AdyenLibraryInterface lib) {
        this.context = context;
        this.transactionListener = transactionListener;
        this.listenerHolder = listenerHolder;
        this.lib = lib;
    }

    /**
     * @see android.os.AsyncTask#doInBackground(Object[])
     */

    @Override
    protected StateMessageResult doInBackground(TransactionData... details) {
        // Only details[0] is read, so the task must be executed with at least one TransactionData;
        // any further arguments are ignored.
        LogDiagnose.d(TAG, "Transaction task started", EventType.BACKGROUND_PROCESS_STARTED, true);
        transactionData = details[0];

        LogTransaction.i(TAG, "transaction started", transactionData.getTenderReference());
        LogDiagnose.i(TAG, "transaction started", EventType.TRANSACTION_STARTED, true);
        LogTransaction.i(TAG, String.format("transaction data initial: %s", transactionData.toString()),
                transactionData.getTenderReference());

        // first inform user we are connecting
        final ProcessStatus status = ProcessStatus.CONNECTING;
        // publishProgress hands CONNECTING to onProgressUpdate on the UI thread, which turns it
        // into a localized listener callback.
        publishProgress(status);

        // set app info in the transaction data
        fillAppInfo(transactionData.getAdditionalData());

        // Connection phase. Without eager connection a single connectDevice call is made, and a
        // failure ends the task with ERROR. With eager connection it retries once per second until
        // lib reports a connection.
        try {
            // step 1.
            // connect to the payment device

            if (!lib.isEagerConnectionEnabled()) {
                lib.connectDevice();
            } else {
                // with eager connection, poll constantly until the connection is
                // established

                while (!lib.isConnected()) {
                    // Checked before each attempt. The eager loop ends only on a connection, a
                    // cancel request (which returns CANCELLED with the merchant-cancel text) or an
                    // exception caught below.
                    if (lib.isCancelTransactionRequested()) {
                        return new StateMessageResult(TenderStates.CANCELLED,
                                context.getString(R.string.transaction_state_cancelled_merchant));
                    }

                    lib.connectDevice();
                    try {
                        // One-second gap between connection attempts. An interrupt is only logged
                        // and the loop goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LogTransaction.e(TAG, "", e, transactionData.getTenderReference());
                    }
                }
            }

        } catch (IOException e) {
            return new StateMessageResult(TenderStates.ERROR, ERROR_COMMUNICATING_WITH_PAYMENT_DEVICE_CODE + " "
                    + context.getString(R.string.transaction_state_error_communicating_with_device));

        } catch (NoDefaultDeviceException e) {
            // No default device is configured, so the task stops before any network or identify
            // step.
            return new StateMessageResult(TenderStates.ERROR,
                    context.getString(R.string.transaction_state_error_no_device_connected));
        }

        // Step 1.5b check if we are online and reachable
        // and send message if we are not
        if (!UrlPostClient.isOnLine(context)) {
            // Both network checks only publish a status and the task goes on either way. NONETWORK
            // and NOROUTE reach the default branch of onProgressUpdate, so they produce no
            // listener callback there.
            publishProgress(ProcessStatus.NONETWORK);
        }
        if (!UrlPostClient.isReachable(Constants.getPspRegisterUrl(), false)) {
            publishProgress(ProcessStatus.NOROUTE);
        }

        // Step 2.

        // poll the payment device if it is ready for tender
        publishProgress(ProcessStatus.IDENTIFYING);

        // First cancellation point after connecting: a request made while connecting or checking
        // the network stops the task before the device is identified.
        if (lib.isCancelTransactionRequested()) {
            return new StateMessageResult(TenderStates.CANCELLED,
                    context.getString(R.string.transaction_state_cancelled));
        }

        try {
            // The response is kept in a field rather than a local so that onPostExecute can add
            // the terminal id and versions to the result.
            identifyPaymentDeviceResponse = RunIdentifyPaymentDevice.run(lib.getDefaultDeviceInfo(), context, true);
        } catch (NoDefaultDeviceException e) {
            return new StateMessageResult(TenderStates.ERROR,
                    context.getString(R.string.transaction_state_error_no_device_connected));
        }

        // Returns null only for the IdentityProvided status. Any other outcome ends the task here
        // with an ERROR result.
        StateMessageResult result = checkForErrors(identifyPaymentDeviceResponse);
        if (result != null) {
            return result;
        }

        int count = 0;

        // Worked trace: count goes 0 to 5 over five retries, each one a sleep followed by a poll.
        // On the sixth pass the sleep runs, count >= 5 holds, and ERROR is returned without
        // polling again.
        while (!identifyPaymentDeviceResponse.isTerminalReadyForTender()) {
            try {
                Thread.sleep(RETRY_PERIOD_IN_MILLISECONDS);

            } catch (InterruptedException e) {
                LogTransaction.e(TAG, "Unexpected interrupt", e, transactionData.getTenderReference());
            }

            // The limit is tested after the sleep, so the final failure still waits a full retry
            // period before it returns.
            if (count >= MAX_RETRY_NUMBER) {
                return new StateMessageResult(TenderStates.ERROR,
                        context.getString(R.string.transaction_state_error_not_ready_for_tender));
            }

            try {
                // Overwrites the field, so the last response received is the one whose terminal
                // data is reported.
                identifyPaymentDeviceResponse = RunIdentifyPaymentDevice.run(lib.getDefaultDeviceInfo(), context, true);
            } catch (NoDefaultDeviceException e) {
                return new StateMessageResult(TenderStates.ERROR,
                        context.getString(R.string.transaction_state_error_no_device_connected));
            }

            // An error status ends the task at once even during retries. Only a successful but
            // not-ready response keeps the loop going.
            result = checkForErrors(identifyPaymentDeviceResponse);
            if (result != null) {
                return result;
            }

            count++;
        }

        LogTransaction.i(TAG, "identify payment device established", transactionData.getTenderReference());

        // Step 3.
        // Process transaction
        if (lib.isCancelTransactionRequested()) {
            return new StateMessageResult(TenderStates.CANCELLED,
                    context.getString(R.string.transaction_state_cancelled));
        }
        // Published only after the last cancellation check. From here the chosen processing path
        // produces the result.
        publishProgress(ProcessStatus.PROCESSING);

        StateMessageResult tenderResult;

        // The JSON support flag in DevicePreferences picks the protocol. Both paths receive the
        // listener and the holder directly and return the final StateMessageResult.
        if (new DevicePreferences(context).getJsonSupport()) {
            // process the transaction with JSon
            tenderResult = RunProcessTransactionWJson.processTransaction(listenerHolder, transactionData, context,
                    transactionListener);
        } else {
            // process transaction with XML
            tenderResult = RunProcessTransaction.run(transactionData, listenerHolder, context, transactionListener);
        }

        LogTransaction.i(TAG, String.format("final tender result: %s", tenderResult),
                transactionData.getTenderReference());
        LogTransaction.i(TAG, String.format("final transaction data: %s", transactionData),
                transactionData.getTenderReference());

        // Becomes the result argument of onPostExecute.
        return tenderResult;
    }

    /**
     * Maps an identify response to null, meaning go on, or to an ERROR result. A null response
     * gives the localized identify error. A null or non-IdentityProvided status takes its message
     * from soaperror when that is set, and otherwise from the text extracted out of
     * getErrorMessage.
     */
    private StateMessageResult checkForErrors(IdentifyPaymentDeviceResponse response) {
        if (response == null) {
            LogTransaction.i(TAG, "identifyPaymentDeviceResponse = null", transactionData.getTenderReference());
            return new StateMessageResult(TenderStates.ERROR,
                    context.getString(R.string.transaction_state_error_identify));
        }

        if (response.getStatus() != null
                && com.adyen.posregister.IdentifyPaymentDeviceResponse.Status.IdentityProvided == response.getStatus()) {
            return null;
        }

        LogTransaction.i(TAG, "status returned by the identify payment device request was " + response.getStatus(),
                transactionData.getTenderReference());

        // soaperror wins over the error message whenever it is non-null.
        String msg = response.soaperror == null ? Util
                .extractExceptionMessage(response.getErrorMessage()) : response.soaperror;
        return new StateMessageResult(TenderStates.ERROR, msg);
    }

    /**
     * Keys of the merged map that onPostExecute passes to onTransactionComplete.
     */
    private static final String ADDITIONAL_DATA_CVM_RESULTS = "CVMResults";
    private static final String ADDITIONAL_DATA_PSP_REFERENCE = "pspReference";
    private static final String ADDITIONAL_DATA_MERCHANT_REFERENCE = "merchantReference";
    private static final String ADDITIONAL_DATA_SHOPPER_REFERENCE = "shopperReference";
    private static final String ADDITIONAL_DATA_SHOPPER_EMAIL = "shopperEmail";
    private static final String ADDITIONAL_DATA_CARDHOLDER_NAME = "cardholderName";
    private static final String ADDITIONAL_DATA_AUTH_CODE = "authCode";
    private static final String ADDITIONAL_DATA_TENDER_REFERENCE = "tenderReference";
    private static final String ADDITIONAL_DATA_AMOUNT = "amount";
    private static final String ADDITIONAL_DATA_POS_RESULT_CODE = "posResultCode";
    private static final String ADDITIONAL_DATA_CARD_HOLDER_VERIFICATION_METHOD_RESULTS = "cardHolderVerificationMethodResults";

    /**
     * Keys written by fillAppInfo into the transaction's own additional data before connecting, so
     * they go out with the request and come back in the final merged map.
     */
    private static final String ADDITIONAL_DATA_APP_INFO_MODEL = "appinfo.model";
    private static final String ADDITIONAL_DATA_APP_INFO_OS = "appinfo.os";
    private static final String ADDITIONAL_DATA_APP_INFO_APPNAME = "appinfo.appname";
    private static final String ADDITIONAL_DATA_APP_INFO_APPID = "appinfo.appid";
    private static final String ADDITIONAL_DATA_APP_INFO_POS_REGISTER_CONFIGURED_NAME = "appinfo.posregisterconfiguredname";
    private static final String ADDITIONAL_DATA_APP_INFO_LIB = "appinfo.lib";
    private static final String ADDITIONAL_DATA_APP_INFO_LIBIMPLEMENTATION = "appinfo.libimplementation";
    private static final String ADDITIONAL_DATA_APP_INFO_CASHREGISTER_AGENT = "appinfo.cashregisteragent";
    private static final String ADDITIONAL_DATA_TERMINAL_ID = "terminalId";
    private static final String ADDITIONAL_DATA_TERMINAL_API_VERSION = "terminalApiVersion";
    private static final String ADDITIONAL_DATA_TERMINAL_OS_VERSION = "terminalOsVersion";

    /**
     * Overwrites any existing values under these keys. additionalData must be non-null here,
     * because put is called on it directly, unlike the null-checked reads in onPostExecute.
     */
    private void fillAppInfo(Map<String, String> additionalData) {

        additionalData.put(ADDITIONAL_DATA_APP_INFO_MODEL, android.os.Build.MODEL);
        additionalData.put(ADDITIONAL_DATA_APP_INFO_OS, android.os.Build.VERSION.RELEASE);
        additionalData.put(ADDITIONAL_DATA_APP_INFO_APPNAME, lib.getAppName());
        additionalData.put(ADDITIONAL_DATA_APP_INFO_APPID, new Preferences(context).getAppId());
        // The value stored under the configured-name key is the Android ID from secure settings.
        additionalData.put(ADDITIONAL_DATA_APP_INFO_POS_REGISTER_CONFIGURED_NAME, Secure.getString(
                context.getContentResolver(), Secure.ANDROID_ID));
        additionalData.put(ADDITIONAL_DATA_APP_INFO_LIB, lib.getVersion());
        additionalData.put(ADDITIONAL_DATA_APP_INFO_LIBIMPLEMENTATION, "Android");
        additionalData.put(ADDITIONAL_DATA_APP_INFO_CASHREGISTER_AGENT, transactionData.getCashRegisterMember());

    }

    /**
     * When the transaction completes inform the listener with required additional
     * data and the result.
     */
    @Override
    protected void onPostExecute(StateMessageResult result) {
        // Runs on the UI thread with the result of doInBackground. Under AsyncTask rules it is
        // skipped when the task was cancelled through AsyncTask.cancel.
        LogDiagnose.d(TAG, "Transaction task completed", EventType.BACKGROUND_PROCESS_COMPLETED, true);

        // send the transaction complete Message
        LogTransaction.i(TAG, String.format("result: %s, transaction data final: %s", result, transactionData),
                transactionData.getTenderReference());

        // use a map with the additional data of the transaction and also
        // additional data received from the terminal
        Map<String, String> additionalData = new HashMap<String, String>();
        // Merge order matters: on equal keys, terminal data overwrites the transaction's own data,
        // and the non-null fields added below overwrite both.
        if (transactionData.getAdditionalData() != null) {
            additionalData.putAll(transactionData.getAdditionalData());
        }
        if (transactionData.getAdditionalDataFromTerminal() != null) {
            additionalData.putAll(transactionData.getAdditionalDataFromTerminal());
        }

        // Copies the value under CVMResults and keeps the original key, so the map holds both.
        if (additionalData.containsKey(ADDITIONAL_DATA_CARD_HOLDER_VERIFICATION_METHOD_RESULTS)) {
            // make sure that this card holder verification method results goes
            // to the merchant
            additionalData.put(ADDITIONAL_DATA_CVM_RESULTS,
                    additionalData.get(ADDITIONAL_DATA_CARD_HOLDER_VERIFICATION_METHOD_RESULTS));
        }

        // addAdditionalData skips null values, so a null field leaves any value already merged
        // under that key in place.
        addAdditionalData(additionalData, ADDITIONAL_DATA_AUTH_CODE, transactionData.getAuthCode());

        // Null when the task ended before the first identify call, for example on a connection
        // error or an early cancel. In that case the terminal keys are simply left out.
        if (identifyPaymentDeviceResponse != null) {
            addAdditionalData(additionalData, ADDITIONAL_DATA_TERMINAL_ID, identifyPaymentDeviceResponse.getTerminalId());
            addAdditionalData(additionalData, ADDITIONAL_DATA_TERMINAL_API_VERSION, identifyPaymentDeviceResponse.getTerminalApiVersion());
            addAdditionalData(additionalData, ADDITIONAL_DATA_TERMINAL_OS_VERSION, identifyPaymentDeviceResponse.getTerminalOsVersion());
        }

        addAdditionalData(additionalData, ADDITIONAL_DATA_PSP_REFERENCE, transactionData.getTransactionReferenceNumber());
        addAdditionalData(additionalData, ADDITIONAL_DATA_MERCHANT_REFERENCE, transactionData.getMerchantReference());
        addAdditionalData(additionalData, ADDITIONAL_DATA_TENDER_REFERENCE, transactionData.getTenderReference());

        addAdditionalData(additionalData, ADDITIONAL_DATA_SHOPPER_REFERENCE, transactionData.getShopperReference());
        addAdditionalData(additionalData, ADDITIONAL_DATA_SHOPPER_EMAIL, transactionData.getShopperEmail());

        addAdditionalData(additionalData, ADDITIONAL_DATA_CARDHOLDER_NAME, transactionData.getCardHolderName());

        // getAmount() could be null, and addAdditionalData does not guard against that, so this
        // check keeps toString from being called on null.
        if (transactionData.getAmount() != null) {

            addAdditionalData(additionalData, ADDITIONAL_DATA_AMOUNT, transactionData.getAmount().toString());
        }

        if (transactionData.getResultCode() != null) {
            addAdditionalData(additionalData, ADDITIONAL_DATA_POS_RESULT_CODE, transactionData.getResultCode()
                    .toString());
        }
        // Maps the final state and message to the failure code and raw message the listener
        // receives. The completed status comes straight from the result.
        TransactionFailure transactionFailure = GenericMessageResolver.stateMessageResultToCode(result);
        int failureCode = transactionFailure.getFailureCode();

        String message = transactionFailure.getRawMessage();
        CompletedStatus completedStatus = result.getCompletedStatus();

        // The switch only chooses the diagnostic event type, and every case logs the same text.
        // UNKNOWN is logged as VARIOUS, and any other state logs no diagnostic event.
        switch (result.getTenderStates()) {
            case APPROVED:
                LogDiagnose.d(
                        TAG,
                        String.format(
                                "[completedStatus: %s, message: %s, code: %s, alladditionaldata:%s]",
                                completedStatus,
                                message,
                                failureCode,
                                additionalData
                        ),
                        EventType.TRANSACTION_COMPLETED_APPROVED,
                        true
                );
                break;

            case CANCELLED:
                LogDiagnose.d(
                        TAG,
                        String.format(
                                "[completedStatus: %s, message: %s, code: %s, alladditionaldata:%s]",
                                completedStatus,
                                message,
                                failureCode,
                                additionalData
                        ),
                        EventType.TRANSACTION_COMPLETED_CANCELLED,
                        true
                );
                break;

            case DECLINED:
                LogDiagnose.d(
                        TAG,
                        String.format(
                                "[completedStatus: %s, message: %s, code: %s, alladditionaldata:%s]",
                                completedStatus,
                                message,
                                failureCode,
                                additionalData
                        ),
                        EventType.TRANSACTION_COMPLETED_DECLINED,
                        true
                );
                break;

            case ERROR:
                LogDiagnose.d(
                        TAG,
                        String.format(
                                "[completedStatus: %s, message: %s, code: %s, alladditionaldata:%s]",
                                completedStatus,
                                message,
                                failureCode,
                                additionalData
                        ),
                        EventType.TRANSACTION_COMPLETED_ERROR,
                        true
                );
                break;

            case UNKNOWN:
                LogDiagnose.d(
                        TAG,
                        String.format(
                                "[completedStatus: %s, message: %s, code: %s, alladditionaldata:%s]",
                                completedStatus,
                                message,
                                failureCode,
                                additionalData
                        ),
                        EventType.VARIOUS,
                        true
                );
                break;

            default:
                break;
        }

        LogTransaction
                .d(TAG, String.format("listener.onTransactionComplete [completedStatus: %s, message: %s, code: %s, " +
                        "alladditionaldata:%s]",
                        completedStatus,
                        message,
                        failureCode,
                        additionalData), transactionData.getTenderReference());
        

        // Called once per finished task with the merged map. The listener is the only receiver of
        // the outcome.
        transactionListener
                .onTransactionComplete(completedStatus, message, failureCode, additionalData);


    }

    /**
     * Puts the pair only when both the key (productInfoModel) and the value are non-null.
     * Otherwise the call does nothing and the existing entry stays.
     */
    private void addAdditionalData(Map<String, String> map, String productInfoModel, String value) {
        if (productInfoModel != null && value != null) {
            map.put(productInfoModel, value);
        }
    }

    /**
     * Only values[0] is handled. CONNECTING, IDENTIFYING, PROCESSING and CANCELLING are logged and
     * sent to the listener with localized text, and every other status is dropped.
     */
    @Override
    protected void onProgressUpdate(ProcessStatus... values) {
        switch (values[0]) {
            case CONNECTING:
                LogTransaction.i(TAG, String.format("transactionListener.onProgress [%s, %s]", values[0],
                        context.getString(R.string.transaction_state_connecting)), transactionData.getTenderReference());
                transactionListener.onProgress(values[0], context.getString(R.string.transaction_state_connecting));
                break;

            case IDENTIFYING:
                LogTransaction.i(TAG, String.format("transactionListener.onProgress [%s, %s]", values[0],
                        context.getString(R.string.transaction_state_identify)), transactionData.getTenderReference());
                transactionListener.onProgress(values[0], context.getString(R.string.transaction_state_identify));
                break;

            case PROCESSING:
                LogTransaction.i(TAG, String.format("transactionListener.onProgress [%s, %s]", values[0],
                        context.getString(R.string.transaction_state_processing)), transactionData.getTenderReference());
                transactionListener.onProgress(values[0], context.getString(R.string.transaction_state_processing));
                break;

            case CANCELLING:
                LogTransaction.i(TAG, String.format("transactionListener.onProgress [%s, %s]", values[0],
                        context.getString(R.string.transaction_state_cancelling)), transactionData.getTenderReference());
                transactionListener.onProgress(values[0], context.getString(R.string.transaction_state_cancelling));
                break;

            default:
                break;
        }

    }

    // used to notify a device state from outside the task
    // so that it can be handled by the transaction task
    public void notifyProgress(TransactionListener.ProcessStatus... processStatus) {
        // Calls onProgressUpdate directly instead of through publishProgress, so the listener runs
        // on the caller's thread. For the four handled statuses, transactionData must already be
        // set by doInBackground, because the logging reads its tender reference.
        onProgressUpdate(processStatus);
    }

}
