package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.util.Log;

import com.adyen.adyenpos.DAO.InitiatedTransaction;
import com.adyen.adyenpos.DAO.InitiatedTransactionDAO;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.generic.StateMessageResult;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.library.CashTransactionListener;
import com.adyen.posregister.TenderStates;

import org.json.JSONException;
import org.json.JSONObject;

public class RunProcessCashTransaction {

    private static final String tag = "adyen-lib-" + RunProcessCashTransaction.class.getSimpleName();

    private static final String CASH_VARIANT_CODE = "c_cash";

    /**
     * Sends a cash payment request of the following form and reports the outcome to the listener:
     * <pre>{@code
     * {
     *  "amount": {
     *    "currency": "EUR",
     *    "value": "10"
     *  },
     *  "merchantAccount": "YOUR_ACCOUNT_NAME",
     *  "reference": "reference_for_payment",
     *  "variantCode": "c_cash"
     * }
     * }</pre>
     *
     * @param transactionData     data of the transaction
     * @param context             context used to read the preferences
     * @param transactionListener listener notified of success or error
     */
    public static StateMessageResult processTransaction(TransactionData transactionData, Context context, CashTransactionListener transactionListener) {
        // Returned unchanged when an exception is thrown before a response is handled, so callers
        // may get INITIAL back after onError.
        StateMessageResult result = new StateMessageResult(TenderStates.INITIAL, "Starting tx");
        try {
            final String commandName = "beginCustomPayment";
            // The request carries the amount, the merchant account from the preferences, the
            // merchant reference and the cash variant code.
            JSONObject jsonRequest = createCashPaymentRequest(transactionData, context);
            JSONObject response = RunJsonRequest.exchangeWithPspCustomPayment(commandName, jsonRequest, context);
            Log.i(tag, "Cash Payment Response: " + response.toString());

            // A present pspReference alone means approval; errorCode and message are ignored in
            // that case.
            if (!response.isNull("pspReference")) {
                transactionData.setTransactionReferenceNumber(response.getString("pspReference"));
                transactionData.setFinalState(TenderStates.APPROVED);
                result = new StateMessageResult(TenderStates.APPROVED, "Transaction was approved");
                transactionListener.onSuccess(result);
            } else {
                // With only a message the text starts with a space, and with neither field it is
                // empty, which is what onError then receives.
                StringBuilder stringBuilder = new StringBuilder();
                if (!response.isNull("errorCode")) {
                    stringBuilder.append(response.getString("errorCode"));
                }
                if (!response.isNull("message")) {
                    stringBuilder.append(" " + response.getString("message"));
                }
                // The final state is set before saving so the stored record carries APPROVED or
                // DECLINED.
                transactionData.setFinalState(TenderStates.DECLINED);
                result = new StateMessageResult(TenderStates.DECLINED, stringBuilder.toString());
                transactionListener.onError(stringBuilder.toString());
            }
            // Both approved and declined payments are stored. Nothing is stored when the exchange
            // or response parsing throws.
            saveCashPayment(transactionData, context);
        } catch (JSONException e) {
            Log.e(tag, e.getMessage(), e);
            transactionListener.onError(e.getMessage());
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
            transactionListener.onError(e.getMessage());
        }
        return result;
    }

    /**
     * Creates a JsonObject with the data that wil be transmitted
     *
     * @param transactionData data of the transaction
     * @param context         context used to read the merchant account from the preferences
     * @return json object with the structure to be sent to the PSP
     * @throws JSONException in case there is any error during creation of the structure object
     */
    private static JSONObject createCashPaymentRequest(TransactionData transactionData, Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonAmount = new JSONObject();
        jsonAmount.put("currency", transactionData.getAmount().getCurrency());
        // The value is sent as a decimal string, e.g. 1000 becomes "1000", and it is not converted
        // or formatted.
        jsonAmount.put("value", String.valueOf(transactionData.getAmount().getValue()));
        jsonObject.put("amount", jsonAmount);
        jsonObject.put("merchantAccount", new Preferences(context).getMerchantAccount());
        jsonObject.put("reference", transactionData.getMerchantReference());
        jsonObject.put("variantCode", CASH_VARIANT_CODE);
        return jsonObject;
    }

    /**
     * Stores the cash payment into the database
     *
     * @param data    data of the cash payment
     * @param context context used to build the stored transaction
     */
    private static void saveCashPayment(TransactionData data, Context context) {
        InitiatedTransaction initiatedTransaction = InitiatedTransaction.getInitiatedTransaction(data, context);
        InitiatedTransactionDAO.getInstance().storePayment(initiatedTransaction);
    }
}
