/*
 * Queries the payment device's transaction store with a txStoreQuery SOAP call and parses the
 * reply. The three run overloads differ only in the request they build and the parser they use: a
 * plain listing, a listing capped by maxResult, and a lookup by store number that returns one
 * TransactionDetails. All three share getRawResponse and, unlike the other runners, let exceptions
 * reach the caller.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;

import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.LastTransactionsRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.LastTransactionsResponse;
import com.adyen.library.DeviceInfo;
import com.adyen.library.Transaction;
import com.adyen.library.TransactionDetails;

import java.util.List;

public class RunGetLastTransactions {

    public static List<Transaction> run(Context context, String terminalId, DeviceInfo deviceInfo) throws Exception {
        LastTransactionsRequest request = new LastTransactionsRequest(terminalId, deviceInfo.getFriendlyName());
        return LastTransactionsResponse.getListOfTransactions(getRawResponse(context, request, deviceInfo));
    }

    public static List<Transaction> run(Context context, String terminalId, DeviceInfo deviceInfo, int maxResult) throws Exception {
        LastTransactionsRequest request = new LastTransactionsRequest(terminalId, deviceInfo.getFriendlyName(), maxResult);
        return LastTransactionsResponse.getListOfTransactions(getRawResponse(context, request, deviceInfo));
    }

    /**
     * Passing a store number switches to a detail lookup: the same query returns a single
     * TransactionDetails instead of a list.
     */
    public static TransactionDetails run(Context context, String terminalId, DeviceInfo deviceInfo, String storeNumber) throws Exception {
        LastTransactionsRequest request = new LastTransactionsRequest(terminalId, deviceInfo.getFriendlyName(), storeNumber);
        return LastTransactionsResponse.getTransactionDetails(getRawResponse(context, request, deviceInfo));
    }

    private static String getRawResponse(Context context, LastTransactionsRequest request, DeviceInfo deviceInfo) throws Exception {
        // The target device is passed explicitly through deviceInfo, unlike the context-only
        // exchangeWithDevice call used for tenders.
        return (String) RunSoapRequest.exchangeWithDevice("txStoreQuery", request.getXmlMessage(), deviceInfo, context, true);
    }
}
