/*
 * Runs one card transaction against a payment terminal by exchanging JSON with it:
 * startTransaction sends the start request, getNextEventJSON polls for the next terminal event,
 * and createCommandsMap returns handlers keyed by event code that turn each event into a
 * StateMessageResult. Handlers that call saveState report progress to the TransactionListener and
 * store an InitiatedTransaction record. The handlers share this instance's fields (current state,
 * PSP reference, receipt counter, PIN digit count, print request), so the start call and the map
 * it works with must use the same instance, and startTransaction must run first. The static
 * helpers build the start request, parse terminal receipts into ReceiptLine lists, merge merchant
 * order lines into the cardholder receipt and copy card data into TransactionData.
 */
package com.adyen.adyenpos.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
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
import com.adyen.adyenpos.transactionapi.emv.processing.RunJsonRequest;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.ProcessingState;
import com.adyen.library.R;
import com.adyen.library.ReceiptType;
import com.adyen.library.TransactionListener;
import com.adyen.library.callbacks.AdditionalDataRequest;
import com.adyen.library.callbacks.AdditionalDataResponse;
import com.adyen.library.callbacks.DynamiCurrencyConversionRequest;
import com.adyen.library.callbacks.PrintReceiptRequest;
import com.adyen.library.callbacks.PrintReceiptResponse;
import com.adyen.library.callbacks.SignatureRequest;
import com.adyen.library.callbacks.SignatureResponse;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.CallbackListenerHolder;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogTransaction;
import com.adyen.library.util.MessageResolver;
import com.adyen.library.util.TenderOptions;
import com.adyen.library.util.Util;
import com.adyen.posregister.ModifyStates;
import com.adyen.posregister.PosResultCode;
import com.adyen.posregister.Receipt;
import com.adyen.posregister.ReceiptLine;
import com.adyen.posregister.ReceiptLine.Format;
import com.adyen.posregister.TenderStates;
import com.adyen.services.common.Amount;
import com.adyen.util.Text;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-transaction state lives in instance fields, while the application context and the order-line
 * buckets are static and shared by every instance.
 */
public class JsonCommunicationUtil {

    /**
     * Running count of PIN digits reported to pinDigitEnteredListener; the enter handler raises it
     * and the delete handler lowers it inside background tasks, and nothing in this class sets it
     * back to zero.
     */
    private int pinDigitNo = 0;

    private static final String tag = "adyen-lib-" + JsonCommunicationUtil.class.getSimpleName();
    /**
     * Set by startTransaction and read by fillAppInfo, the PSP-reference preference check and the
     * printer width lookup, so those paths need startTransaction to have run earlier in the
     * process or this is still null.
     */
    private static Context appContext;

    /**
     * Thread object built by playSound; its own run body reads this field to call sleep.
     */
    private Thread playbackThread;

    /**
     * Current state shared by every handler in the map; handlers that only fire callbacks (DCC,
     * PIN digits) save it again unchanged, and it can become null after a failed amount update.
     */
    private StateMessageResult stateMessageResult;
    /**
     * Index handed to ReceiptDAO when storing receipts; RECEIPTS_EVENT raises it before each
     * store, so on a fresh instance a merchant plus customer pair is stored as 1 and 2, while
     * MERCHANT_RECEIPT_EVENT stores at the current value without raising it.
     */
    private int receiptCount = 0;
    /**
     * Print request rebuilt on each createCommandsMap call; the receipt handlers fill its merchant
     * and cardholder parts and pass this same object to printReceiptListener.
     */
    private PrintReceiptRequest printReceiptReq;


    /**
     * Keys that fillAppInfo writes into the additional data sent with the start request.
     */
    private static final String ADDITIONAL_DATA_APP_INFO_MODEL = "appinfo.model";
    private static final String ADDITIONAL_DATA_APP_INFO_OS = "appinfo.os";
    private static final String ADDITIONAL_DATA_APP_INFO_APPNAME = "appinfo.appname";
    private static final String ADDITIONAL_DATA_APP_INFO_APPID = "appinfo.appid";
    private static final String ADDITIONAL_DATA_APP_INFO_POS_REGISTER_CONFIGURED_NAME = "appinfo.posregisterconfiguredname";
    private static final String ADDITIONAL_DATA_APP_INFO_LIB = "appinfo.lib";
    private static final String ADDITIONAL_DATA_APP_INFO_CASHREGISTER_AGENT = "appinfo.cashregisteragent";

    private static final String ADDITIONAL_DATA_CVM_RESULTS = "CVMResults";
    private static final String ADDITIONAL_DATA_CARD_HOLDER_VERIFICATION_METHOD_RESULTS = "cardHolderVerificationMethodResults";

    /**
     * Keys read from the merchant's AdditionalDataResponse; a value under the first is parsed as a
     * long and paired with the currency found under the second to form the adjusted amount.
     */
    private static final String ADJUSTED_AMOUNT_VALUE = "adjusted.amount.value";
    private static final String ADJUSTED_AMOUNT_CURRENCY = "adjusted.amount.currency";

    /**
     * Tender reference from the start reply; when the reply has no tenderRef it keeps its earlier
     * value, which is null on a new instance.
     */
    private String tenderReference;
    /**
     * Latest PSP reference from a RECEIPTS_EVENT or TRANSACTION_SUMMARY payload, set back to null
     * when that payload has none; saveState copies it into every stored InitiatedTransaction and
     * RECEIPTS_EVENT can print it on the customer receipt.
     */
    private String pspReference;
    /**
     * Buckets filled by positionReceiptLine while one order-line text is parsed;
     * addReceiptOrderLinesToCardHolderReceipt recreates all six on each call, so two merges must
     * not run at the same time, and positionReceiptLine needs them created first.
     */
    private static List<ReceiptLine> beforeHeaderReceiptLines;
    private static List<ReceiptLine> afterHeaderReceiptLines;
    private static List<ReceiptLine> beforeContentReceiptLines;
    private static List<ReceiptLine> afterContentReceiptLines;
    private static List<ReceiptLine> beforeFooterReceiptLines;
    private static List<ReceiptLine> afterFooterReceiptLines;


    /**
     * Start transaction with json
     */
    public JSONObject startTransaction(final TransactionData transactionData, final Context context, final TransactionListener transactionListener) throws Exception {
        // The context is stored before the request is built because createStartTxJSON calls
        // fillAppInfo, which reads appContext.
        appContext = context;

        // Seeds the shared state so handlers that read stateMessageResult, such as RESTART, start
        // from TENDER_CREATED rather than null.
        stateMessageResult = new StateMessageResult(TenderStates.TENDER_CREATED, "Tender created");
        JSONObject reqJSON = createStartTxJSON(transactionData, context);
        // Blocks until the device answers; the reply is cast to String and parsed below, and a
        // reply that is not a JSON object makes the JSONObject constructor throw JSONException out
        // of this method.
        String response = (String) RunJsonRequest.exchangeWithDevice(
                JsonCommunicationEvents.START_TRANSACTION.getEventCode(),
                reqJSON,
                LibraryReal.getLib().getDefaultDeviceInfo(),
                context,
                false);
        JSONObject responseJSON = new JSONObject(response);

        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves tenderReference as it was.
        if (!responseJSON.isNull("tenderRef"))
            tenderReference = responseJSON.getString("tenderRef");
        // The reference goes onto transactionData before saveState because saveState builds the
        // InitiatedTransaction record from transactionData.
        transactionData.setTenderReference(tenderReference);
        saveState(transactionListener, transactionData, context, stateMessageResult);
        return responseJSON;
    }


    /**
     * Asks the device for its next queued event with a fixed getEvent flag and returns the reply
     * parsed as a JSONObject; a reply that is not an object throws JSONException.
     */
    public JSONObject getNextEventJSON(Context context) throws Exception {
        JSONObject getEventReqJSON = new JSONObject();
        getEventReqJSON.put("getEvent", "true");
        String response = (String) RunJsonRequest.exchangeWithDevice("getevent", getEventReqJSON, LibraryReal.getLib().getDefaultDeviceInfo(), context, false);
        return new JSONObject(response);
    }


