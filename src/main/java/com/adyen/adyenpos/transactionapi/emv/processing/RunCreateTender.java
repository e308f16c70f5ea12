/*
 * Asks the payment device to create a tender for a transaction and returns the parsed reply. The
 * public run builds a CreateTenderRequest from TransactionData, the stored merchant account and
 * the device's terminal id, then hands it to the private run, which performs the SOAP exchange
 * with the device. Start and end are logged against the tender reference. Any exception in the
 * exchange or parse is logged and gives a null result, so callers must check for null.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;

import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.library.util.LogTransaction;
import com.adyen.xmlmessage.CreateTenderRequest;
import com.adyen.xmlmessage.CreateTenderResponse;

public class RunCreateTender {

    private static final String tag = "adyen-lib-" + RunCreateTender.class.getSimpleName();

    public static CreateTenderResponse run(TransactionData transactionData, Context context) {
        LogTransaction.i(tag, "run CreateTender (TransactionData) started", transactionData.getTenderReference());
        // The request is built outside the try in the private run, so an exception while building
        // it propagates to the caller instead of being logged.
        CreateTenderResponse response = run(createCreateTenderRequest(transactionData, context), transactionData, context);
        LogTransaction.i(tag, "run CreateTender (TransactionData) completed", transactionData.getTenderReference());
        return response;
    }

    private static CreateTenderResponse run(CreateTenderRequest createTenderRequest, TransactionData transactionData, Context context) {
        CreateTenderResponse response = null;

        // perform the request and parse the response:
        try {
            // The createTender call goes to the device chosen by the context, not to the PSP.
            String rawResponse = (String)RunSoapRequest.exchangeWithDevice("createTender", createTenderRequest.getXmlMessage(), context);
            response = CreateTenderResponse.parseXml(rawResponse);
        } catch (Exception e) {
            LogTransaction.e(tag, "ERROR: ", e, transactionData.getTenderReference());
        }

        return response;
    }

    private static CreateTenderRequest createCreateTenderRequest(TransactionData transactionData, Context context) {
        Preferences preferences = new Preferences(context);

        CreateTenderRequest createTenderRequest = new CreateTenderRequest();
        createTenderRequest.setMerchantAccount(preferences.getMerchantAccount());
        // The terminal id comes from device preferences, not from the transaction data.
        createTenderRequest.setTerminalId(new DevicePreferences(context).getTerminalId());
        // The transaction's merchant reference becomes the request's reference; the remaining
        // fields are copied across unchanged.
        createTenderRequest.setReference(transactionData.getMerchantReference());
        createTenderRequest.setShopperReference(transactionData.getShopperReference());
        createTenderRequest.setShopperEmail(transactionData.getShopperEmail());
        createTenderRequest.setTransactionType(transactionData.getTransactionType());
        createTenderRequest.setAmount(transactionData.getAmount());
        createTenderRequest.setGratuityAmount(transactionData.getGratuityAmount());
        createTenderRequest.setTenderOptions(transactionData.getTenderOptions());
        createTenderRequest.setRecurring(transactionData.getRecurring());
        createTenderRequest.setAdditionalData(transactionData.getAdditionalData());
        createTenderRequest.setStore(transactionData.getStore());

        return createTenderRequest;
    }
}
