/*
 * Connects to a payment device on a background thread, asks it to identify itself and, when the
 * answer passes its checks, copies the reported properties into a new DeviceData, stores the
 * device as known and makes it the library's default device. Progress stages go through
 * publishProgress to onProgressUpdate, which forwards them to the listener. The final status pair
 * goes to onPostExecute, which reports completion to the listener together with deviceData.
 * deviceData is the only state shared between the background and completion steps, and it stays
 * null on every early error return.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.adyen.adyenpos.DAO.KnownDevicesDAO;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.adyenpos.transactionapi.emv.processing.RunIdentifyPaymentDevice;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.IdentifyPaymentDeviceResponse;
import com.adyen.library.AddDeviceListener;
import com.adyen.library.AddDeviceListener.CompletedStatus;
import com.adyen.library.AddDeviceListener.ProcessStatus;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.DeviceData;
import com.adyen.library.DeviceInfo;
import com.adyen.library.R;
import com.adyen.library.exceptions.UnknownDeviceIdException;
import com.adyen.library.util.LogDiagnose;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;

import java.io.IOException;

/**
 * Fetches device info on a background thread.
 */
public class DeviceInfoTask extends AsyncTask<TransactionData, Pair<ProcessStatus, String>, Pair<CompletedStatus, String>> {

    private final static String TAG  = "adyen-lib-" + DeviceInfoTask.class.getSimpleName();

    private AddDeviceListener addDeviceListener;
    private Context context;
    private DeviceInfo deviceInfo;
    private AdyenLibraryInterface lib;
    /**
     * Passed negated to connectDevice and unchanged to RunIdentifyPaymentDevice.run, together with
     * installUpdateWhenAvailable and forceAuth.
     */
    private boolean synchroniseNow;
    private boolean forceAuth;
    private boolean installUpdateWhenAvailable;
    private DeviceData deviceData;

    /**
     * The three flags are only stored here; they steer the connect and identify calls in
     * doInBackground.
     */
    public DeviceInfoTask(Context context, AddDeviceListener addDeviceListener, AdyenLibraryInterface lib,
                          DeviceInfo deviceInfo, boolean synchroniseNow, boolean installUpdateWhenAvailable, boolean forceAuth) {
        this.deviceInfo = deviceInfo;
        this.context = context;
        this.addDeviceListener = addDeviceListener;
        this.lib = lib;
        this.installUpdateWhenAvailable = installUpdateWhenAvailable;
        this.synchroniseNow = synchroniseNow;
        this.forceAuth = forceAuth;
    }

