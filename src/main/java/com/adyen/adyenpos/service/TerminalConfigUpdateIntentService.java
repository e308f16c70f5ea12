/*
 * Pushes stored generic config entries to the payment device one install order at a time, driven
 * by intents that carry a terminal id, an API version and a check flag. onHandleIntent runs its
 * work inside an AsyncTask. In check mode, checkConfigUpdateAvailable picks a config version for
 * the device's brand and model and schedules a push run. Each push run sends one entry through
 * RunSyncDevice and keeps progress and a failure count in DevicePreferences. scheduleNextUpdate
 * sets an alarm that delivers the next intent to this same service, so the chain continues until
 * no entry is found, the failure limit is hit or the terminal id no longer matches.
 */
package com.adyen.adyenpos.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.adyen.adyenpos.DAO.SyncActionDAO;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.transactionapi.emv.processing.RunIdentifyPaymentDevice;
import com.adyen.adyenpos.transactionapi.emv.processing.RunSyncDevice;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.SyncDeviceResponse;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.GenericConfigData;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.ApplicationVersionPaymentDevice;
import com.adyen.library.DeviceData;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.posregister.SynchroniseResponse;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;
import com.adyen.services.posregistersync.ExistingGenericConfigItem;
import com.adyen.util.Text;

import java.io.IOException;
import java.util.List;

public class TerminalConfigUpdateIntentService extends IntentService {

	/**
	 * Baseline upgrade candidate: a stored config version is only accepted if it is higher than
	 * this one.
	 */
	private static final String ADYEN_V1_0P0 = "adyen-v1_0p0";
	/**
	 * The three extra keys are read in onHandleIntent and written by scheduleNextUpdate, so every
	 * alarm-triggered run depends on both sides using the same keys.
	 */
	public static final String CHECK_CONFIG_UPDATE_AVAILABLE = "checkConfigUpdateAvailable";
	public static final String CURRENT_TERMINAL_ID = "currentTerminalId";
	public static final String VERSION = "version";
	/**
	 * Once the silent failure count reaches this limit, the next run resets the count to zero and
	 * schedules nothing, ending the chain.
	 */
	private static final int MAX_FAILURES = 5;
	private static final String TAG = "adyen-lib-" + TerminalConfigUpdateIntentService.class.getSimpleName();

