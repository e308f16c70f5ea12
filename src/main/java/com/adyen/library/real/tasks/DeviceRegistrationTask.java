/*
 * Boards a payment device in one background pass. It checks the network and that the registration
 * URL is reachable, then connects and identifies the device, registers it, runs a sync action and
 * a device sync. It then polls the device until it identifies again, and only after that stores it
 * as known, marks it registered and connected, and makes it the library default. Each stage
 * publishes a ProcessStatus pair that onProgressUpdate forwards to the listener. The first failing
 * check returns an error status with a message, which onPostExecute hands to the listener along
 * with deviceData; deviceData stays null for failures before the first identify succeeds.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.adyen.adyenpos.DAO.KnownDevicesDAO;
import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.adyenpos.transactionapi.emv.processing.RunIdentifyPaymentDevice;
import com.adyen.adyenpos.transactionapi.emv.processing.RunRegisterDevice;
import com.adyen.adyenpos.transactionapi.emv.processing.RunSyncAction;
import com.adyen.adyenpos.transactionapi.emv.processing.RunSyncDevice;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.IdentifyPaymentDeviceResponse;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.SyncDeviceResponse;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.RegisterDeviceResponse;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.SyncActionResponse;
import com.adyen.library.AddDeviceListener;
import com.adyen.library.AddDeviceListener.CompletedStatus;
import com.adyen.library.AddDeviceListener.ProcessStatus;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.DeviceData;
import com.adyen.library.DeviceInfo;
import com.adyen.library.R;
import com.adyen.library.ServerMode;
import com.adyen.library.exceptions.UnknownDeviceIdException;
import com.adyen.library.util.LogDiagnose;
import com.adyen.posregister.IdentifyPaymentDeviceResponse.Status;
import com.adyen.posregister.SynchroniseResponse;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;
import com.adyen.services.posregistration.RegisterDeviceResponse.RegisterDeviceStatus;
import com.adyen.transport.UrlPostClient;
import com.adyen.util.Text;

import java.io.IOException;

public class DeviceRegistrationTask extends AsyncTask<TransactionData, Pair<ProcessStatus,String>, Pair<CompletedStatus,String>>
{
    private final static String tag = "adyen-lib-"+ DeviceRegistrationTask.class.getSimpleName();
	private DeviceInfo deviceInfo;
	private Context context;
	private AddDeviceListener addDeviceListener;
	private AdyenLibraryInterface lib;
	private DeviceData deviceData;

	/**
	 * Only stores the collaborators; all device and network work happens in doInBackground.
	 */
	public DeviceRegistrationTask(Context context, AddDeviceListener addDeviceListener, AdyenLibraryInterface lib, DeviceInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
		this.context = context;
		this.addDeviceListener = addDeviceListener;
		this.lib = lib;
	}

	@Override
	protected Pair<CompletedStatus,String> doInBackground(TransactionData... params)
	{
        LogDiagnose.d(tag, "Device registration task started", EventType.BACKGROUND_PROCESS_STARTED, true);
		publishProgress(new Pair<ProcessStatus, String>(ProcessStatus.PREPARING, context.getString(R.string.transaction_state_device_registration_preparing)));

		// check if we have a network connection at all
		if (!UrlPostClient.isOnLine(this.context))
		{
			return new Pair<CompletedStatus, String>(CompletedStatus.ERROR_NONETWORK, this.context.getString(R.string.transaction_state_device_registration_error_nonetwork));
		}

		// now check if pspRegisterUrl reachable
		if (!UrlPostClient.isReachable(Constants.getPspRegisterUrl(), false))
		{
			return new Pair<CompletedStatus, String>(CompletedStatus.ERROR_NOROUTE, this.context.getString(R.string.transaction_state_device_registration_error_noroute));
		}

		IdentifyPaymentDeviceResponse identifyPaymentDeviceResponse;

		// The flag is cleared up front and set true again only after verification succeeds, so any
		// later failure leaves the device marked unregistered.
		if(deviceInfo != null)
		{
			deviceInfo.setRegistered(false);
		}

		// Connect device
		try {
			// Uses different connect flags from DeviceInfoTask, which passes the negated
			// synchroniseNow and false.
			lib.connectDevice(deviceInfo, false, true);
		} catch (IOException e) {
			return new Pair<CompletedStatus, String>(CompletedStatus.ERROR, context.getString(R.string.transaction_state_error_communicating_with_device));
		}

		// request identity //
		publishProgress(new Pair<>(ProcessStatus.IDENTIFY, this.context.getString(R.string.transaction_state_device_registration_identify)));

		// contact device to get the deviceProperties
		identifyPaymentDeviceResponse = RunIdentifyPaymentDevice.run(this.deviceInfo, this.context, false);

		if (identifyPaymentDeviceResponse==null)
		{
            LogDiagnose.i(tag, "identifyPaymentDeviceResponse = null", EventType.BOARDING_DEVICE, true);
			return new Pair<CompletedStatus,String>(CompletedStatus.ERROR_IDENTIFY, this.context.getString(R.string.transaction_state_device_registration_error_identify));
		}
		if (identifyPaymentDeviceResponse.soaperror != null)
		{
			return new Pair<>(CompletedStatus.ERROR, identifyPaymentDeviceResponse.soaperror);
		}
		// Unlike DeviceInfoTask, a null status also fails here, since null never equals
		// IdentityProvided.
		if (IdentifyPaymentDeviceResponse.Status.IdentityProvided != identifyPaymentDeviceResponse.getStatus())
		{
            LogDiagnose.i(tag, "status returned by the identify payment device request was " + identifyPaymentDeviceResponse.getStatus(), EventType.BOARDING_DEVICE, true);
			return new Pair<>(CompletedStatus.ERROR_IDENTIFY, identifyPaymentDeviceResponse.getErrorMessage());
		}
		// A LIVE_TERMINAL needs the library in LIVE mode, and a DEV_OR_TEST_TERMINAL needs it in
		// any other mode. For example, a test terminal with a LIVE library returns
		// ERROR_CONFLICTING_SERVER_MODE. A terminal mode that is neither value passes.
		if( (com.adyen.posregister.IdentifyPaymentDeviceResponse.ServerMode.LIVE_TERMINAL == identifyPaymentDeviceResponse.getTerminalServerMode() &&
			 ServerMode.LIVE != this.lib.getServerMode())  ||
			(com.adyen.posregister.IdentifyPaymentDeviceResponse.ServerMode.DEV_OR_TEST_TERMINAL == identifyPaymentDeviceResponse.getTerminalServerMode() &&
			 ServerMode.LIVE == this.lib.getServerMode())
		   )
		{
			LogDiagnose.i(tag, "The server modes of the terminal and library conflict. Terminal: " + identifyPaymentDeviceResponse.getTerminalServerMode()
					+ ", Library: " + this.lib.getServerMode(), EventType.BOARDING_DEVICE, true);
			return new Pair<>(CompletedStatus.ERROR_CONFLICTING_SERVER_MODE, this.context.getString(R.string.transaction_state_device_registration_error_conflicting_server_mode));
		}

		// Filled only from this first identify response; the verification response later in the
		// method is not copied in.
		this.deviceData = new DeviceData();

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

		// Register
		publishProgress(new Pair<>(ProcessStatus.REGISTER, this.context.getString(R.string.transaction_state_device_registration_register)));
		RegisterDeviceResponse registerDeviceResponse = RunRegisterDevice.run(this.context, this.deviceInfo);
		if (registerDeviceResponse == null)
		{
            LogDiagnose.i(tag, "registerDeviceResponse = null", EventType.BOARDING_DEVICE, true);
			return new Pair<>(CompletedStatus.ERROR_REGISTER, this.context.getString(R.string.transaction_state_device_registration_error_register));
		}
		// Here an empty soaperror counts as no error, whereas the identify checks only test for
		// null.
		if (!Text.isEmptyOrNull(registerDeviceResponse.soaperror))
		{
			return new Pair<>(CompletedStatus.ERROR, registerDeviceResponse.soaperror);
		}
		// Registered and AlreadyRegistered are both accepted, so re-boarding a known device
		// proceeds; any other status, including null, fails.
		if (
				RegisterDeviceStatus.AlreadyRegistered != registerDeviceResponse.getRegisterDeviceStatus() &&
						RegisterDeviceStatus.Registered != registerDeviceResponse.getRegisterDeviceStatus()
				)
		{
            LogDiagnose.i(tag, "status returned by the register device request was " + registerDeviceResponse.getRegisterDeviceStatus(), EventType.BOARDING_DEVICE, true);
			return new Pair<>(CompletedStatus.ERROR_REGISTER, this.context.getString(R.string.transaction_state_device_registration_error_register));
		}

		// RunSyncAction
		publishProgress(new Pair<>(ProcessStatus.SYNCACTION, this.context.getString(R.string.transaction_state_device_registration_sync_adyen)));
		// The terminal id comes from DevicePreferences, not from the identify response above.
		SyncActionResponse syncActionResponse = RunSyncAction.run(this.context, new DevicePreferences(this.context).getTerminalId());
		// A non-empty error message fails the step just as a missing response does.
		if (syncActionResponse==null || !(Text.isEmptyOrNull(syncActionResponse.getErrorMessage())))
		{
            LogDiagnose.i(tag, "syncActionResponse has error code or is null", EventType.BOARDING_DEVICE, true);
			 return new Pair<>(CompletedStatus.ERROR_SYNCACTION, this.context.getString(R.string.transaction_state_device_registration_error_syncaction));
		}


		// RunSyncDevice
		publishProgress(new Pair<>(ProcessStatus.SYNCDEVICE, this.context.getString(R.string.transaction_state_device_registration_sync_device)));
		SyncDeviceResponse syncDeviceResponse = RunSyncDevice.run(this.deviceInfo, this.context);
		// Only a Successful status continues; a null status fails.
		if (syncDeviceResponse == null || SynchroniseResponse.SynchroniseStatus.Successful!=syncDeviceResponse.getStatus())
		{
            LogDiagnose.i(tag, "syncActionResponse status null or not successful", EventType.BOARDING_DEVICE, true);
			 return new Pair<>(CompletedStatus.ERROR_SYNCDEVICE, this.context.getString(R.string.transaction_state_device_registration_error_syncdevice));
		}

		// request identity //
		publishProgress(new Pair<>(ProcessStatus.VERIFY, this.context.getString(R.string.transaction_state_device_registration_verify)));

		// Polls up to 10 times and sleeps 10 seconds after each attempt that returns nothing or a
		// status other than IdentityProvided. Nine such failures and a success on the tenth
		// attempt means about 90 seconds of waiting plus the call times.
		boolean found  = false;
		int tries      = 0;
		int maxRetries = 10;
		int waitAfterFailedAttempt = 10; // seconds
		IdentifyPaymentDeviceResponse identifyPaymentDeviceResponse2 = null;

		while (tries++ < maxRetries)
		{
			// contact device to get the deviceProperties
			try
			{
				// In the argument positions that DeviceInfoTask fills with synchroniseNow,
				// installUpdateWhenAvailable and forceAuth, this passes false, false and true.
				identifyPaymentDeviceResponse2 = RunIdentifyPaymentDevice.run(this.deviceInfo, this.context, false, false,true);
				if (identifyPaymentDeviceResponse2 != null)
				{
					if (com.adyen.posregister.IdentifyPaymentDeviceResponse.Status.IdentityProvided == identifyPaymentDeviceResponse2.getStatus()) {
                        LogDiagnose.i(tag, "device has succesfully restarted and has been found status returned by the identify payment device request was "
								+ identifyPaymentDeviceResponse.getStatus(), EventType.BOARDING_DEVICE, true);
						found = true;
						break;
					}
				}
				// terminal did not give a good answer, so wait a while before trying again
				Thread.sleep(waitAfterFailedAttempt * 1000);
			}
			catch (Throwable t)
			{
                // Anything thrown by the identify call or the sleep is logged and the loop moves
                // on; an attempt that throws skips its sleep, so the next try starts at once.
                LogDiagnose.e(tag, "error while searching for device ", t, true);
			}
            // Logged after every attempt that did not break out of the loop.
            LogDiagnose.i(tag, "device has not yet been restarted", EventType.BOARDING_DEVICE, true);
		}

		// Holds the response of the last attempt that returned. A null from a later call
		// overwrites an earlier answer, while a call that throws leaves the previous answer in
		// place.
		if (identifyPaymentDeviceResponse2==null)
		{
            LogDiagnose.i(tag, "identifyPaymentDeviceResponse2 = null", EventType.BOARDING_DEVICE, true);
			return new Pair<>(CompletedStatus.ERROR_VERIFY, this.context.getString(R.string.transaction_state_device_registration_error_identify));
		}
		if (identifyPaymentDeviceResponse2.soaperror != null)
		{
			return new Pair<>(CompletedStatus.ERROR, identifyPaymentDeviceResponse2.soaperror);
		}
		if (IdentifyPaymentDeviceResponse.Status.IdentityProvided != identifyPaymentDeviceResponse2.getStatus())
		{
            LogDiagnose.i(tag, "status returned by the identify payment device request was " + identifyPaymentDeviceResponse2.getStatus(), EventType.BOARDING_DEVICE, true);
			return new Pair<>(CompletedStatus.ERROR_VERIFY, identifyPaymentDeviceResponse2.getErrorMessage());
		}
		// Reached only when the response checks above all pass but the loop never set found.
		if (!found)
		{
            LogDiagnose.i(tag, "device not found!", EventType.BOARDING_DEVICE, true);
			return new Pair<>(CompletedStatus.ERROR_VERIFY, this.context.getString(R.string.transaction_state_device_registration_error_verify));
		}

		if ( this.lib != null ) this.lib.checkConfigUpdateAvailable();

		// As in the first branch of DeviceInfoTask, an UnknownDeviceIdException skips the
		// registered, connected and default-device updates but still leads to OK.
		try {
			KnownDevicesDAO.getInstance().storeDevice(deviceInfo, deviceData.getTerminalBrandModel());
			deviceInfo.setRegistered(true);
			deviceInfo.setConnected(true);
			this.lib.setDefaultDeviceInfo(deviceInfo);
		} catch (UnknownDeviceIdException e) {
			LogDiagnose.e(tag, "Should not have gotten here", e, true);
		}

		// onPostExecute looks up the same success string again rather than using this message.
		return new Pair<>(CompletedStatus.OK, this.context.getString(R.string.transaction_state_device_registration_ok));
	}

	@Override
	protected void onPostExecute(Pair<CompletedStatus,String> statusString)
	{
        LogDiagnose.d(tag, "Device registration task completed", EventType.BACKGROUND_PROCESS_COMPLETED, true);
        LogDiagnose.d(tag, String.format("addDeviceListener.onAddDeviceComplete: %s, %s, %s", statusString.first, statusString.second, deviceData), EventType.BOARDING_DEVICE, true);
		// Runs on the UI thread. Error statuses pass the background step's message through, and
		// deviceData is included even when it is still null.
		switch (statusString.first)
		{
			case OK:
				if (addDeviceListener != null)
				{
					addDeviceListener.onAddDeviceComplete(CompletedStatus.OK, context.getString(R.string.transaction_state_device_registration_ok), deviceData);
				}
				break;
			default:
				if (addDeviceListener != null)
				{
					addDeviceListener.onAddDeviceComplete(statusString.first, statusString.second, deviceData);
				}
		}

	}

	@Override
	protected void onProgressUpdate(Pair<ProcessStatus,String>... obj)
	{
		if (addDeviceListener != null)
		{
			// Only the first pair is forwarded; every publishProgress call here passes one.
			addDeviceListener.onProgress(obj[0].first, obj[0].second);
		}
	}
}
