/*
 * Builds a syncAction request describing this register and its pending sync items, exchanges it
 * synchronously with the PSP, and applies the parsed reply locally. Both public entry points go
 * through the private run, which applies results only when a response was parsed and carries no
 * error message. Results are applied in a fixed order: batch actions first (submitting requested
 * batches and transactions or deleting them), then storing terminal updates, then storing generic
 * config in a background task. All local data goes through the SyncActionDAO singleton, and any
 * exception in the exchange or processing is logged and not rethrown.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.adyen.adyenpos.DAO.SyncActionDAO;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.BatchSyncRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.SyncActionRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.SyncActionResponse;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.TransactionSyncRequest;
import com.adyen.library.ApplicationVersionPaymentDevice;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.services.posregistersync.BatchSync;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;
import com.adyen.services.posregistersync.ExistingGenericConfigItem;
import com.adyen.services.posregistersync.GenericConfigData;
import com.adyen.services.posregistersync.SyncActionItem;
import com.adyen.services.posregistersync.TerminalUpdateItem;
import com.adyen.services.posregistersync.TransactionItem;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.List;

public class RunSyncAction {
    private static final String TAG = "adyen-lib-" + RunSyncAction.class.getSimpleName();

    /**
     * Sends the sync with this terminal id and no merchant account. The two public overloads take
     * the same types, a Context and a String, so only the parameter order picks which field the
     * String fills.
     */
    public static SyncActionResponse run(Context context, String terminalId) {
        return run(createSyncActionRequest(context, terminalId, null), context);
    }

    /**
     * Sends the sync scoped to a merchant account, leaving the terminal id null.
     */
    public static SyncActionResponse run(String merchantAccount, Context context) {
        return run(createSyncActionRequest(context, null, merchantAccount), context);
    }

    /**
     * Returns null if the exchange or parsing throws. A response that carries an error message is
     * returned without any local changes. If processing throws, the already parsed response is
     * still returned.
     */
    private static SyncActionResponse run(SyncActionRequest request, Context context) {
        Log.i(TAG, "run SyncAction STARTED");

        SyncActionResponse response = null;

        try {
            String payload = (String) RunSoapRequest.exchangeWithPspSync("syncAction", request.getXmlMessage(), context);
            response = SyncActionResponse.parseXml(payload);

            // Only an error-free response may trigger deletes, submissions and stores, so a failed
            // sync leaves local data untouched.
            if (response != null && Text.isEmptyOrNull(response.getErrorMessage())) {
                processResults(response, context);
            }

        } catch (Exception e) {
            LogDiagnose.e(TAG, "", e, false);
        }

        Log.i(TAG, "run SyncAction COMPLETED");

        return response;
    }

    /**
     * The public overloads pass exactly one of terminalId and merchantAccount as non-null. The
     * register id is the device's configured name, the same value the batch and transaction
     * submissions below use.
     */
    private static SyncActionRequest createSyncActionRequest(Context context, String terminalId, String merchantAccount) {
        SyncActionRequest request = new SyncActionRequest();
        request.setPosRegisterId(new DevicePreferences(context).getConfiguredName());
        request.setTerminalId(terminalId);
        request.setMerchantAccount(merchantAccount);

        request.setIncludeGenericConfig("ALL");
        // The pending sync items come from the DAO, so the PSP sees what is still stored locally.
        request.setContent(SyncActionDAO.getInstance().retrieveSyncItems());

        //existing config items are only sent from API version level 30 on
        ApplicationVersionPaymentDevice version = new ApplicationVersionPaymentDevice(new DevicePreferences(context).getApiVersion());
        // The level comes from the API version stored in device preferences. Below 30 the
        // existing-items field is left unset.
        if(version.getVersionLevel2() >= 30) {
            request.setExistingConfigItems(retrieveExistingConfigItems());
        }

        return request;
    }

    /**
     * Merges the stored existing generic config items with one extra entry for each minimal
     * terminal version, carrying that version's brand model and API version. Either source may be
     * null. The result is null only when the stored list is null and no versions are returned.
     */
    private static List<ExistingGenericConfigItem> retrieveExistingConfigItems() {

        List<ExistingGenericConfigItem> existingGenericConfigItemList = SyncActionDAO.getInstance().retrieveExistingGenericConfigItems();
        List<ApplicationVersionPaymentDevice> applicationVersionPaymentDeviceList = SyncActionDAO.getInstance().retrieveMinimalTerminalVersionsPerBrandModelPspIntegrator();

        if(applicationVersionPaymentDeviceList != null && applicationVersionPaymentDeviceList.size() > 0) {
            for(ApplicationVersionPaymentDevice d: applicationVersionPaymentDeviceList) {
                ExistingGenericConfigItem item = new ExistingGenericConfigItem();
                item.setBrandModel(d.getBrandModel());
                item.setVersion(d.getApiVersion());

                // The stored list may be null, so it is created only when the first version entry
                // has to be added.
                if(existingGenericConfigItemList == null) {
                    existingGenericConfigItemList = new ArrayList<>();
                }

                existingGenericConfigItemList.add(item);

                Log.i(TAG, String.format("added entry for brandModel=%s and version=%s", d.getBrandModel(), d.getApiVersion()));
            }
        }

        return existingGenericConfigItemList;
    }

    /**
     * Batches are handled first, so any submissions to the PSP finish before terminal updates and
     * config are stored. Each step checks the response for null again on its own.
     */
    private static void processResults(SyncActionResponse response, final Context context) {
        processBatches(response, context);
        processTerminalUpdates(response);
        processConfigurationUpdates(response);
    }

    /**
     * DELETE actions are applied right away inside the loop. SUBMIT actions are only collected, so
     * every batch and transaction in the response goes out in one batch sync and then one
     * transaction sync. Example: two SUBMIT items with 3 transactions each plus one DELETE give
     * one local delete, then one request with up to 2 batches and one with 6 transactions.
     */
    private static void processBatches(SyncActionResponse response, Context context) {
        Log.d(TAG, "process batches started");
        List<BatchSync> batchSyncList = new ArrayList<BatchSync>();
        List<TransactionItem> transactionItemList = new ArrayList<TransactionItem>();

        if (response != null && response.getBatchActionList() != null && response.getBatchActionList().size() > 0) {
            //process the batches
            for (SyncActionItem item : response.getBatchActionList()) {
                // Actions other than SUBMIT and DELETE do nothing.
                switch (item.getAction()) {
                    case SUBMIT:
                        Log.i(TAG, "SUBMIT batch " + item.getTerminalId() + "/" + item.getBatchId());
                        BatchSync batch = SyncActionDAO.getInstance().retrieveBatch(item.getTerminalId(), item.getBatchId());
                        // A batch that is not found is skipped, but its transactions are still
                        // collected below.
                        if (batch != null) {
                            batchSyncList.add(batch);
                            Log.i(TAG, "batch[" + item.getTerminalId() + "/" + item.getBatchId() + "] added tot he list");
                        }

                        List<TransactionItem> transactionItems = SyncActionDAO.getInstance().retrieveTransactions(item.getTerminalId(), item.getBatchId());

                        // The returned list is iterated directly, so it must not be null. Null
                        // entries inside it are skipped.
                        for(TransactionItem transactionItem: transactionItems) {
                            if(transactionItem != null) {
                                transactionItemList.add(transactionItem);
                                Log.i(TAG, "transaction[" + item.getTerminalId() + "/" + item.getBatchId() + "/" + transactionItem.getTransactionId() + "] added tot he list");
                            }
                        }

                        break;
                    case DELETE:
                        Log.i(TAG, "DELETE batch " + item.getTerminalId() + "/" + item.getBatchId());
                        // The batch and its transactions are removed by terminal id and batch id
                        // together.
                        deleteBatches(item.getTerminalId(), item.getBatchId());
                        deleteTransactions(item.getTerminalId(), item.getBatchId());
                        break;
                }
            }
        }

        // Batches are submitted before transactions. Each submission is a blocking call, and its
        // response is not checked here.
        if (batchSyncList.size() > 0) {
            submitBatches(batchSyncList, context);
        }

        if(transactionItemList.size() > 0) {
            //submit recent transactions
            submitTransactions(transactionItemList, context);
        }

        Log.d(TAG, "process batches completed");
    }

    /**
     * Each update is stored through the DAO. RunSyncDevice later reads it by terminal id to push
     * to the device and deletes it after a successful sync.
     */
    private static void processTerminalUpdates(SyncActionResponse response) {
        Log.d(TAG, "process application updates started");
        if (response != null && response.getUpdateList() != null && response.getUpdateList().size() > 0) {
            for (TerminalUpdateItem item : response.getUpdateList()) {
                LogDiagnose.i(TAG, String.format("terminal update received for terminal %s", item.getTerminalId()), DiagnoseSyncRequest.EventType.TERMINAL_UPDATE_RECEIVED_FROM_PSP, false);
                SyncActionDAO.getInstance().storeTerminalUpdateItem(item);
            }
        }
        Log.d(TAG, "process application updates completed");
    }

    private static void processConfigurationUpdates(final SyncActionResponse syncActionResponse) {
        Log.d(TAG, "process configuration updates started");
        if(syncActionResponse != null && syncActionResponse.getGenericConfigList() != null && syncActionResponse.getGenericConfigList().size() > 0) {
            LogDiagnose.d(TAG, String.format("Received Generic Config List: %s items", syncActionResponse.getGenericConfigList().size()), DiagnoseSyncRequest.EventType.SOFTWARE_UPGRADE_RECEIVED_FROM_PSP, false);
            // Storing runs in the task's doInBackground rather than inline, so the completion log
            // below does not mean the config has been stored yet.
            Util.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    for (GenericConfigData data : syncActionResponse.getGenericConfigList()) {
                        SyncActionDAO.getInstance().storeGenericConfig(data);
                    }
                    return null;
                }
            });
        }
        Log.d(TAG, "process configuration updates completed");
    }

    /**
     * Wraps the collected batches with the register's configured name and hands them to
     * RunBatchSync. Its response is ignored.
     */
    private static void submitBatches(List<BatchSync> batchSyncList, Context context) {
        Log.d(TAG, "submit batches started");
        BatchSyncRequest batchSyncRequest = new BatchSyncRequest();
        batchSyncRequest.setPosRegisterId(new DevicePreferences(context).getConfiguredName());
        batchSyncRequest.setBatchSyncList(batchSyncList);

        RunBatchSync.run(batchSyncRequest, context);

        Log.d(TAG, "submit batches completed");
    }

    /**
     * RunTransactionSync deletes these transactions locally only when the PSP accepts them. Its
     * response is ignored here.
     */
    private static void submitTransactions(List<TransactionItem> transactionItemList, Context context) {
        Log.d(TAG, "submit transactions started");
        TransactionSyncRequest transactionSyncRequest = new TransactionSyncRequest();
        transactionSyncRequest.setPosRegisterId(new DevicePreferences(context).getConfiguredName());
        transactionSyncRequest.setTransactionList(transactionItemList);

        RunTransactionSync.run(transactionSyncRequest, context);

        Log.d(TAG, "submit transactions completed");
    }

    /**
     * The DAO takes the batch id first and the terminal id second, the reverse of this method's
     * parameters.
     */
    private static void deleteBatches(String terminalId, String batchId) {
        Log.d(TAG, "delete batches [" + terminalId + "/" + batchId + "] started");
        SyncActionDAO.getInstance().deleteBatch(batchId, terminalId);
        Log.d(TAG, "delete batches completed");
    }

    private static void deleteTransactions(String terminalId, String batchId) {
        Log.d(TAG, "delete transactions [" + terminalId + "/" + batchId + "] started");
        // Same reversed argument order as in deleteBatches.
        SyncActionDAO.getInstance().deleteTransaction(batchId, terminalId);
        Log.d(TAG, "delete transactions completed");
    }
}
