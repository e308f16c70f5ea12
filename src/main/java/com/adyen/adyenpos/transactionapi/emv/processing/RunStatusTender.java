/*
 * Asks the default device for the status of a tender, identified by the transaction's tender
 * reference. It retries until a reply arrives without a timeout or no-connection refusal, or until
 * the attempts run out. Each attempt first checks the library connection and either reconnects or
 * waits, then sends a statusTender SOAP request through RunSoapRequest and parses the reply. When
 * the reply's additional data carries batch or transaction records, they are stored through
 * SyncActionDAO.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;

import com.adyen.adyenpos.DAO.SyncActionDAO;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogTransaction;
import com.adyen.xmlmessage.StatusTenderRequest;
import com.adyen.xmlmessage.StatusTenderResponse;

import java.io.IOException;
import java.util.Map;

public class RunStatusTender
{
    private static final String tag = "adyen-lib-" + RunStatusTender.class.getSimpleName();

    /**
     * The counter starts at 0 and the loop runs while it is at most this value, which allows up to
     * 11 attempts.
     */
    private static final int NUMBER_OF_RETRIES = 10;

    /**
     * Returns the last response, or null when no attempt produced one. The loop goes on while the
     * response is null or refused with "Got timeout" or "No connection available", compared
     * ignoring case.
     */
    public static StatusTenderResponse run(TransactionData transactionData, Context context) {
        LogTransaction.i(tag, "run StatusTender (TransactionData) started", transactionData.getTenderReference());

        StatusTenderRequest statusTenderRequest = createStatusTenderRequest(transactionData, context);

        StatusTenderResponse statusTenderResponse = null;

        int numberOfRetries = 0;

        while (numberOfRetries <= NUMBER_OF_RETRIES && (statusTenderResponse == null || "Got timeout".equalsIgnoreCase(statusTenderResponse.getRefusalReason()) || "No connection available".equalsIgnoreCase(statusTenderResponse.getRefusalReason())))
        {
            // the status is queried unless the connection check reports a connection problem
            boolean connectionThere = true;

            try
            {
                AdyenLibraryInterface lib = LibraryReal.getLib();

                // A previous timeout or no-connection refusal counts as a connection problem even
                // when the library reports a connection. For example, attempt 1 returns "Got
                // timeout", attempt 2 sees that reason, skips the query and clears the response,
                // and attempt 3 checks only isConnected and queries again.
                if (lib.isConnected() && (statusTenderResponse == null || (!"Got timeout".equalsIgnoreCase(statusTenderResponse.getRefusalReason()) && !"No connection available".equalsIgnoreCase(statusTenderResponse.getRefusalReason()))))
                {
                    connectionThere = true;
                }
                else
                {
                    connectionThere = false;
                    LogTransaction.e(tag, "run StatusTender - connection problem." , statusTenderResponse == null? null : statusTenderResponse.getTenderReference());

                }

                if (!connectionThere)
                {
                    // Without eager connection the device is connected explicitly here. With it
                    // enabled, this attempt only waits 3 seconds before moving on.
                    if (!lib.isEagerConnectionEnabled())
                    {
                        lib.connectDevice();
                    }
                    else
                    {
                        try
                        {
                            // give some time to connect
                            Thread.sleep(3000);
                        }
                        catch (InterruptedException e)
                        {
                            LogTransaction.e(tag, "", e, transactionData.getTenderReference());
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // Library exceptions are logged, not rethrown. If one is raised before
                // connectionThere is set to false, the flag stays true and the query still runs.
                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
            }
            catch (NoDefaultDeviceException e)
            {
                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
            }
            catch (NotYetRegisteredException e)
            {
                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
            }

            if (connectionThere) {
                statusTenderResponse = run(statusTenderRequest, transactionData, context);
            }
            else {
                LogTransaction.w(tag, "run StatusTender - skipping querying status, there is connectivity problem." , statusTenderResponse == null? null : statusTenderResponse.getTenderReference());
                // Clearing the response keeps the loop going, because a null response always
                // counts as unfinished.
                statusTenderResponse = null;
            }

            numberOfRetries++;

            // This line is logged after every attempt, including the one that ends the loop.
            LogTransaction.i(tag, "Reattempting RunStatusTender. Attempt: " + numberOfRetries, statusTenderRequest.getTenderReference());

            if (numberOfRetries > NUMBER_OF_RETRIES) {
                LogTransaction.w(tag, "Max number of attempts reached", statusTenderResponse == null? null : statusTenderResponse.getTenderReference());
            }
        }

        LogTransaction.i(tag, "run StatusTender (TransactionData) completed", transactionData.getTenderReference());

        return statusTenderResponse;
    }

    /**
     * Sends one request to the default device and parses the XML reply. Any exception, such as a
     * missing device or NotAuthorizedException, is logged, and the method returns null when
     * parsing was not reached; the caller treats that as a failed attempt.
     */
    private static StatusTenderResponse run(StatusTenderRequest statusTenderRequest, TransactionData transactionData, Context context)
    {
        StatusTenderResponse statusTenderResponse = null;

        try
        {

            String xmlCaptureResponse = (String) RunSoapRequest.exchangeWithDevice("statusTender",
                                                                                   statusTenderRequest.getXmlMessage(),
                                                                                   context);
            statusTenderResponse = StatusTenderResponse.parseXml(xmlCaptureResponse);
            processResults(statusTenderResponse, transactionData, context);
        }
        catch (Exception e)
        {
            LogTransaction.e(tag, "ERROR: " , e, transactionData.getTenderReference());
        }

        return statusTenderResponse;
    }

    /**
     * Built once with merchant account, terminal id and tender reference, and reused for every
     * attempt.
     */
    private static StatusTenderRequest createStatusTenderRequest(TransactionData transactionData, Context context) {

        Preferences preferences = new Preferences(context);

        StatusTenderRequest request = new StatusTenderRequest();
        request.setMerchantAccount(preferences.getMerchantAccount());
        request.setTerminalId(new DevicePreferences(context).getTerminalId());
        request.setTenderReference(transactionData.getTenderReference());

        return request;
    }

    /**
     * The two stores are independent, so a reply with batchId, transactionId, transactionData and
     * syncToProcessorData stores both a transaction and a batch. A storage failure is logged and
     * does not stop the other store or the retry loop.
     */
    private static void processResults(StatusTenderResponse response, TransactionData transactionData, Context context)
    {

        if (response != null && response.getAdditionalData() != null)
        {
            DevicePreferences prefs = new DevicePreferences(context);
            Map<String, String> additionalData = response.getAdditionalData();

            // All three keys must be present; a reply with only batchId and transactionId stores
            // no transaction.
            if (additionalData.containsKey("batchId")
                    && additionalData.containsKey("transactionId")
                    && additionalData.containsKey("transactionData")) {

                try
                {
                    SyncActionDAO
                            .getInstance()
                            .storeTransaction(prefs.getTerminalId(),
                                              additionalData.get("transactionId"),
                                              additionalData.get("batchId"),
                                              additionalData.get("transactionData"));
                }
                catch (Exception e)
                {
                    LogTransaction.e(tag, String.format("could not store transaction[%s/%s/%s]",
                                                        prefs.getTerminalId(),
                                                        additionalData.get("batchId"),
                                                        additionalData.get("transactionId")), e, transactionData.getTenderReference() );
                }
            }

            // A batch needs only batchId and syncToProcessorData, whether or not a transaction was
            // stored above.
            if (additionalData.containsKey("batchId")
                    && additionalData.containsKey("syncToProcessorData"))
            {
                try
                {
                    SyncActionDAO
                            .getInstance()
                            .storeBatch(prefs.getTerminalId(),
                                        additionalData.get("batchId"),
                                        additionalData.get("syncToProcessorData"));
                }
                catch (Exception e)
                {
                    LogTransaction.e(tag, String.format("could not store batch[%s/%s]",
                                                        prefs.getTerminalId(),
                                                        additionalData.get("batchId")), e, transactionData.getTenderReference());
                }
            }
        }
    }
}