    /**
     * Create commands map for events
     */
    public Map<String, JsonCommunicationCommands> createCommandsMap(
            final CallbackListenerHolder listenerHolder,
            final TransactionData transactionData,
            final Context context,
            final TransactionListener transactionListener,
            final String tenderRef) throws Exception {

        // Maps each event code to a handler; each handler closes over the given listener holder,
        // transaction data, context and listener, and writes into this instance's fields, so the
        // map belongs with the instance that ran startTransaction.
        Map<String, JsonCommunicationCommands> map = new HashMap<String, JsonCommunicationCommands>();
        // A new print request per map, so receipts set during an earlier map's use are not handed
        // to this map's print callbacks.
        printReceiptReq = new PrintReceiptRequest();
        /**
         * UI_MSG
         */
        map.put(JsonCommunicationEvents.UI_EVENT.getEventCode(), new JsonCommunicationCommands() {
            // Shows the terminal's free-text uiMsg as progress under PROCESSING_TENDER; a payload
            // without uiMsg makes getString throw JSONException out of the handler.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                // processing state: generic ui message
                String uiMessage = resJSON.getJSONObject("payload").getString("uiMsg");

                stateMessageResult = new StateMessageResult(TenderStates.PROCESSING_TENDER, uiMessage);
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * CARD_PRESENT
         */
        map.put(JsonCommunicationEvents.CARD_PRESENT_EVENT.getEventCode(), new JsonCommunicationCommands() {
            // The card event carries its own top-level tenderRef, which replaces the reference on
            // transactionData before the state is saved; a missing tenderRef throws JSONException.
            @Override

            public StateMessageResult command(JSONObject resJSON) throws Exception {

                String cardTenderRef = resJSON.getString("tenderRef");
                transactionData.setTenderReference(cardTenderRef);
                stateMessageResult = new StateMessageResult(TenderStates.CARD_INSERTED, "Card inserted");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * RESTART CONTACTLESS
         */
        map.put(JsonCommunicationEvents.RESTART.getEventCode(), new JsonCommunicationCommands() {
            // Keeps the current tender state and only swaps in the terminal's reason text; it
            // reports progress directly and does not call saveState, so no record is stored. It
            // reads stateMessageResult, which must be non-null here.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                String reason = resJSON.getJSONObject("payload").getString("reason");
                stateMessageResult = new StateMessageResult(stateMessageResult.getTenderStates(), reason);
                transactionListener.onProgress(TransactionListener.ProcessStatus.PROCESSING, stateMessageResult.getMessage());

                return stateMessageResult;
            }
        });

        /**
         * CARD_FALLBACK_SWIPE
         */
        map.put(JsonCommunicationEvents.FALLBACK_TO_SWIPE.getEventCode(), new JsonCommunicationCommands() {
            // Moves to SWIPE_CARD when the terminal falls back from contactless to swipe, and
            // stores that state.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                // processing state: contactless fallback to swipe
                stateMessageResult = new StateMessageResult(TenderStates.SWIPE_CARD, "Swipe card");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * CARD_SWIPED
         */
        map.put(JsonCommunicationEvents.CARD_SWIPED.getEventCode(), new JsonCommunicationCommands() {
            // Stores CARD_SWIPED once the terminal reports a magnetic-stripe read.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                // processing state: card swiped
                stateMessageResult = new StateMessageResult(TenderStates.CARD_SWIPED, "Card swiped");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * BEEP_OK
         */
        map.put(JsonCommunicationEvents.BEEP_OK.getEventCode(), new JsonCommunicationCommands() {
            // A 1500 Hz tone for 500 ms (22050 samples at 44100 Hz) marks an accepted card;
            // because playSound runs on this thread, the state is saved only after the tone has
            // been written.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                playSound(1500, 500, true);

                stateMessageResult = new StateMessageResult(TenderStates.BEEP_OK, "Card allowed");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * BEEP_ALERT
         */
        map.put(JsonCommunicationEvents.BEEP_ALERT.getEventCode(), new JsonCommunicationCommands() {
            // Two 750 Hz tones of 200 ms each; with beepOK false each playSound call also waits
            // 200 ms before writing, and the sleep between the calls adds another 200 ms, all on
            // the handler's thread.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                playSound(750, 200, false);
                Thread.sleep(200);
                playSound(750, 200, false);

                // processing state: tap again
                stateMessageResult = new StateMessageResult(TenderStates.BEEP_ALERT, "Tap again");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        // Reports the terminal's contactless-unsupported event as its own state, without a sound.
        map.put(JsonCommunicationEvents.CONTACTLES_CARD_UNSUPPORTED.getEventCode(), new JsonCommunicationCommands() {
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                // processing state: contactless card unsupported
                stateMessageResult = new StateMessageResult(TenderStates.CONTACTLES_CARD_UNSUPPORTED, "Contactless card unsupported");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * APP_SELECTED
         */
        map.put(JsonCommunicationEvents.APP_SELECTED.getEventCode(), new JsonCommunicationCommands() {
            // Adds the card application name to the progress text, so an application value of
            // Debit gives "Application selected: Debit"; a payload without application throws
            // JSONException.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                String application = resJSON.getJSONObject("payload").getString("application");
                // processing state: application selected
                stateMessageResult = new StateMessageResult(TenderStates.APPLICATION_SELECTED, "Application selected: " + application);
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });


        /**
         * WAIT_FOR_PIN
         */
        map.put(JsonCommunicationEvents.WAIT_FOR_PIN.getEventCode(), new JsonCommunicationCommands() {
            // Stores WAIT_FOR_PIN so the client can prompt for PIN entry on the terminal.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                // processing state: enter pin
                stateMessageResult = new StateMessageResult(TenderStates.WAIT_FOR_PIN, "Insert pin");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * ADDITIONAL_DATA
         */
        map.put(JsonCommunicationEvents.ADDITIONAL_DATA.getEventCode(), new JsonCommunicationCommands() {
            // Turns the terminal's additionalData object into a string map for the merchant's
            // callback, which runs synchronously on this thread. When the callback returns an
            // adjusted value, that amount is stored on transactionData so a later ADJUST_AMOUNT
            // event sends it to the device; without a registered listener no adjusted amount is
            // ever set here.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {
                JSONObject additionalData = resJSON.getJSONObject("payload").getJSONObject("additionalData");

                // trigger AdditionalDataCallbackListener
                if (listenerHolder.additionalDataListener != null) {

                    AdditionalDataRequest additionalDataRequest = new AdditionalDataRequest();
                    additionalDataRequest.setAdditionalData(JsonCommunicationUtil.createAdditionalData(additionalData));
                    // The original amount is attached only when the transaction has one, otherwise
                    // the request's amount stays unset.
                    if (transactionData.getAmount() != null) {
                        additionalDataRequest.setAmount(transactionData.getAmount());
                    }
                    LogTransaction.i(tag, "Callback additionalDataListener.onAdditionalDataRequested: " + additionalDataRequest, transactionData.getTenderReference());
                    AdditionalDataResponse additionalDataResponse = listenerHolder.additionalDataListener.onAdditionalDataRequested(additionalDataRequest);
                    if (additionalDataResponse != null) {
                        LogTransaction.i(tag, "Callback AdditionalDataResponse: " + additionalDataResponse, transactionData.getTenderReference());
                    }
                    // check for adjusted amount and store in transaction data
                    if ((additionalDataResponse != null) &&
                            (additionalDataResponse.getAdditionalData() != null) &&
                            additionalDataResponse.getAdditionalData().containsKey(ADJUSTED_AMOUNT_VALUE)) {

                        // Long.valueOf throws NumberFormatException for a non-integer value such
                        // as "12.50", which leaves the handler; a missing currency key gives a
                        // null currency.
                        long adjustedAmountValue = Long.valueOf(additionalDataResponse.getAdditionalData().get(ADJUSTED_AMOUNT_VALUE));
                        String adjustedAmountCurrency = additionalDataResponse.getAdditionalData().get(ADJUSTED_AMOUNT_CURRENCY);
                        transactionData.setAdjustedAmount(new Amount(adjustedAmountValue, adjustedAmountCurrency));
                    }
                }
                //store the response in the transactionData
                transactionData.setCardAlias(additionalData.getString("alias"));

                // Runs outside the listener check, so card fields are stored whether or not a
                // callback is registered; the alias read just above throws JSONException when the
                // terminal sent no alias.
                saveTransactionData(transactionData, additionalData);
                stateMessageResult = new StateMessageResult(TenderStates.ADDITIONAL_DATA_AVAILABLE, "Additional data available");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });


        /**
         * ADJUST_AMOUNT
         */
        map.put(JsonCommunicationEvents.ADJUST_AMOUNT.getEventCode(), new JsonCommunicationCommands() {
            // Sends the adjusted amount, if any, to the device through
            // stateAdditionalDataAvailable. A null result means the update failed: the handler
            // broadcasts a cancel intent, skips saveState and returns null, leaving
            // stateMessageResult null until END_OF_TRANSACTION reports it as CANCELLED.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {
                stateMessageResult = stateAdditionalDataAvailable(transactionData, context);
                if (stateMessageResult == null) {
                    // cancelling the payment with a cancel event
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent(
                                    JsonCommunicationEvents.CANCEL_TRANSACTION.getEventCode()
                            ));
                } else {
                    saveState(transactionListener, transactionData, context, stateMessageResult);
                }
                return stateMessageResult;
            }
        });

        /**
         * ASK_GRATUITY
         */
        map.put(JsonCommunicationEvents.ASK_GRATUITY.getEventCode(), new JsonCommunicationCommands() {
            // Stores ASK_GRATUITY when the terminal starts asking for a tip; the amount itself
            // arrives later in the AMOUNTS event.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                stateMessageResult = new StateMessageResult(TenderStates.ASK_GRATUITY, "Ask gratuity");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        // Reads three amount objects, all of which must be present in the payload or getJSONObject
        // throws. DCC is offered when dccOrgAmount holds an amount: the original is
        // dccOrgAmount.amount and the converted one is txAmount.amount, for example value 1000 in
        // one currency and 1150 in another. Both callbacks run on background tasks, so the handler
        // does not wait for the merchant.
        map.put(JsonCommunicationEvents.AMOUNTS.getEventCode(), new JsonCommunicationCommands() {
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {
                JSONObject payload = resJSON.getJSONObject("payload");
                JSONObject dccOriginalAmount = payload.getJSONObject("dccOrgAmount");
                JSONObject originalAmount = payload.getJSONObject("txAmount");
                JSONObject gratuityAmount = payload.getJSONObject("gratuityAmount");
                if (!dccOriginalAmount.isNull("amount") && listenerHolder.dynamicCurrencyConversionListener != null) {

                    JSONObject dccOrgAmount = dccOriginalAmount.getJSONObject("amount");
                    JSONObject dccConvertedAmount = originalAmount.getJSONObject("amount");
                    String dccOrgAmountCurrency = dccOrgAmount.getString("currency");
                    String dccOrgAmountValue = dccOrgAmount.getString("value");
                    String dccConvertedAmountCurrency = dccConvertedAmount.getString("currency");
                    String dccConvertedAmountValue = dccConvertedAmount.getString("value");
                    final DynamiCurrencyConversionRequest dynamiCurrencyConversionRequest = new DynamiCurrencyConversionRequest();
                    // Values arrive as strings and go through Long.parseLong; a non-integer value
                    // throws NumberFormatException from the handler before any task starts.
                    dynamiCurrencyConversionRequest.setAmount(new Amount(Long.parseLong(dccOrgAmountValue), dccOrgAmountCurrency));
                    dynamiCurrencyConversionRequest.setConvertedAmount((new Amount(Long.parseLong(dccConvertedAmountValue), dccConvertedAmountCurrency)));

                    LogTransaction.i(tag, String.format("Callback dynamicCurrencyConversionListener.onDynamiCurrencyConversionRequested: %s", dynamiCurrencyConversionRequest), transactionData.getTenderReference());
                    // Exceptions from the merchant's listener are logged inside the task and do
                    // not reach the handler.
                    Util.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                listenerHolder.dynamicCurrencyConversionListener.onDynamiCurrencyConversionRequested(dynamiCurrencyConversionRequest);
                            } catch (Exception e) {
                                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
                            }
                            return null;
                        }
                    });

                }
                /**
                 * Gratuity processing
                 */
                if (!gratuityAmount.isNull("amount") && listenerHolder.gratuityListener != null) {
                    // Parsing and storing the gratuity happen inside the background task, so
                    // transactionData may not hold it yet when this handler returns;
                    // fillAdditionalDataFromTerminal adds posAdditionalAmountValue only if it is
                    // already set by then.
                    final JSONObject gratuityAmountJ = gratuityAmount.getJSONObject("amount");
                    Util.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                String currency = gratuityAmountJ.getString("currency");
                                long amount = Long.parseLong(gratuityAmountJ.getString("value"));
                                Amount gratuityAmountObj = new Amount(amount, currency);
                                transactionData.setGratuityAmount(gratuityAmountObj);
                                LogTransaction.i(tag, String.format("Callback gratuityListener.onGratuityEntered: %s", gratuityAmountObj), transactionData.getTenderReference());
                                listenerHolder.gratuityListener.onGratuityEntered(gratuityAmountObj);
                            } catch (Exception e) {
                                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
                            }
                            return null;
                        }
                    });
                    // GRATUITY_ENTERED is saved as soon as the task is queued; with no gratuity
                    // amount the handler returns the previous state without saving.
                    stateMessageResult = new StateMessageResult(TenderStates.GRATUITY_ENTERED, "Gratuity entered");
                    saveState(transactionListener, transactionData, context, stateMessageResult);
                }

                return stateMessageResult;
            }
        });
        /**
         * DCC_ACCEPTED
         */
        map.put(JsonCommunicationEvents.DCC_ACCEPTED.getEventCode(), new JsonCommunicationCommands() {
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {
                // Only forwards the acceptance to the merchant on a background task, then saves
                // the current state again unchanged.
                if (listenerHolder.dynamicCurrencyConversionListener != null) {
                    Util.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                listenerHolder.dynamicCurrencyConversionListener.onDccAccepted();
                            } catch (Exception e) {
                                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
                            }
                            return null;
                        }
                    });
                }
                saveState(transactionListener, transactionData, context, stateMessageResult);
                return stateMessageResult;
            }
        });
        /**
         * DCC_REJECTED
         */
        map.put(JsonCommunicationEvents.DCC_REJECTED.getEventCode(), new JsonCommunicationCommands() {
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {
                // Same shape as the accept handler, calling onDccRejected instead.
                if (listenerHolder.dynamicCurrencyConversionListener != null) {
                    Util.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                listenerHolder.dynamicCurrencyConversionListener.onDccRejected();
                            } catch (Exception e) {
                                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
                            }
                            return null;
                        }
                    });
                }
                saveState(transactionListener, transactionData, context, stateMessageResult);
                return stateMessageResult;
            }
        });

        /**
         * PIN DIGIT ENTERED
         */
        map.put(JsonCommunicationEvents.PIN_DIGIT_ENTERED.getEventCode(), new JsonCommunicationCommands() {
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {
                // The counter is pre-incremented inside the task, so the first digit reports 1 and
                // the second 2, while the log line prints the value before the change. With no
                // listener registered the counter does not move.
                if (listenerHolder.pinDigitEnteredListener != null) {
                    Util.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                LogTransaction.i(tag, String.format("Callback pinDigitEnteredListener.onPinDigitEntered: %s", pinDigitNo), transactionData.getTenderReference());
                                listenerHolder.pinDigitEnteredListener.onPinDigitEntered(++pinDigitNo);
                            } catch (Exception e) {
                                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
                            }
                            return null;
                        }
                    });
                }
                saveState(transactionListener, transactionData, context, stateMessageResult);
                return stateMessageResult;
            }
        });

        /**
         * PIN DIGIT DELETED
         */
        map.put(JsonCommunicationEvents.PIN_DIGIT_DELETED.getEventCode(), new JsonCommunicationCommands() {
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {
                // Pre-decrements the shared counter, so after three digits and one deletion the
                // listener receives 2; more deletions than entries take it below zero.
                if (listenerHolder.pinDigitEnteredListener != null) {
                    Util.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                LogTransaction.i(tag, String.format("Callback pinDigitEnteredListener.onPinDigitEntered: %s", pinDigitNo), transactionData.getTenderReference());
                                listenerHolder.pinDigitEnteredListener.onPinDigitEntered(--pinDigitNo);
                            } catch (Exception e) {
                                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
                            }
                            return null;
                        }
                    });
                }
                saveState(transactionListener, transactionData, context, stateMessageResult);
                return stateMessageResult;
            }
        });

        /**
         * PIN_VERIFIED
         */
        map.put(JsonCommunicationEvents.PIN_VERIFIED.getEventCode(), new JsonCommunicationCommands() {
            // Stores PIN_ENTERED once the terminal confirms the PIN.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                // processing state: pin entered
                stateMessageResult = new StateMessageResult(TenderStates.PIN_ENTERED, "Pin entered");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });


        /**
         * PRINT_RECEIPT
         */
        map.put(JsonCommunicationEvents.MERCHANT_RECEIPT_EVENT.getEventCode(), new JsonCommunicationCommands() {
            // Stores the merchant receipt under the tenderRef argument with receiptCount unchanged
            // and asks printReceiptListener to print at once. Any Throwable from parsing, storing
            // or the listener call broadcasts a cancel intent and is logged, and PRINT_RECEIPT is
            // saved either way.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                JSONObject merchantReceipt = resJSON.getJSONObject("payload").getJSONObject("receipt");
                if (merchantReceipt != null) {

                    try {

                        Receipt receipt = createReceipt(merchantReceipt);

                        ReceiptDAO.getInstance().storeReceipt(tenderRef, receiptCount, ReceiptType.MerchantReceipt, receipt);
                        printReceiptReq.setMerchantReceipt(receipt);
                        listenerHolder.printReceiptListener.onPrintReceiptRequested(printReceiptReq);

                    } catch (Throwable t) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                new Intent(
                                        JsonCommunicationEvents.CANCEL_TRANSACTION.getEventCode()
                                ));
                        Log.e(tag, t.getMessage(), t);
                    }
                }

                stateMessageResult = new StateMessageResult(TenderStates.PRINT_RECEIPT, "Print receipt");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * PRINT_RECEIPT
         */
        map.put(JsonCommunicationEvents.RECEIPTS_EVENT.getEventCode(), new JsonCommunicationCommands() {
            // Handles the final receipt pair: customerReceipt and merchantReceipt must both be
            // objects in the payload, or getJSONObject throws. Each receipt raises receiptCount
            // before it is stored, so on a fresh instance the merchant copy is stored as 1 and the
            // cardholder copy as 2.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                JSONObject customerReceipt = resJSON.getJSONObject("payload").getJSONObject("customerReceipt");
                JSONObject merchantReceipt = resJSON.getJSONObject("payload").getJSONObject("merchantReceipt");

                // The PSP reference is captured before the receipts are built so it can be printed
                // on the customer receipt and so saveState copies it into the stored record.
                if (!resJSON.getJSONObject("payload").isNull("pspReference")) {
                    pspReference = resJSON.getJSONObject("payload").getString("pspReference");
                } else {
                    pspReference = null;
                }

                if (merchantReceipt != null) {
                    Receipt receipt = createReceipt(merchantReceipt);
                    receiptCount++;

                    ReceiptDAO.getInstance().storeReceipt(transactionData.getTenderReference(), receiptCount, ReceiptType.MerchantReceipt, receipt);
                    printReceiptReq.setMerchantReceipt(receipt);
                }


                if (customerReceipt != null) {

                    Receipt receipt = createReceipt(customerReceipt);
                    receiptCount++;
                    // Reads preferences through the static appContext set by startTransaction, not
                    // through the handler's context argument.
                    Preferences preferences = new Preferences(appContext);
                    Log.i(tag, "Print PSP reference: " + preferences.getPrintPspReference());
                    //check if printpspreference is true from preferences and if there's a value in  pspReference and append pspReference
                    if ((pspReference != null) && preferences.getPrintPspReference()) {
                        //append psp reference on footer of customer receipt
                        receipt.setFooter(appendPspReference(receipt, pspReference));
                    }
                    // When the transaction carries merchant order lines they are merged into this
                    // receipt before storing; the merge changes and returns the same receipt
                    // object, so the print request below also contains them.
                    if (!Text.isEmptyOrNull(transactionData.getUnformattedReceiptOrderLines())) {
                        ReceiptDAO.getInstance().storeReceipt(transactionData.getTenderReference(), receiptCount,
                                ReceiptType.CardHolderReceipt, addReceiptOrderLinesToCardHolderReceipt(receipt, transactionData.getUnformattedReceiptOrderLines()));
                    } else {
                        ReceiptDAO.getInstance().storeReceipt(transactionData.getTenderReference(), receiptCount, ReceiptType.CardHolderReceipt, receipt);
                    }

                    printReceiptReq.setCardholderReceipt(receipt);

                }

                // Only with the ReceiptHandler tender option does the merchant print here; the
                // modify state becomes ReceiptPrinted only when the listener returns status
                // Printed, and Cancel for any other status, a null response or no listener.
                if (transactionData.getTenderOptions().contains(TenderOptions.ReceiptHandler)) {
                    if (listenerHolder.printReceiptListener != null) {
                        // The print callback runs synchronously, so this handler waits for the
                        // merchant's answer before saving the state.
                        PrintReceiptResponse printReceiptResponse = listenerHolder.printReceiptListener.onPrintReceiptRequested(printReceiptReq);
                        if (printReceiptResponse != null) {
                            LogTransaction.i(tag, "Callback PrintReceiptResponse: " + printReceiptResponse.toString(), transactionData.getTenderReference());
                            if (printReceiptResponse.getStatus()
                                    == com.adyen.posregister.PrintReceiptResponse.Status.Printed)
                                transactionData.setModifyState(ModifyStates.ReceiptPrinted);
                            else
                                transactionData.setModifyState(ModifyStates.Cancel);
                        } else
                            transactionData.setModifyState(ModifyStates.Cancel);
                    } else
                        transactionData.setModifyState(ModifyStates.Cancel);
                }

                stateMessageResult = new StateMessageResult(TenderStates.PRINT_RECEIPT, "Print receipt");
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });
        /**
         * CHECK SIGNATURE
         */
        map.put(JsonCommunicationEvents.CHECK_SIGNATURE_EVENT.getEventCode(), new JsonCommunicationCommands() {
            // Builds the signature request from the payload and calls signatureListener
            // synchronously. Accepted: the device gets acceptsig with signature OK and, when image
            // bytes exist, the image as Base64 PNG; the state becomes CHECK_SIGNATURE and the
            // modify state SignatureVerified. Rejected: rejectsig with no body and the state is
            // left as it was. A null response sends nothing to the device.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                SignatureRequest sigReq = fillSignatureRequest(transactionData, resJSON);
                SignatureResponse sigRes = listenerHolder.signatureListener.onSignatureRequested(sigReq);

                if (sigRes != null) {
                    if (sigRes.isAccepted()) {
                        JSONObject confirmSignatureJSON = new JSONObject();
                        confirmSignatureJSON.put("signature", "OK");
                        if (sigRes.getImageData() != null) {
                            LogTransaction.i(tag, String.format("SignatureData: %s", Util.getCondensedString(new String(sigRes.getImageData()))), transactionData.getTenderReference());
                            transactionData.setSignatureData(sigRes.getImageData());
                            // Android's Base64.DEFAULT wraps the encoded text with a newline every
                            // 76 characters, and the device receives it that way.
                            confirmSignatureJSON.put("img", Base64.encodeToString(sigRes.getImageData(), Base64.DEFAULT));
                            confirmSignatureJSON.put("mime", "image/png");

                        }
                        RunJsonRequest.exchangeWithDevice("acceptsig", confirmSignatureJSON, LibraryReal.getLib().getDefaultDeviceInfo(), context, false);
                        stateMessageResult = new StateMessageResult(TenderStates.CHECK_SIGNATURE, "Check signature");
                        transactionData.setModifyState(ModifyStates.SignatureVerified);
                    } else {
                        RunJsonRequest.exchangeWithDevice("rejectsig", null, LibraryReal.getLib().getDefaultDeviceInfo(), context, false);
                    }
                }

                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * CANCELLED
         */
        map.put(JsonCommunicationEvents.CANCELLED.getEventCode(), new JsonCommunicationCommands() {
            // A payload, when present, must contain refusalReason or getString throws; an empty
            // reason falls back to "Cancelled". The tender state stays PROCESSING_TENDER;
            // CANCELLED as a final state is set by TRANSACTION_SUMMARY or END_OF_TRANSACTION.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                String message = "";
                if (!resJSON.isNull("payload")) {
                    message = resJSON.getJSONObject("payload").getString("refusalReason");
                }

                stateMessageResult = new StateMessageResult(TenderStates.PROCESSING_TENDER, Text.isEmptyOrNull(message) ? "Cancelled" : message);
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * CONFIRM_END_STATE
         */
        map.put(JsonCommunicationEvents.CONFIRM_END_STATE.getEventCode(), new JsonCommunicationCommands() {
            // Compares endState case-sensitively with "Approved", while TRANSACTION_SUMMARY
            // matches "APPROVED"; any other value keeps the current state. The confirmation is
            // sent to the device in every case before the state is saved.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {
                String endState = resJSON.getJSONObject("payload").getString("endState");
                if ("Approved".equals(endState)) {
                    stateMessageResult = new StateMessageResult(TenderStates.APPROVED, context.getString(R.string.transaction_state_approved));
                    stateMessageResult.setResultCode(PosResultCode.APPROVED);
                    transactionData.setFinalState(TenderStates.APPROVED);
                }
                JSONObject confirmEndStateJSON = new JSONObject();
                confirmEndStateJSON.put("endstateconfirmation", "OK");
                String message = "";

                message = (String) RunJsonRequest.exchangeWithDevice("confirmendstate", confirmEndStateJSON, LibraryReal.getLib().getDefaultDeviceInfo(), context, false);

                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });


        /**
         * TRANSACTION_SUMMARY
         */
        map.put(JsonCommunicationEvents.TRANSACTION_SUMMARY.getEventCode(), new JsonCommunicationCommands() {
            // Marks the transaction processed, records the PSP reference, possibly null, as its
            // transaction reference, and maps endState APPROVED, CANCELLED or DECLINED to both the
            // result and transactionData's final state. Any other endState keeps the previous
            // state. The whole payload then goes through saveTransactionData, so its card fields
            // and txAmount become the stored authorised amount.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {
                if (!resJSON.getJSONObject("payload").isNull("pspReference")) {
                    pspReference = resJSON.getJSONObject("payload").getString("pspReference");
                } else {
                    pspReference = null;
                }
                transactionData.setProcessingState(ProcessingState.Processed);
                transactionData.setTransactionReferenceNumber(pspReference);

                String endState = resJSON.getJSONObject("payload").getString("endState");
                if ("APPROVED".equals(endState)) {
                    stateMessageResult = new StateMessageResult(TenderStates.APPROVED, context.getString(R.string.transaction_state_approved));
                    stateMessageResult.setResultCode(PosResultCode.APPROVED);
                    transactionData.setFinalState(TenderStates.APPROVED);
                } else if ("CANCELLED".equals(endState)) {
                    String message = "";
                    // refusalReason is optional here, so a cancelled or declined result may carry
                    // an empty message; saveState then reports progress with the text resolved for
                    // the tender state.
                    if (!resJSON.getJSONObject("payload").isNull("refusalReason")) {
                        message = resJSON.getJSONObject("payload").getString("refusalReason");
                    }
                    stateMessageResult = new StateMessageResult(TenderStates.CANCELLED, message);
                    stateMessageResult.setResultCode(PosResultCode.CANCELLED);
                    transactionData.setFinalState(TenderStates.CANCELLED);
                } else if ("DECLINED".equals(endState)) {
                    String message = "";
                    if (!resJSON.getJSONObject("payload").isNull("refusalReason")) {
                        message = resJSON.getJSONObject("payload").getString("refusalReason");
                    }
                    stateMessageResult = new StateMessageResult(TenderStates.DECLINED, message);
                    stateMessageResult.setResultCode(PosResultCode.DECLINED);
                    transactionData.setFinalState(TenderStates.DECLINED);
                }

                saveTransactionData(transactionData, resJSON.getJSONObject("payload"));

                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        /**
         * END_OF_TRANSACTION
         */
        map.put(JsonCommunicationEvents.END_OF_TRANSACTION.getEventCode(), new JsonCommunicationCommands() {
            // Closes the transaction; a null state, for instance after a failed amount update, is
            // reported as CANCELLED, otherwise the last state stands.
            @Override
            public StateMessageResult command(JSONObject resJSON) throws Exception {

                transactionData.setProcessingState(ProcessingState.Processed);
                if (stateMessageResult == null) {
                    stateMessageResult = new StateMessageResult(TenderStates.CANCELLED, "Cancelled");
                }
                saveState(transactionListener, transactionData, context, stateMessageResult);

                return stateMessageResult;
            }
        });

        return map;
    }

    /**
     * Create start transaction JSON
     */
    private static JSONObject createStartTxJSON(TransactionData request, Context context) {

        JSONObject jsonObject = new JSONObject();
        // fillAppInfo runs outside the try below, writing app details into the request's
        // additional data map before that map is serialised.
        Preferences preferences = new Preferences(context);

        // additional data (from callback)
        Map<String, String> additionalData = request.getAdditionalData();

        // add appInfo to additional data
        fillAppInfo(additionalData, request);

        // Any exception while filling the fields is printed and the partly filled object is
        // returned, so a null amount, for example, sends a request with no keys set.
        try {
            JSONObject amountJO = new JSONObject();
            amountJO.put("currency", request.getAmount().getCurrency());
            amountJO.put("value", request.getAmount().getValue());
            jsonObject.put("amount", amountJO);

            jsonObject.put("merchantAccount", preferences.getMerchantAccount());
            jsonObject.put("reference", request.getMerchantReference());

            DevicePreferences devicePreferences = new DevicePreferences(context);
            jsonObject.put("terminalId", devicePreferences.getTerminalId());

            jsonObject.put("transactionType", request.getTransactionType());

            // The options are rendered as a JSON array literal and parsed back, so a list holding
            // ReceiptHandler becomes ["ReceiptHandler"].
            jsonObject.put("options", new JSONArray(createTenderOptionsJ(request.getTenderOptions())));
            // new JSONObject(Map) turns the string map into a nested object under additionalData.
            jsonObject.put("additionalData", new JSONObject(additionalData));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Builds a JSON array literal of the tender option names.
     */
    private static String createTenderOptionsJ(List<TenderOptions> expectedTenderOptions) {

        // Quotes each enum name and joins them with a comma and a space, so options First and
        // Second give ["First", "Second"] and an empty list gives []; enum names are Java
        // identifiers, so no escaping is needed.
        StringBuffer optionsString = new StringBuffer();

        optionsString.append("[");

        if (expectedTenderOptions.size() > 0) {

            for (int i = 0; i < expectedTenderOptions.size() - 1; i++) {
                optionsString.append("\"" + expectedTenderOptions.get(i).name() + "\", ");
            }
            optionsString.append("\"" + expectedTenderOptions.get(expectedTenderOptions.size() - 1).name() + "\"");
        }
        optionsString.append("]");

        return optionsString.toString();
    }


    /**
     * Builds a receipt whose line positions run on across header, content and footer.
     */
    private static Receipt createReceipt(JSONObject json) throws JSONException {

        // All three arrays must be present or getJSONArray throws. Positions run on across the
        // sections: header lines get 0 to h-1, content starts at h and footer at h+c, so two
        // header, three content and two footer lines get 0–1, 2–4 and 5–6.
        JSONArray hraderJA = json.getJSONArray("header");
        JSONArray contentJA = json.getJSONArray("content");
        JSONArray footerJA = json.getJSONArray("footer");


        List<ReceiptLine> headerList = new ArrayList<ReceiptLine>();
        List<ReceiptLine> contentList = new ArrayList<ReceiptLine>();
        List<ReceiptLine> footerList = new ArrayList<ReceiptLine>();
        Receipt receipt = new Receipt();


        // receiptLinePosition only ever holds the header count; the footer offset is computed from
        // the header and content counters directly.
        int receiptLinePosition = 0;
        int receiptLinePosition_h = 0;
        int receiptLinePosition_c = 0;
        int receiptLinePosition_f = 0;

        // header
        if (hraderJA.length() > 0) {

            for (int i = 0; i < hraderJA.length(); i++) {

                headerList.add(createReceiptLine(hraderJA.getJSONObject(i), receiptLinePosition_h));
                receiptLinePosition_h++;
            }
            receiptLinePosition += receiptLinePosition_h;
        }

        // content
        if (contentJA.length() > 0) {


            for (int i = 0; i < contentJA.length(); i++) {

                contentList.add(createReceiptLine(contentJA.getJSONObject(i), receiptLinePosition_c + receiptLinePosition));
                receiptLinePosition_c++;
            }
        }

        // footer
        if (footerJA.length() > 0) {

            for (int i = 0; i < footerJA.length(); i++) {

                footerList.add(createReceiptLine(footerJA.getJSONObject(i), receiptLinePosition_f + receiptLinePosition_h + receiptLinePosition_c));
                receiptLinePosition_f++;
            }
        }

        receipt.setHeader(headerList);

        receipt.setContent(contentList);


        receipt.setFooter(footerList);

        return receipt;
    }


    private static ReceiptLine createReceiptLine(JSONObject payload, int position) throws JSONException {

        // Missing or JSON-null name, value and key become a single space rather than null.
        ReceiptLine line = new ReceiptLine();

        if (!payload.isNull("name") && payload.getString("name") != null) {
            line.setName(payload.getString("name"));
        } else {
            line.setName(" ");
        }

        if (!payload.isNull("value") && payload.getString("value") != null) {
            line.setValue(payload.getString("value"));
        } else {
            line.setValue(" ");
        }

        if (!payload.isNull("key") && payload.getString("key") != null) {
            line.setKey(payload.getString("key"));
        } else {
            line.setKey(" ");
        }

        // format must be present or getString throws; a value other than Emphasis, Normal or
        // SignatureArea leaves the line's default format.
        if ("Emphasis".equals(payload.getString("format"))) {
            line.setFormat(Format.Emphasis);
        }
        if ("Normal".equals(payload.getString("format"))) {
            line.setFormat(Format.Normal);
        }
        if ("SignatureArea".equals(payload.getString("format"))) {
            line.setFormat(Format.SignatureArea);
        }

        // Only presence counts: any non-null mustPrint value, including false, sets the flag to
        // true.
        if (payload.isNull("mustPrint")) {
            line.setMustPrint(false);
        } else {
            line.setMustPrint(true);
        }
        line.setPosition(position);
        return line;
    }


    /**
     * Notify the client for any changes
     */
    public void saveState(
            TransactionListener transactionListener,
            TransactionData transactionData,
            Context context,
            StateMessageResult stateMessageResult) {

        // A null state, for instance after a failed amount update, is reported as generic
        // processing.
        if (stateMessageResult == null)
            stateMessageResult = new StateMessageResult(TenderStates.PROCESSING_TENDER, "Transaction processing");

        //save initiated payment for status/fallback
        InitiatedTransaction initiatedTransaction = InitiatedTransaction.getInitiatedTransaction(transactionData, context);

        // The record always gets the current PSP reference, which is null until a receipt or
        // summary event supplies one.
        initiatedTransaction.setPspReference(pspReference);

        // Progress uses the state's own message, or the text resolved for the tender state when
        // the message is empty.
        if (!Text.isEmptyOrNull(stateMessageResult.getMessage()))
            transactionListener.onProgress(TransactionListener.ProcessStatus.PROCESSING, stateMessageResult.getMessage());
        else
            transactionListener.onProgress(TransactionListener.ProcessStatus.PROCESSING, MessageResolver.stateToString(stateMessageResult.getTenderStates(),context));
        //notify client about data
        transactionListener.onStateChanged(stateMessageResult.getTenderStates(), stateMessageResult.getMessage(), null);

        // The REFERRAL status is written only when the result code's string form equals the
        // REFERRAL tender state name; other results leave the record's status untouched here.
        if(stateMessageResult.getResultCode() != null && TenderStates.REFERRAL.name().equals(stateMessageResult.getResultCode().toString())) {
            initiatedTransaction.setStatus(TenderStates.REFERRAL.name());
        }
        //save to database
        InitiatedTransactionDAO.getInstance().storePayment(initiatedTransaction);
    }


    /**
     * Create AdditionalData
     */
    private static Map<String, String> createAdditionalData(JSONObject payload) throws Exception {

        // Copies every top-level key; org.json's getString coerces non-string values to text, so a
        // number 5 becomes "5" and a nested object becomes its JSON text.
        Map<String, String> additionalData = new HashMap<String, String>();

        Iterator<String> keys = payload.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            additionalData.put(key, payload.getString(key));
        }
        return additionalData;
    }


    /**
     * ADDITIONAL_DATA_AVAILABLE
     */
    private static StateMessageResult stateAdditionalDataAvailable(TransactionData transactionData, Context context) throws Exception {

        // processing state: checking additional data available
        LogTransaction.i(tag, "processing state: ADDITIONAL DATA AVAILABLE started", transactionData.getTenderReference());

        // evaluate if we should expect an adjusted amount when return from callback
        if (transactionData.getAdjustedAmount() != null) {
            // The modify state records whether an adjusted amount exists; the same check below
            // decides whether the request carries an amount.
            transactionData.setModifyState(ModifyStates.AdjustAmount);
        } else {
            transactionData.setModifyState(ModifyStates.JustProcess);
        }

        // The update request always names the tender; without an adjusted amount it has no amount
        // key and the device is still asked to update.
        JSONObject updateamountReqJSON = new JSONObject();
        updateamountReqJSON.put("tenderRef", transactionData.getTenderReference());

        JSONObject amountReqObj = new JSONObject();
        if (transactionData.getAdjustedAmount() != null) {
            amountReqObj.put("value", transactionData.getAdjustedAmount().getValue());
            amountReqObj.put("currency", transactionData.getAdjustedAmount().getCurrency());
            updateamountReqJSON.put("amount", amountReqObj);
        }

        // The reply must be a JSON object with a status field, or the parse or getString throws
        // out of this method.
        String response = (String) RunJsonRequest.exchangeWithDevice("updateamount", updateamountReqJSON, LibraryReal.getLib().getDefaultDeviceInfo(), context, false);

        JSONObject responseJSON = new JSONObject(response);
        String status = responseJSON.getString("status");
        // Any status other than exactly OK is a failure: the error message is set, a cancel intent
        // is broadcast, and null is returned for the ADJUST_AMOUNT handler to act on.
        if ("OK".equals(status)) {
            LogTransaction.i(tag, "tender[" + transactionData.getTenderReference() + "] successfully updated", transactionData.getTenderReference());

            return new StateMessageResult(TenderStates.ADDITIONAL_DATA_AVAILABLE, "Amount adjusted");

        } else {

            LogTransaction.i(tag, "update amount failed", transactionData.getTenderReference());
            transactionData.setErrorMessage("update amount failed");
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent(
                            JsonCommunicationEvents.CANCEL_TRANSACTION.getEventCode()
                    ));
            return null;
        }

    }


    /**
     * Plays a sine tone of the given frequency (Hz) and duration (ms).
     */
    private void playSound(final double frequency, final int duration, final boolean beepOK) {
        // sound in bg
        playbackThread = new Thread() {
            // Builds a mono 16-bit stream track at 44100 Hz using the platform's minimum buffer
            // size for that format.
            public void run() {
                // set the buffer size
                int buffsize = AudioTrack.getMinBufferSize(44100,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // create an audiotrack object
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        buffsize, AudioTrack.MODE_STREAM);

                // Sample count is duration × 44100 / 1000, so 500 ms gives 22050 samples and 200
                // ms gives 8820.
                short samples[] = new short[duration * 44100 / 1000];
                int amp = 32767;
                // 8·atan(1) equals 2π.
                double twopi = 8. * Math.atan(1.);
                double ph = 0.0;

                // synthesis loop
                for (int i = 0; i < samples.length; i++) {
                    double fval = Math.sin(ph);
                    // The phase advances 2π·frequency/44100 per sample, about 0.2137 radians at
                    // 1500 Hz, giving frequency full sine cycles per second; 32767 is the largest
                    // 16-bit sample value.
                    ph += twopi * frequency / 44100.0;
                    samples[i] = (short) (amp * fval);
                }

                // start audio
                try {
                    // play is called both before and after the optional wait, write in MODE_STREAM
                    // blocks until the samples are queued, and the finally block stops and
                    // releases the track even when the wait or the write throws.
                    audioTrack.play();
                    if (!beepOK)
                        playbackThread.sleep(200);// to separate the 2 sounds for contactless card unsupported
                    audioTrack.play();
                    audioTrack.write(samples, 0, samples.length);
                } catch (Throwable t) {
                    Log.e(tag, t.getMessage(), t);
                } finally {
                    audioTrack.stop();
                    audioTrack.release();
                }
            }
        };
        // run executes the body on the calling thread instead of starting a new one, so playSound
        // returns only after the tone is written and the track released, and playbackThread.sleep
        // pauses the caller.
        playbackThread.run();

    }


    /**
     * Save received information from terminal within transactionData object
     */
    private static TransactionData saveTransactionData(TransactionData transactionData, JSONObject payload) {
        // Copies each card field only when it is present and non-null, so fields missing from this
        // payload keep values set by an earlier event.
        try {
            if (!payload.isNull("authCode")) {
                transactionData.setAuthCode(payload.getString("authCode"));
            }
            if (!payload.isNull("aid")) {

                transactionData.setAID(payload.getString("aid"));
            }
            if (!payload.isNull("applicationPreferredName")) {
                transactionData.setApplicationPreferredName(payload.getString("applicationPreferredName"));
            }
            if (!payload.isNull("cardSummary")) {
                transactionData.setCardSummary(payload.getString("cardSummary"));
            }

            if (!payload.isNull("expiryMonth")) {
                transactionData.setExpiryMonth(payload.getString("expiryMonth"));
            }

            if (!payload.isNull("expiryYear")) {
                transactionData.setExpiryYear(payload.getString("expiryYear"));
            }
            if (!payload.isNull("cardBin")) {
                transactionData.setCardBin(payload.getString("cardBin"));
            }
            // The authorised amount comes from txAmount.amount; its string value is parsed as a
            // long, so "1000" gives 1000, paired with the payload's currency.
            if (!payload.isNull("txAmount") && !payload.getJSONObject("txAmount").isNull("amount")) {
                String authorisedValue = payload.getJSONObject("txAmount").getJSONObject("amount").getString("value");
                String authorisedCurrency = payload.getJSONObject("txAmount").getJSONObject("amount").getString("currency");

                Long authorisedValueLong = Long.parseLong(authorisedValue);
                try {

                    transactionData.setAuthorisedAmount(new Amount(authorisedValueLong, authorisedCurrency));
                } catch (NumberFormatException e) {
                    LogTransaction.e(tag, String.format("Error parsing: %s", "posAuthAmountCurrency"), e, transactionData.getTenderReference());
                }


            }
            if (!payload.isNull("alias")) {
                transactionData.setCardAlias(payload.getString("alias"));
            }
            if (!payload.isNull("cardIssuerCountryId")) {
                transactionData.setCardIssuerCountryId(payload.getString("cardIssuerCountryId"));
            }
            if (!payload.isNull("iso8601TxDate")) {
                transactionData.setIso8601TxDate(payload.getString("iso8601TxDate"));
            }

            // Runs last so the terminal map sees the authorised amount just stored; a
            // JSONException from any field above skips the remaining fields, this map included.
            transactionData.setAdditionalDataFromTerminal(fillAdditionalDataFromTerminal(payload, transactionData));

        } catch (JSONException e) {
            Log.e(tag, e.getMessage(), e);
        }

        return transactionData;
    }


    /**
     * Fill and return additional data from terminal
     */
    private static Map<String, String> fillAdditionalDataFromTerminal(JSONObject resJSON, TransactionData transactionData) {
        // Returns a fresh map on each call, holding only keys present in this payload plus values
        // taken from transactionData.
        Map<String, String> additionalDataFromTerminal = new HashMap<String, String>();

        try {

            if (!resJSON.isNull("mid")) {
                additionalDataFromTerminal.put("mid", resJSON.getString("mid"));
            }
            if (!resJSON.isNull("posEntryMode")) {
                additionalDataFromTerminal.put("posEntryMode", resJSON.getString("posEntryMode"));
            }

            if (!resJSON.isNull("startMonth")) {
                additionalDataFromTerminal.put("startMonth", resJSON.getString("startMonth"));
            }

            if (!resJSON.isNull("startYear")) {
                additionalDataFromTerminal.put("startYear", resJSON.getString("startYear"));
            }

            if (!resJSON.isNull("applicationLabel")) {
                additionalDataFromTerminal.put("applicationLabel", resJSON.getString("applicationLabel"));
            }

            if (!resJSON.isNull("cardHolderVerificationMethodResults")) {
                additionalDataFromTerminal.put("cardHolderVerificationMethodResults", resJSON.getString("cardHolderVerificationMethodResults"));
            }
            if (!resJSON.isNull("expiryMonth")) {
                additionalDataFromTerminal.put("expiryMonth", resJSON.getString("expiryMonth"));
            }
            if (!resJSON.isNull("expiryYear")) {
                additionalDataFromTerminal.put("expiryYear", resJSON.getString("expiryYear"));
            }
            if (!resJSON.isNull("cardBin")) {
                additionalDataFromTerminal.put("cardBin", resJSON.getString("cardBin"));
            }
            if (!resJSON.isNull("cardSummary")) {
                additionalDataFromTerminal.put("cardSummary", resJSON.getString("cardSummary"));
            }
            if (!resJSON.isNull("aid")) {
                additionalDataFromTerminal.put("aid", resJSON.getString("aid"));
            }
            if (!resJSON.isNull("applicationPreferredName")) {
                additionalDataFromTerminal.put("applicationPreferredName", resJSON.getString("applicationPreferredName"));
            }
            if (!resJSON.isNull("alias")) {
                additionalDataFromTerminal.put("alias", resJSON.getString("alias"));
            }
            // posAuthAmountValue and posAdditionalAmountValue carry only the numeric value,
            // without currency.
            if (transactionData.getAuthorisedAmount() != null) {
                additionalDataFromTerminal.put("posAuthAmountValue", String.valueOf(transactionData.getAuthorisedAmount().getValue()));
            }

            if (transactionData.getGratuityAmount() != null) {
                additionalDataFromTerminal.put("posAdditionalAmountValue", String.valueOf(transactionData.getGratuityAmount().getValue()));
            }

            // A non-empty alias on transactionData replaces the payload's alias;
            // saveTransactionData has just set it from this payload when the payload has one.
            if (!Text.isEmptyOrNull(transactionData.getCardAlias())) {
                additionalDataFromTerminal.put("alias", transactionData.getCardAlias());
            }

        } catch (JSONException e) {
            Log.e(tag, e.getMessage(), e);
        }

        return additionalDataFromTerminal;
    }

    private static List<ReceiptLine> appendPspReference(Receipt receipt, String pspReference) {

        // Builds the PSP line from the xmlmessage ReceiptLine, which the footer list accepts
        // because it is a subtype of the posregister ReceiptLine.
        com.adyen.xmlmessage.ReceiptLine receiptLine = new com.adyen.xmlmessage.ReceiptLine();

        receiptLine.setName("PSP");
        receiptLine.setValue(pspReference);
        receiptLine.setFormat(Format.Normal);
        receiptLine.setMustPrint(true);
        // Fixed position 3, whatever the number of footer lines.
        receiptLine.setPosition(3);

        List<ReceiptLine> footer = receipt.getFooter();
        if (footer == null) {
            footer = new ArrayList<ReceiptLine>();
        }
        // Adds to the receipt's own footer list when it has one, so the receipt already changes
        // before setFooter is called with the result.
        footer.add(receiptLine);

        return footer;

    }


    /**
     * Add portable line to card holder receipt
     */
    public static Receipt addReceiptOrderLinesToCardHolderReceipt(Receipt cardHolderReceipt, String receiptOrderLines) {

        String receiptLinesFromB64 = null;

        // Text without any | separator is read as Base64 and decoded as UTF-8; text with one is
        // used as it is, and if the UTF-8 conversion fails the raw text is split instead.
        if (receiptOrderLines.indexOf("|") < 0) {

            byte[] data = Base64.decode(receiptOrderLines, Base64.DEFAULT);
            try {
                receiptLinesFromB64 = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(tag, e.getMessage(), e);
            }
        }
        List<ReceiptLine> header = cardHolderReceipt.getHeader();
        List<ReceiptLine> content = cardHolderReceipt.getContent();
        List<ReceiptLine> footer = cardHolderReceipt.getFooter();


        if (header == null) {
            header = new ArrayList<ReceiptLine>();
        }
        if (content == null) {
            content = new ArrayList<ReceiptLine>();
        }
        if (footer == null) {
            footer = new ArrayList<ReceiptLine>();
        }

        String[] receiptOrderLinesArr = null;

        if (receiptLinesFromB64 != null) {
            // The Java literal is a backslash followed by a newline, a regex that matches one
            // newline, so each text line becomes one order line.
            receiptOrderLinesArr = receiptLinesFromB64.split("\\\n");
        } else {
            receiptOrderLinesArr = receiptOrderLines.split("\\\n");
        }

        // collect the order lines of this receipt per section
        beforeHeaderReceiptLines = new ArrayList<ReceiptLine>();
        afterHeaderReceiptLines = new ArrayList<ReceiptLine>();
        beforeContentReceiptLines = new ArrayList<ReceiptLine>();
        afterContentReceiptLines = new ArrayList<ReceiptLine>();
        beforeFooterReceiptLines = new ArrayList<ReceiptLine>();
        afterFooterReceiptLines = new ArrayList<ReceiptLine>();

        // Each entry is parsed and dropped into one of the six buckets by
        // createReceiptLineFromString.
        for (String receiptOrderLine : receiptOrderLinesArr) {

            createReceiptLineFromString(receiptOrderLine);
        }

        // Before-buckets are inserted at index 0 in their own order and after-buckets appended, so
        // a header [H1] with BH lines X, Y and AH line Z becomes [X, Y, H1, Z].
        header.addAll(0, beforeHeaderReceiptLines);
        header.addAll(header.size(), afterHeaderReceiptLines);
        content.addAll(0, beforeContentReceiptLines);
        content.addAll(content.size(), afterContentReceiptLines);
        footer.addAll(0, beforeFooterReceiptLines);
        footer.addAll(footer.size(), afterFooterReceiptLines);

        // Renumbers positions 0 to n-1 within each section, so merged receipts restart at 0 per
        // section rather than running on as createReceipt does.
        header = recalculateReceiptLinePosition(header);
        content = recalculateReceiptLinePosition(content);
        footer = recalculateReceiptLinePosition(footer);

        cardHolderReceipt.setHeader(header);
        cardHolderReceipt.setContent(content);
        cardHolderReceipt.setFooter(footer);

        return cardHolderReceipt;

    }


    private static void createReceiptLineFromString(String paymentOrderLine) {

        ReceiptLine receiptLine = new ReceiptLine();
        // Fields are split on |, and String.split drops trailing empty fields, so "BH|Total|" has
        // two fields; an empty text line gives one empty field and becomes an empty line before
        // the content.
        String[] paymentOrderLineArr = paymentOrderLine.split("\\|");

        // Only these four tags count as sections in the three-field and shorter forms; the
        // four-field form takes its first field as the section whatever it holds.
        String[] sections = {"BH", "AH", "BF", "AF"};
        List<String> listSections = new ArrayList<String>();
        listSections.addAll(Arrays.asList(sections));

        String section = null;



        // Four fields are section|name|value|flags. Flag C joins name and value into one Normal
        // line, flag B keeps them apart in Emphasis, and with both letters the later B check wins;
        // so "AF|Thanks|See you|C" gives the name "Thanks See you" after the footer.
        if (paymentOrderLineArr.length == 4) {

            section = paymentOrderLineArr[0];

            if (paymentOrderLineArr[3].contains("C")) {

                receiptLine.setFormat(Format.Normal);
                receiptLine.setName(paymentOrderLineArr[1] + " " + paymentOrderLineArr[2]);
                receiptLine.setValue("");
            }
            if (paymentOrderLineArr[3].contains("B")) {
                receiptLine.setFormat(Format.Emphasis);
                receiptLine.setName(paymentOrderLineArr[1]);
                receiptLine.setValue(paymentOrderLineArr[2]);
            }
            if (!paymentOrderLineArr[3].contains("B") && !paymentOrderLineArr[3].contains("C")) {
                receiptLine.setFormat(Format.Normal);
                receiptLine.setName(paymentOrderLineArr[1]);
                receiptLine.setValue(paymentOrderLineArr[2]);
            }

            positionReceiptLine(receiptLine, section);

        } else if (paymentOrderLineArr.length == 3) {

            // Three fields starting with a known tag: the third field is both the flag and the
            // value, so "BH|Table|12" gives name Table, value 12, Normal; when it holds both B and
            // C, the later C check wins.
            if (listSections.contains(paymentOrderLineArr[0])) {

                if (paymentOrderLineArr[2].contains("B")) {
                    receiptLine.setFormat(Format.Emphasis);
                    receiptLine.setName(paymentOrderLineArr[1]);
                    receiptLine.setValue(paymentOrderLineArr[2]);
                }
                if (paymentOrderLineArr[2].contains("C")) {
                    receiptLine.setFormat(Format.Normal);
                    receiptLine.setName(paymentOrderLineArr[1] + " " + paymentOrderLineArr[2]);
                    receiptLine.setValue("");
                }
                if (!paymentOrderLineArr[2].contains("B") && !paymentOrderLineArr[2].contains("C")) {
                    receiptLine.setFormat(Format.Normal);
                    receiptLine.setName(paymentOrderLineArr[1]);
                    receiptLine.setValue(paymentOrderLineArr[2]);
                }

                positionReceiptLine(receiptLine, paymentOrderLineArr[0]);

            } else {

                // Three fields without a known tag are name|value|flags and go before the content,
                // so "Coffee|2.50|B" gives an emphasised line.
                if (paymentOrderLineArr[2].contains("C")) {
                    receiptLine.setFormat(Format.Normal);
                    receiptLine.setName(paymentOrderLineArr[0] + " " + paymentOrderLineArr[1]);
                    receiptLine.setValue("");
                }
                if (paymentOrderLineArr[2].contains("B")) {
                    receiptLine.setFormat(Format.Emphasis);
                    receiptLine.setName(paymentOrderLineArr[0]);
                    receiptLine.setValue(paymentOrderLineArr[1]);
                }
                if (!paymentOrderLineArr[2].contains("B") && !paymentOrderLineArr[2].contains("C")) {
                    receiptLine.setFormat(Format.Normal);
                    receiptLine.setName(paymentOrderLineArr[0]);
                    receiptLine.setValue(paymentOrderLineArr[1]);
                }


                positionReceiptLine(receiptLine, "BC");
            }

        } else if (paymentOrderLineArr.length > 0 && paymentOrderLineArr.length < 3) {

            // One or two fields starting with a known tag: the tag alone gives a blank spacer
            // line, and a second field becomes the name, emphasised whenever that text contains an
            // uppercase B.
            if (listSections.contains(paymentOrderLineArr[0])) {

                if (paymentOrderLineArr.length == 1) {
                    receiptLine.setName("   ");
                    receiptLine.setValue("   ");
                    receiptLine.setFormat(Format.Normal);
                } else {

                    if (paymentOrderLineArr[1].contains("B")) {
                        receiptLine.setFormat(Format.Emphasis);
                    } else {
                        receiptLine.setFormat(Format.Normal);
                    }
                    receiptLine.setName(paymentOrderLineArr.length > 1 ? paymentOrderLineArr[1] : " ");
                    receiptLine.setValue("   ");
                }
                positionReceiptLine(receiptLine, paymentOrderLineArr[0]);


            } else {
                // Otherwise the first field is the name and the optional second the value, a value
                // containing B makes the line Emphasis, and the line goes before the content.
                if (paymentOrderLineArr.length > 0) {

                    receiptLine.setName(paymentOrderLineArr[0]);
                    receiptLine.setValue(paymentOrderLineArr.length > 1 ? paymentOrderLineArr[1] : " ");

                    if (paymentOrderLineArr.length > 1 && paymentOrderLineArr[1].contains("B")) {
                        receiptLine.setFormat(Format.Emphasis);
                    } else {
                        receiptLine.setFormat(Format.Normal);
                    }
                    positionReceiptLine(receiptLine, "BC");
                }
            }
        }

        // Printer width comes from the printer shared preferences through the static appContext;
        // the default 0 skips dash filling.
        int charsPerLine = appContext.getSharedPreferences(
                "printer",
                Context.MODE_PRIVATE).getInt("printercharsperline", 0);

        if (charsPerLine > 0) {

            // A name containing --- gains one dash per pass and loses its spaces, for charsPerLine
            // − 4 passes, so "---" at 32 characters per line becomes 31 dashes; when both name and
            // value qualify, only the name is filled.
            if (!Text.isEmptyOrNull(receiptLine.getName()) && receiptLine.getName().indexOf("---") >= 0) {

                for (int x = 3; x < charsPerLine - 1; x++) {

                    receiptLine.setName(receiptLine.getName().concat("-").replaceAll(" ", ""));
                }

            } else if (!Text.isEmptyOrNull(receiptLine.getValue()) && receiptLine.getValue().indexOf("---") >= 0) {


                for (int x = 3; x < charsPerLine - 1; x++) {

                    receiptLine.setValue(receiptLine.getValue().concat("-").replaceAll(" ", ""));
                }
            }
        }
    }


    /**
     * Routes a line to its bucket by tag; AC is reachable only through the four-field form, and an
     * unknown tag falls back to before-content, the same bucket as BC.
     */
    private static void positionReceiptLine(ReceiptLine receiptLine, String section) {

        if ("BH".equals(section)) {
            beforeHeaderReceiptLines.add(receiptLine);
        } else if ("AH".equals(section)) {
            afterHeaderReceiptLines.add(receiptLine);
        } else if ("BC".equals(section)) {
            beforeContentReceiptLines.add(receiptLine);
        } else if ("AC".equals(section)) {
            afterContentReceiptLines.add(receiptLine);
        } else if ("BF".equals(section)) {
            beforeFooterReceiptLines.add(receiptLine);
        } else if ("AF".equals(section)) {
            afterFooterReceiptLines.add(receiptLine);
        } else {

            beforeContentReceiptLines.add(receiptLine);
        }
    }


    /**
     * Recalculate receipt line position
     */

    private static List<ReceiptLine> recalculateReceiptLinePosition(List<ReceiptLine> receiptLineList) {

        // Overwrites positions in place with the list indices and returns the same list.
        for (int i = 0; i < receiptLineList.size(); i++) {
            receiptLineList.get(i).setPosition(i);
        }
        return receiptLineList;

    }


    /**
     * Populate AppInfo
     */
    private static void fillAppInfo(Map<String, String> additionalData, TransactionData request) {

        try {

            // If NotYetRegisteredException is thrown, it is printed, keys already put stay in the
            // map and the later ones are skipped.
            AdyenLibraryInterface library = LibraryReal.getLib();
            additionalData.put(ADDITIONAL_DATA_APP_INFO_MODEL, Build.MODEL);
            additionalData.put(ADDITIONAL_DATA_APP_INFO_OS, Build.VERSION.RELEASE);
            additionalData.put(ADDITIONAL_DATA_APP_INFO_APPNAME, library.getAppName());
            Preferences preferences = new Preferences(appContext);
            additionalData.put(ADDITIONAL_DATA_APP_INFO_APPID, preferences.getAppId());

            // The posregisterconfiguredname key carries the device's ANDROID_ID from secure
            // settings.
            additionalData.put(ADDITIONAL_DATA_APP_INFO_POS_REGISTER_CONFIGURED_NAME,
                    Settings.Secure.getString(appContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID));

            additionalData.put(ADDITIONAL_DATA_APP_INFO_LIB, library.getVersion());
            //remove key if not exist
            if (Text.isEmptyOrNull(request.getCashRegisterMember()) || "null".equals(request.getCashRegisterMember())) {
                // An empty or literal "null" cash register member removes any agent key already in
                // the map, so the request carries no agent.
                additionalData.remove(ADDITIONAL_DATA_APP_INFO_CASHREGISTER_AGENT);
            } else {
                additionalData.put(ADDITIONAL_DATA_APP_INFO_CASHREGISTER_AGENT, request.getCashRegisterMember());
            }
        } catch (NotYetRegisteredException e) {
            e.printStackTrace();
        }
    }

    private static SignatureRequest fillSignatureRequest(TransactionData transactionData, JSONObject resJSON) {
        // Amount and currency come from txAmount.amount; only when txAmount exists without an
        // amount does the original transaction amount fill in, and with no txAmount both stay
        // unset. A stored authorised amount becomes the updated amount. A JSONException is logged
        // and the partly filled request is returned.
        SignatureRequest sigReq = new SignatureRequest();
        try {
            if (!resJSON.isNull("payload")) {
                JSONObject payload = resJSON.getJSONObject("payload");
                if (!payload.isNull("txAmount")) {
                    JSONObject amount = payload.getJSONObject("txAmount");
                    if (!amount.isNull("amount")) {
                        JSONObject amountR = amount.getJSONObject("amount");
                        sigReq.setAmount(amountR.getString("value"));
                        sigReq.setCurrency(amountR.getString("currency"));
                    } else if (transactionData.getAmount() != null) {
                        sigReq.setAmount(String.valueOf(transactionData.getAmount().getValue()));
                        sigReq.setCurrency(transactionData.getAmount().getCurrency());
                    }
                }
                if (transactionData.getAuthorisedAmount() != null) {
                    sigReq.setUpdatedAmount(String.valueOf(transactionData.getAuthorisedAmount().getValue()));
                }
                if (!payload.isNull("cardSummary")) {
                    sigReq.setCardSummary(payload.getString("cardSummary"));
                }
                if (!payload.isNull("cardHolderName")) {
                    sigReq.setCardHolderName(payload.getString("cardHolderName"));
                }
                if (!payload.isNull("cardBin")) {
                    sigReq.setCardBin(payload.getString("cardBin"));
                }
            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage(), e);
        }
        return sigReq;
    }
}