    /**
     * This runs on a background thread
     */
    @Override
    protected Pair<CompletedStatus, String> doInBackground(TransactionData... transactionDatas) {
        LogDiagnose.d(TAG, "Device info task started", EventType.BACKGROUND_PROCESS_STARTED, true);
        publishProgress(new Pair<ProcessStatus, String>(ProcessStatus.PREPARING, context.getString(R.string.transaction_state_device_connect)));

        IdentifyPaymentDeviceResponse identifyPaymentDeviceResponse;

        try {
            // An IOException while connecting ends the task with ERROR before any identify request
            // is sent, so the device is never contacted for its properties.
            lib.connectDevice(this.deviceInfo, ! synchroniseNow, false);
        } catch (IOException e) {
            return new Pair<CompletedStatus, String>(CompletedStatus.ERROR, context.getString(R.string.transaction_state_error_communicating_with_device));
        }

        // request identity //
        publishProgress(new Pair<>(ProcessStatus.IDENTIFY, context.getString(R.string.transaction_state_device_identify)));

        // contact device to get the deviceProperties
        identifyPaymentDeviceResponse = RunIdentifyPaymentDevice.run(this.deviceInfo, context, synchroniseNow, installUpdateWhenAvailable, forceAuth);
        // A missing response gets the generic identify error text, because there is no device
        // message to pass on.
        if (identifyPaymentDeviceResponse == null) {
            Log.d(TAG, "identifyPaymentDeviceResponse = null");
            return new Pair<CompletedStatus, String>(CompletedStatus.ERROR_IDENTIFY, context.getString(R.string.transaction_state_error_identify));
        }
        // A transport-level error takes priority over the status checks below, and its text is
        // passed to the listener as the message.
        if (identifyPaymentDeviceResponse.soaperror != null) {
            return new Pair<CompletedStatus, String>(CompletedStatus.ERROR, identifyPaymentDeviceResponse.soaperror);
        }
        // A null status passes this check, so only a non-null status other than IdentityProvided
        // fails here, carrying the device's own error message.
        if (identifyPaymentDeviceResponse.getStatus() != null && com.adyen.posregister.IdentifyPaymentDeviceResponse.Status.IdentityProvided != identifyPaymentDeviceResponse.getStatus()) {
            Log.d(TAG, "status returned by the identify payment device request was " + identifyPaymentDeviceResponse.getStatus().name());
            return new Pair<CompletedStatus, String>(CompletedStatus.ERROR_IDENTIFY, identifyPaymentDeviceResponse.getErrorMessage());
        }
        // Identity alone is not enough: an IdentityProvided answer with no allowed merchant
        // accounts is rejected. With a null status neither this nor the previous check fires, and
        // processing continues.
        if (identifyPaymentDeviceResponse.getStatus() != null && com.adyen.posregister.IdentifyPaymentDeviceResponse.Status.IdentityProvided == identifyPaymentDeviceResponse.getStatus() &&
                identifyPaymentDeviceResponse.getDeviceAllowedMerchantAccounts() == null)
        {
            return new Pair<CompletedStatus, String>(CompletedStatus.ERROR_IDENTIFY,"Not Authorized");
        }

        Log.d(TAG,"identify payment device established");

        // Created only after every check has passed, so failure reports hand the listener a null
        // deviceData.
        deviceData = new DeviceData();
        deviceData.setTerminalUpgradeBytesReceived(identifyPaymentDeviceResponse.getUpgradeBytesReceived());

        deviceData.setSupportedCurrencies(identifyPaymentDeviceResponse.getCurrencies());
        deviceData.setTerminalId(identifyPaymentDeviceResponse.getTerminalId());
        deviceData.setTerminalApiVersion(identifyPaymentDeviceResponse.getTerminalApiVersion());
        deviceData.setTerminalBrandModel(identifyPaymentDeviceResponse.getTerminalType());
        deviceData.setTerminalBrand(identifyPaymentDeviceResponse.getTerminalBrand());
        deviceData.setTerminalConfiguredName(identifyPaymentDeviceResponse.getTerminalConfiguredName());
        deviceData.setTerminalMacAddress(identifyPaymentDeviceResponse.getTerminalMacAddress());
        deviceData.setTerminalSerialNumber(identifyPaymentDeviceResponse.getTerminalSerialNumber());
        deviceData.setTerminalApiVersionUpgrade(identifyPaymentDeviceResponse.getTerminalApiVersionUpgrade());
        deviceData.setTerminalUpgradeBytesReceived(identifyPaymentDeviceResponse.getUpgradeBytesReceived());
        deviceData.setTerminalUpgradeLastReceivedInstallOrder(identifyPaymentDeviceResponse.getUpgradeLastReceivedInstallOrder());
        deviceData.setTerminalOsVersion(identifyPaymentDeviceResponse.getTerminalOsVersion());
        deviceData.setTerminalHardwareVersion(identifyPaymentDeviceResponse.getTerminalHardwareVersion());
        deviceData.setSupportedCurrencies(identifyPaymentDeviceResponse.getCurrencies());
        deviceData.setUnconfirmedBatches(identifyPaymentDeviceResponse.getUnconfirmedBatches());
        deviceData.setTerminalMerchantAccounts(identifyPaymentDeviceResponse.getDeviceAllowedMerchantAccounts());


        if ( lib != null ) lib.checkConfigUpdateAvailable();

        // If storeDevice throws UnknownDeviceIdException, the deviceInfo updates and
        // setDefaultDeviceInfo below are skipped, yet the task still returns OK.
        try {
            KnownDevicesDAO.getInstance().storeDevice(deviceInfo, deviceData.getTerminalBrandModel());
            deviceInfo.setConnected(true);
            deviceInfo.setBatteryPercentage(identifyPaymentDeviceResponse.getBatteryPercentage());
            deviceInfo.setUpdateAvailable(identifyPaymentDeviceResponse.isUpdateAvailable());
            deviceInfo.setConfigurationVersion(identifyPaymentDeviceResponse.getConfigurationVersion());
            this.lib.setDefaultDeviceInfo(deviceInfo);
        } catch (UnknownDeviceIdException e) {
            LogDiagnose.e(TAG, "Should not have gotten here", e, true);
        }

        // The null message is replaced by a fixed success text in onPostExecute.
        return new Pair<CompletedStatus, String>(CompletedStatus.OK, null);
    }

    @Override
    protected void onPostExecute(Pair<CompletedStatus, String> completedStatusStringPair) {
        LogDiagnose.d(TAG, "Device info task completed", EventType.BACKGROUND_PROCESS_COMPLETED, true);
        LogDiagnose.d(TAG, String.format("addDeviceListener.onAddDeviceComplete: %s, %s, %s", completedStatusStringPair.first, completedStatusStringPair.second, deviceData), true);
        // Runs on the UI thread after doInBackground returns. OK gets a fixed message; every other
        // status forwards the background step's message unchanged.
        switch (completedStatusStringPair.first) {
            case OK:
                if (addDeviceListener != null) {
                    addDeviceListener.onAddDeviceComplete(CompletedStatus.OK, "Completed successfully", deviceData);
                }
                break;
            default:
                if (addDeviceListener != null) {
                    addDeviceListener.onAddDeviceComplete(completedStatusStringPair.first, completedStatusStringPair.second, deviceData);
                }
        }
    }

    @Override
    protected void onProgressUpdate(Pair<ProcessStatus, String>... values) {
        if (addDeviceListener != null) {
            // Only the first pair is forwarded; each publishProgress call in this class passes
            // exactly one.
            addDeviceListener.onProgress(values[0].first, values[0].second);
        }
    }
}
