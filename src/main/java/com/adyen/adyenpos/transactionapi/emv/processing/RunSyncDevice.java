/*
 * Pushes a configuration sync to a payment device and handles what it returns. run picks JSON or
 * SOAP transport from device preferences and builds the payload from either the supplied generic
 * config data or the terminal update item stored for this terminal. It then parses the reply and
 * hands it to processResults, which stores returned batches and deletes the stored update item.
 * Both request builders read the terminal id from DevicePreferences and use the SyncActionDAO
 * singleton. Any exception during the exchange becomes an Error-status response instead of
 * propagating.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.util.Log;

import com.adyen.adyenpos.DAO.SyncActionDAO;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.SyncDeviceRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.SyncDeviceResponse;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.GenericConfigData;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.TerminalUpdateItem;
import com.adyen.library.DeviceInfo;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.posregister.BatchSync;
import com.adyen.posregister.SynchroniseResponse;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;
import com.adyen.util.Text;

import org.json.JSONException;
import org.json.JSONObject;

public class RunSyncDevice {
    private static final String TAG = "adyen-lib-" + RunSyncDevice.class.getSimpleName();

    /**
     * Behaves as the three-argument run with no generic config data, so the stored update item is
     * sent and the reply's batches are stored.
     */
    public static SyncDeviceResponse run(DeviceInfo deviceInfo, Context context) {
        return run(deviceInfo, context, null);
    }

    public static SyncDeviceResponse run(DeviceInfo deviceInfo, Context context, GenericConfigData genericConfigData) {
        Log.i(TAG, "run SyncDevice STARTED");

        DevicePreferences prefs = new DevicePreferences(context);

        // The SOAP request is built even when JSON transport is chosen, so the stored update item
        // may be read from the DAO here as well as in the JSON builder.
        SyncDeviceRequest request = createSyncDeviceRequest(deviceInfo, context, genericConfigData);
        SyncDeviceResponse response = null;

        try {
            String payload;
            if (prefs.getJsonSupport()) {
                // The reply is cast to String, so a non-string result lands in the catch block
                // below.
                payload = (String) RunJsonRequest.exchangeWithDevice("pushconfig", createSyncDeviceJSONRequest(context, genericConfigData), deviceInfo, context, false, 8);
                response = SyncDeviceResponse.parseJson(payload);
            } else {
                payload = (String) RunSoapRequest.exchangeWithDevice("synchronise", request.getXmlMessage(), deviceInfo, context, false);
                response = SyncDeviceResponse.parseXml(payload);
            }
            // Passing true only when no generic config data was given means batch storage and
            // update-item deletion happen only for a plain sync, not for a config push.
            processResults(context, response, genericConfigData == null);
        } catch (Exception e) {
            LogDiagnose.e(TAG, "ERROR: ", e, true);

            // response is still null if the exchange or parsing threw. If processResults threw,
            // the parsed response is kept but its status is overwritten with Error.
            if(response == null)
            {
                response = new SyncDeviceResponse();
            }

            response.setStatus(SynchroniseResponse.SynchroniseStatus.Error);
            response.setErrorMessage(Util.extractExceptionMessage(e.getMessage()));
        }

        Log.i(TAG, "run SyncDevice COMPLETED");

        return response;
    }

    /**
     * Does nothing unless the status is Successful. process controls both batch storage and
     * deletion of the stored update item.
     */
    private static void processResults(Context context, SyncDeviceResponse response, boolean process) {
        if (response != null && SynchroniseResponse.SynchroniseStatus.Successful == response.getStatus()) {
            LogDiagnose.d(TAG, "Device synced",DiagnoseSyncRequest.EventType.TERMINAL_UPDATE_PUSHED_TO_DEVICE, true);
            //store batches
            String terminalId = new DevicePreferences(context).getTerminalId();

            // Batches are skipped when the terminal id is empty or null, when process is false, or
            // when the reply has no batch list.
            if(!Text.isEmptyOrNull(terminalId) && process && response.getBatchSyncList() != null) {

                for (BatchSync batchSync : response.getBatchSyncList()) {
                    // A batch that fails to store is logged and the loop continues with the next
                    // one.
                    try {
                        // new String on the byte array decodes with the platform default charset.
                        SyncActionDAO.getInstance().storeBatch(terminalId, batchSync.getBatchId(), new String(batchSync.getSyncToProcessorData()));
                    } catch (Exception e) {
                        Log.w(TAG, "could not store batch[" + terminalId + "/" + batchSync.getBatchId() + "]");
                        LogDiagnose.e(TAG, "ERROR: ", e, true);
                    }
                }
            }else{
                Log.d(TAG, "Skipping batches processing or no batch no process");
            }

            //remove the configupdate from the db after it was successfull submitted
            if (process) {
                SyncActionDAO.getInstance().deleteTerminalUpdateItem(terminalId);
            }

        }
    }

    private static JSONObject createSyncDeviceJSONRequest(Context context, GenericConfigData genericConfigData) {
        JSONObject request = new JSONObject();
        TerminalUpdateItem terminalUpdateItem = null;
        //terminalId
        String terminalId = new DevicePreferences(context).getTerminalId();
        // The stored item is fetched even when the generic config data below will take precedence
        // over it.
        terminalUpdateItem = SyncActionDAO.getInstance().retrieveTerminalUpdateItem(terminalId);

        try {
            request.put("terminalId", terminalId);

            // Non-empty generic config data wins, with its payload and install metadata. Otherwise
            // non-empty stored update bytes go under syncToTerminal. With neither, only terminalId
            // is sent.
            if (genericConfigData != null && genericConfigData.getSyncToTerminal() != null && genericConfigData.getSyncToTerminal().length > 0) {
                request.put("terminalConfigUpdate", new String(genericConfigData.getSyncToTerminal()));
                request.put("terminalConfigUpdateInstallOrder", genericConfigData.getInstallOrder());
                request.put("terminalConfigUpdateTotalLength", genericConfigData.getUpdateTotalLength());
                request.put("terminalConfigUpdateVersion", genericConfigData.getVersion());
            } else if (terminalUpdateItem != null && terminalUpdateItem.getSyncToTerminalData() != null && terminalUpdateItem.getSyncToTerminalData().length != 0) {
                Log.d(TAG, "terminalupdateitem found");
                request.put("syncToTerminal", new String(terminalUpdateItem.getSyncToTerminalData()));
            }
        } catch (JSONException e) {
            // On JSONException the partly filled object is still returned.
            e.printStackTrace();
        }

        return request;
    }

    private static SyncDeviceRequest createSyncDeviceRequest(DeviceInfo deviceInfo, Context context, GenericConfigData genericConfigData){
        Preferences device = new Preferences(context);

        String terminalId = new DevicePreferences(context).getTerminalId();
        TerminalUpdateItem terminalUpdateItem = null;

        SyncDeviceRequest request = new SyncDeviceRequest();
        //merchantAccount
        request.setMerchantAccount(device.getMerchantAccount());

        request.setTerminalId(terminalId);

        // Uses the same precedence as the JSON builder, but here the stored item is looked up only
        // when the generic data is absent or empty.
        if(genericConfigData != null && genericConfigData.getSyncToTerminal() != null && genericConfigData.getSyncToTerminal().length > 0){
            Log.i(TAG, String.format("Sending genericconfigdata version:%s installOrder:%s", genericConfigData.getVersion(), genericConfigData.getInstallOrder()));
            request.setTerminalConfigUpdate(genericConfigData.getSyncToTerminal());
            request.setTerminalConfigUpdateInstallOrder(genericConfigData.getInstallOrder());
            request.setTerminalConfigUpdateTotalLength(genericConfigData.getUpdateTotalLength());
            request.setTerminalConfigUpdateVersion(genericConfigData.getVersion());
        }else {
            Log.d(TAG, "no genericconfigdata found");
            terminalUpdateItem = SyncActionDAO.getInstance().retrieveTerminalUpdateItem(terminalId);

            //add builds
            if(terminalUpdateItem != null && terminalUpdateItem.getSyncToTerminalData() != null && terminalUpdateItem.getSyncToTerminalData().length != 0)
            {
                Log.d(TAG, "terminalupdateitem found");
                request.setSyncToTerminal(terminalUpdateItem.getSyncToTerminalData());
            }
        }

        return request;
    }

}