	public TerminalConfigUpdateIntentService() {
		super("AdyenService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {

		// The intent is final so the anonymous task can read its extras on the background thread.
		Util.executeTask(new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					final AdyenLibraryInterface aDal = LibraryReal.getLib();
					boolean checkConfigUpdateAvailable = intent.getBooleanExtra(CHECK_CONFIG_UPDATE_AVAILABLE, false);
					String currentTerminalId = intent.getStringExtra(CURRENT_TERMINAL_ID);
					String version = intent.getStringExtra(VERSION);

					// Runs only when the library exists and no transaction, registration or
					// discovery is in progress; otherwise the else branch retries in 15 seconds
					// with the same extras.
					if (aDal != null && !aDal.isTransactionRunning() && !aDal.isDeviceRegistrationRunning() && !aDal.isDiscovering()) {
						DevicePreferences devicePreferences = new DevicePreferences(TerminalConfigUpdateIntentService.this);
						Log.d(TAG, "Silent process woke up");
						try {
							DeviceData deviceData = devicePreferences.getDeviceData();
							// A null or different terminal id makes the run do nothing and
							// schedule nothing, so a chain started for a replaced terminal stops
							// here.
							if (currentTerminalId != null && currentTerminalId.equalsIgnoreCase(deviceData.getTerminalId())) {
								int upgradeLastReceivedInstallOrder = devicePreferences.getUpgradeLastReceivedInstallOrder();
								int upgradeLastSentInstallOrder = devicePreferences.getUpgradeLastSentInstallOrder();

								if (devicePreferences.getSilentProcessFailureCount() < MAX_FAILURES) {
									// The check flag wins over the version extra; push runs
									// scheduled later always pass the flag as false.
									if (checkConfigUpdateAvailable) {
										checkConfigUpdateAvailable(deviceData);
									} else if (version != null) {

										// continue after the last sent (or last received) install order, or start at 1
										int installOrderToPush = 0;

										// Last sent takes precedence over last received. For
										// example, last sent 3 pushes 4; last sent 0 and last
										// received 2 pushes 3; both 0 pushes 1.
										if (upgradeLastSentInstallOrder != 0) {
											Log.d(TAG,
													String.format("Last successfull install order: %s, brand:%s, version:%s", upgradeLastSentInstallOrder, deviceData.getTerminalBrand(),
															version));
											installOrderToPush = upgradeLastSentInstallOrder + 1;
										} else if (upgradeLastReceivedInstallOrder != 0) {
											installOrderToPush = upgradeLastReceivedInstallOrder + 1;
											Log.d(TAG,
													String.format("Last successfull install order: %s, brand:%s, version:%s", upgradeLastReceivedInstallOrder, deviceData.getTerminalBrand(),
															version));
										} else {
											installOrderToPush = 1;
											LogDiagnose.i(
													TAG,
													String
															.format("It seems this is the fist Generic config update to send to device. Install order: %s, brand:%s, version:%s", installOrderToPush,
																	deviceData.getTerminalBrand(), version),
													DiagnoseSyncRequest.EventType.SOFTWARE_UPGRADE_PARTIAL_PUSHED_TO_DEVICE, true);

										}

										// Brand and model are joined with no separator, matching
										// the key built in checkConfigUpdateAvailable.
										String brandModel = String.format("%s%s", deviceData.getTerminalBrand(), deviceData.getTerminalBrandModel());
										GenericConfigData genericConfigData = SyncActionDAO.getInstance().retrieveGenericConfig(brandModel, version, Integer.toString(installOrderToPush));

										if (genericConfigData != null) {
											try {

												Log.d(TAG,
														String.format("Generic config update found to send to device install order: %s, brand:%s, version:%s", genericConfigData.getInstallOrder(),
																genericConfigData.getBrandModel(), genericConfigData.getVersion()));

												SyncDeviceResponse syncDeviceResponse = RunSyncDevice.run(aDal.getDefaultDeviceInfo(), TerminalConfigUpdateIntentService.this,
														genericConfigData);

												// Only a non-null response with Successful status
												// advances progress; everything else counts as a
												// failure.
												if (syncDeviceResponse != null && syncDeviceResponse.getStatus() == SynchroniseResponse.SynchroniseStatus.Successful) {
													LogDiagnose.i(
															TAG,
															String.format(
																	"Generic config update succesfully sent to device install order: %s, brand:%s, version:%s",
																	genericConfigData.getInstallOrder(), genericConfigData.getBrandModel(), genericConfigData.getVersion()),
															DiagnoseSyncRequest.EventType.SOFTWARE_UPGRADE_PARTIAL_PUSHED_TO_DEVICE, true);
													// Recording the sent order makes the next run push
													// installOrderToPush + 1. The failure count,
													// received order and byte counters are reset, and
													// the next entry goes out one second later.
													devicePreferences.setUpgradeLastSentInstallOrder(installOrderToPush);
													devicePreferences.setSilentProcessFailureCount(0);
													devicePreferences.setUpgradeLastReceivedInstallOrder(0);
													devicePreferences.setUpgradeBytesReceived(0);
													scheduleNextUpdate(currentTerminalId, version, false, 1);
												} else {

													// Error texts are compared ignoring case, so only
													// these exact messages trigger recovery. For a lost
													// connection the device is reconnected and
													// identified again before the retry.
													if (syncDeviceResponse != null && "No connection available".equalsIgnoreCase(syncDeviceResponse.getErrorMessage())) {
														try {
															aDal.connectDevice();
															devicePreferences.setUpgradeLastReceivedInstallOrder(0);
															RunIdentifyPaymentDevice.run(aDal.getDefaultDeviceInfo(), TerminalConfigUpdateIntentService.this, true);
														} catch (IOException e) {
															LogDiagnose.e(TAG, "", e, true);
														}

													} else if (syncDeviceResponse != null && "Validation of the TerminalConfigUpdate failed.".equalsIgnoreCase(syncDeviceResponse.getErrorMessage())) {
														// After a validation failure, the received order is
														// cleared and cleanSilentProcessVariables zeroes
														// both last sent and the failure count, so the next
														// run restarts at install order 1. The increment
														// below then leaves the count at 1.
														devicePreferences.setUpgradeLastReceivedInstallOrder(0);
														RunIdentifyPaymentDevice.run(aDal.getDefaultDeviceInfo(), TerminalConfigUpdateIntentService.this, true);
														cleanSilentProcessVariables(devicePreferences);
													}

													// Every failed send adds one to the count and
													// retries in 15 seconds, so five failures in a row
													// stop the chain on the next run.
													devicePreferences.setSilentProcessFailureCount(devicePreferences.getSilentProcessFailureCount() + 1);
													LogDiagnose.i(
															TAG,
															String.format(
																	"Generic config update FAILED[%s] to sent to device install order: %s, brand:%s, version:%s \n %s", devicePreferences.getSilentProcessFailureCount(),
																	genericConfigData.getInstallOrder(), genericConfigData.getBrandModel(), genericConfigData.getVersion(),
																	syncDeviceResponse != null ? syncDeviceResponse.debug() : null), DiagnoseSyncRequest.EventType.SOFTWARE_UPGRADE_PARTIAL_PUSHED_TO_DEVICE, true);

													scheduleNextUpdate(currentTerminalId, version, false, 15);
												}
											} catch (final Exception e) {
												// An exception during the send is counted and
												// retried exactly like a failed response.
												devicePreferences.setSilentProcessFailureCount(devicePreferences.getSilentProcessFailureCount() + 1);
												LogDiagnose.i(
														TAG,
														String.format(
																"Generic config update FAILED[%s] to sent to device install order: %s, brand:%s, version:%s \n Exception:%s",
																devicePreferences.getSilentProcessFailureCount(), genericConfigData.getInstallOrder(),
																genericConfigData.getBrandModel(), genericConfigData.getVersion(), e.getMessage()),
														DiagnoseSyncRequest.EventType.SOFTWARE_UPGRADE_PARTIAL_PUSHED_TO_DEVICE, true);
												scheduleNextUpdate(currentTerminalId, version, false, 15);
											}
										} else {
											// With no entry for the next install order, the
											// sequence is treated as finished. The sent order and
											// failure count are cleared, and nothing is scheduled.
											cleanSilentProcessVariables(devicePreferences);
											LogDiagnose.i(TAG, String.format("No Generic config update found to send to device, install order:%s", installOrderToPush),
													DiagnoseSyncRequest.EventType.SOFTWARE_UPGRADE_PUSHED_TO_DEVICE, true);
											Log.d(TAG, "Silent process probably finished!!");
										}
									} else {
										// Neither check mode nor a version: nothing to push, and
										// no alarm is set.
										Log.d(TAG, "It seems we already have Silent process running ... no need to started again");
									}
								} else {
									Log.d(TAG, "Silent process max failures reached ... going sleep");
									// The count is reset so that a later externally started run
									// can try again, but no alarm is set here.
									devicePreferences.setSilentProcessFailureCount(0);
								}
							}
						} catch (Exception e) {
							// Failures before or outside the send, such as reading device data,
							// also count toward the limit but schedule no retry.
							devicePreferences.setSilentProcessFailureCount(devicePreferences.getSilentProcessFailureCount() + 1);
							Log.d(TAG, String.format("Silent process FAILED[%s]", devicePreferences.getSilentProcessFailureCount()));
							LogDiagnose.e(TAG, "", e, true);
						}

					} else {
						// Without a terminal id there is nothing to match later, so a busy device
						// only gets a retry when the id is known.
						if (currentTerminalId != null) {
							Log.d(TAG, "Silent unable to work because terminal is busy or disconnected");
							scheduleNextUpdate(currentTerminalId, version, checkConfigUpdateAvailable, 15);
						}
					}

					Log.d(TAG, "Silent process going sleep");
				} catch (Exception e) {
					// Catches anything escaping the inner handling so the background task always
					// returns normally.
					LogDiagnose.e(TAG, "", e, true);
				}

				return null;
			}
		});
	}

	/**
	 * Clears only the failure count and the last sent order; the received order and byte counters
	 * are left as they are.
	 */
	private void cleanSilentProcessVariables(DevicePreferences devicePreferences) {
		devicePreferences.setSilentProcessFailureCount(0);
		devicePreferences.setUpgradeLastSentInstallOrder(0);
	}

	/**
	 * Builds an intent aimed at this service class with the three extras and fires it after
	 * retryInSeconds.
	 */
	private void scheduleNextUpdate(String currentTerminalId, String version, boolean checkConfigUpdateAvailable, int retryInSeconds) {
		Intent i = new Intent(this, getClass());
		i.putExtra(CURRENT_TERMINAL_ID, currentTerminalId);
		i.putExtra(VERSION, version);
		i.putExtra(TerminalConfigUpdateIntentService.CHECK_CONFIG_UPDATE_AVAILABLE, checkConfigUpdateAvailable);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time with
		// refreshed extras, so a new alarm replaces any pending one instead of adding to it.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// The multiplication is done in long. For example, a delay of 15 seconds gives now plus
		// 15000 ms.
		long timeMillis = System.currentTimeMillis() + (retryInSeconds * 1000L);
		Log.d(TAG, String.format("Silent process reschedulled in %s seconds", retryInSeconds));
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
	}

	/**
	 * Decides whether an upgrade is already fully on the device, should be resumed, or must be
	 * started from a newer stored config; it only schedules push runs and never sends to the
	 * device itself.
	 */
	private void checkConfigUpdateAvailable(DeviceData deviceData) {

		String brandModel = String.format("%s%s", deviceData.getTerminalBrand(), deviceData.getTerminalBrandModel());
		ApplicationVersionPaymentDevice versionDevice = new ApplicationVersionPaymentDevice(deviceData.getTerminalApiVersion());
		// The candidate takes the device's integrator and psp, so only the version levels differ
		// from the baseline.
		ApplicationVersionPaymentDevice versionUpgradeCandidate = new ApplicationVersionPaymentDevice(ADYEN_V1_0P0);
		versionUpgradeCandidate.setIntegrator(versionDevice.getIntegrator());
		versionUpgradeCandidate.setPsp(versionDevice.getPsp());

		// An unparseable device version ends the check without scheduling anything.
		if (!versionDevice.isVersionValid()) {
			Log.d(TAG, String.format("device does currently contain a valid or recognizable apiVersion, skipping the upgrade process"));
			return;
		}

		// Devices whose second version level is below 30 are left alone.
		if (versionDevice.getVersionLevel2() < 30) {
			Log.d(TAG, String.format("device api version[%s] smaller than 30, skipping the upgrade process", versionDevice.getApiVersion()));
			return;
		}

		ApplicationVersionPaymentDevice versionUpgradeStandby = null;

		// A non-empty upgrade version in the device data means an upgrade is already staged on the
		// device.
		if (!Text.isEmptyOrNull(deviceData.getTerminalApiVersionUpgrade())) {
			versionUpgradeStandby = new ApplicationVersionPaymentDevice(deviceData.getTerminalApiVersionUpgrade());
		}

		// Progress is only inspected when a staged version exists and differs from the running
		// version.
		if (versionUpgradeStandby != null && !versionDevice.equals(versionUpgradeStandby)) {

			int upgradeLastReceivedInstallOrder = deviceData.getTerminalUpgradeLastReceivedInstallOrder();
			int upgradeBytesReceived = deviceData.getTerminalUpgradeBytesReceived();
			int countGenericConfigAvailable = SyncActionDAO.getInstance().retrieveCountGenericConfigs(brandModel, versionUpgradeStandby.getApiVersion());

			// Complete when entries exist and the received order equals their count, or when the
			// received order is 0. For example, with 12 entries, received 12 or received 0 both
			// count as complete.
			if (countGenericConfigAvailable > 0 && (countGenericConfigAvailable == upgradeLastReceivedInstallOrder || upgradeLastReceivedInstallOrder == 0)) {
				Log.d(TAG, String.format("device [%s] has a COMPLETE upgrade to version[%s] available on board", deviceData.getTerminalSerialNumber(), versionUpgradeStandby.getApiVersion()));
				cleanSilentProcessVariables(new DevicePreferences(this));
				return;
			} else if (upgradeLastReceivedInstallOrder > 0 && upgradeBytesReceived > 0) {
				Log.d(TAG, String.format("device [%s] has a PARTIAL upgrade to version[%s] available on board", deviceData.getTerminalSerialNumber(), versionUpgradeStandby.getApiVersion()));
				scheduleNextUpdate(deviceData.getTerminalId(), versionUpgradeStandby.getApiVersion(), false, 1);
				return;
			}
		} else {
			// With nothing staged, or a staged version equal to the running one, silent process
			// progress starts from zero.
			cleanSilentProcessVariables(new DevicePreferences(this));
		}

		Log.d(TAG,
				String.format("device [%s] has brand[%s], model[%s] and API version[%s]", deviceData.getTerminalSerialNumber(), deviceData.getTerminalBrand(),
						deviceData.getTerminalBrandModel(), deviceData.getTerminalApiVersion()));
		List<ExistingGenericConfigItem> existingGenericConfigs = SyncActionDAO.getInstance().retrieveExistingGenericConfigItems();

		int countGenericConfigFound = 0;

		if (existingGenericConfigs != null && existingGenericConfigs.size() > 0) {
			// Each accepted version must be higher than the current candidate and replaces it, so
			// a later config wins only when it is higher still.
			for (ExistingGenericConfigItem existingConfig : existingGenericConfigs) {
				Log.d(TAG, String.format("evaluating existing configuration brandModel=%s, version=%s", existingConfig.getBrandModel(), existingConfig.getVersion()));

				ApplicationVersionPaymentDevice versionToUpgrade = new ApplicationVersionPaymentDevice(existingConfig.getVersion());

				if (brandModel.equalsIgnoreCase(existingConfig.getBrandModel())) {
					Log.d(TAG, String.format("brandModel[%s] matches", brandModel));
					boolean newerThanDevice = versionToUpgrade.isHigher(versionDevice);
					boolean newerThanOtherUpgradeCandidate = versionToUpgrade.isHigher(versionUpgradeCandidate);
					// With a staged upgrade present, a candidate may not be older than it, which
					// avoids pushing a version below the one already waiting.
					boolean newerOrEqualsToUpgradeStandingBy = versionUpgradeStandby == null || (versionToUpgrade.isHigher(versionUpgradeStandby) || versionToUpgrade.equals(versionUpgradeStandby));
					boolean standingByDifferentFromCurrent = (versionUpgradeStandby == null && versionDevice.equals(versionUpgradeStandby)) ? false : true;

					if (newerThanDevice && newerThanOtherUpgradeCandidate && newerOrEqualsToUpgradeStandingBy && standingByDifferentFromCurrent) {
						Log.d(TAG, String.format("upgrade candidate %s found", versionToUpgrade.getApiVersion()));
						// The entry count of the accepted version overwrites any earlier count, so
						// the count always belongs to the final candidate.
						countGenericConfigFound = SyncActionDAO.getInstance().retrieveCountGenericConfigs(existingConfig.getBrandModel(), existingConfig.getVersion());
						versionUpgradeCandidate = versionToUpgrade;
					} else {
						Log.d(
								TAG,
								String.format(
										"config version %s skipped, not applicable [newerThanDevice:%s, newerThanOtherUpgradeCandidate:%s, newerOrEqualsToUpgradeStandingBy:%s, standingByDifferentFromCurrent:%s]",
										versionToUpgrade.getApiVersion(), newerThanDevice, newerThanOtherUpgradeCandidate, newerOrEqualsToUpgradeStandingBy, standingByDifferentFromCurrent));
					}

				} else {
					Log.d(TAG, String.format("config version %s skipped, brandModel's don't match", versionToUpgrade.getApiVersion()));
				}
			}
		}
		// A positive count means a candidate with stored entries was found.
		if (countGenericConfigFound > 0) {
			LogDiagnose.i(TAG, String.format("upgrade v%dp%d available with %d entries for device %s", versionUpgradeCandidate.getVersionLevel2(), versionUpgradeCandidate.getVersionLevel3(),
					countGenericConfigFound, deviceData.getTerminalSerialNumber()), true);
			Log.d(TAG, String.format("starting genericConfigUpdate sending for device=%s", deviceData.getTerminalConfiguredName()));
			DevicePreferences devicePreferences = new DevicePreferences(this);
			// Received order and bytes are cleared so the push run picks its first install order
			// from the last sent order or starts at 1. It begins one second later with the check
			// flag off.
			devicePreferences.setUpgradeLastReceivedInstallOrder(0);
			devicePreferences.setUpgradeBytesReceived(0);
			scheduleNextUpdate(deviceData.getTerminalId(), versionUpgradeCandidate.getApiVersion(), false, 1);
		} else {
			// No alarm is set, so the chain ends until another check intent arrives.
			Log.d(TAG, String.format("completed, NO upgrade available for device %s with API version v%dp%d", deviceData.getTerminalSerialNumber(), versionDevice.getVersionLevel2(),
					versionDevice.getVersionLevel3()));
		}
	}
}
