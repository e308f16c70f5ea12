package com.adyen.library.real;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.adyenpos.DAO.DbAdapter;
import com.adyen.adyenpos.DAO.InitiatedTransactionDAO;
import com.adyen.adyenpos.DAO.KnownDevicesDAO;
import com.adyen.adyenpos.DAO.LogDAO;
import com.adyen.adyenpos.DAO.ReceiptDAO;
import com.adyen.adyenpos.DAO.StaffManagementDAO;
import com.adyen.adyenpos.DAO.SyncActionDAO;
import com.adyen.adyenpos.DAO.util.DatabaseOperationsEnum;
import com.adyen.adyenpos.DAO.util.TableNames;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.generic.TerminalConnectionStatus;
import com.adyen.adyenpos.modificationapi.RefundData;
import com.adyen.adyenpos.registrationapi.RegistrationData;
import com.adyen.adyenpos.service.TerminalConfigUpdateIntentService;
import com.adyen.adyenpos.service.TerminalConnectIntentService;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.adyenpos.transactionapi.emv.processing.RunGetLastTransactions;
import com.adyen.adyenpos.transactionapi.emv.processing.RunIdentifyPaymentDevice;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.TerminalUpdateItem;
import com.adyen.adyenpos.util.JsonCommunicationEvents;
import com.adyen.library.AddDeviceListener;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.ApplicationVersionPaymentDevice;
import com.adyen.library.BtScanListener;
import com.adyen.library.CashTransactionListener;
import com.adyen.library.DeviceInfo;
import com.adyen.library.LogEvent;
import com.adyen.library.Payment;
import com.adyen.library.PspSyncListener;
import com.adyen.library.ReceiptType;
import com.adyen.library.RefundCompleteListener;
import com.adyen.library.RegistrationCompleteListener;
import com.adyen.library.ServerMode;
import com.adyen.library.StaffMember;
import com.adyen.library.Transaction;
import com.adyen.library.TransactionDetails;
import com.adyen.library.TransactionListener;
import com.adyen.library.TransactionRequest;
import com.adyen.library.callbacks.AdditionalDataListener;
import com.adyen.library.callbacks.DynamicCurrencyConversionListener;
import com.adyen.library.callbacks.GratuityListener;
import com.adyen.library.callbacks.PinDigitEnteredListener;
import com.adyen.library.callbacks.PrintReceiptListener;
import com.adyen.library.callbacks.ReferralListener;
import com.adyen.library.callbacks.SignatureListener;
import com.adyen.library.callbacks.TerminalConnectionListener;
import com.adyen.library.exceptions.AlreadyAddingDeviceException;
import com.adyen.library.exceptions.AlreadyProcessingTransactionException;
import com.adyen.library.exceptions.AlreadyRegisteredException;
import com.adyen.library.exceptions.AlreadyRegisteringAppException;
import com.adyen.library.exceptions.AppAlreadyRegisteredException;
import com.adyen.library.exceptions.AppNotRegisteredException;
import com.adyen.library.exceptions.DeviceAlreadyAddedException;
import com.adyen.library.exceptions.EagerConnectionMisuseException;
import com.adyen.library.exceptions.InvalidReceiptTypeException;
import com.adyen.library.exceptions.InvalidRequestException;
import com.adyen.library.exceptions.InvalidTransactionRequestException;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotAddingDeviceException;
import com.adyen.library.exceptions.NotProcessingTransactionException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.exceptions.StaffMemberNotFoundException;
import com.adyen.library.exceptions.UnknownDeviceIdException;
import com.adyen.library.real.tasks.AppRegistrationTask;
import com.adyen.library.real.tasks.CashTransactionTask;
import com.adyen.library.real.tasks.DeviceInfoTask;
import com.adyen.library.real.tasks.DeviceRegistrationTask;
import com.adyen.library.real.tasks.DeviceSyncTask;
import com.adyen.library.real.tasks.DiagnoseSyncTask;
import com.adyen.library.real.tasks.LogSyncTask;
import com.adyen.library.real.tasks.PspSyncTask;
import com.adyen.library.real.tasks.RefundPosPaymentTask;
import com.adyen.library.real.tasks.TransactionTask;
import com.adyen.library.util.BTUtil;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.posregister.CreateTenderRequest;
import com.adyen.posregister.Receipt;
import com.adyen.services.posregistersync.BatchSync;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;
import com.adyen.services.posregistersync.ExistingGenericConfigItem;
import com.adyen.services.posregistersync.TransactionItem;
import com.adyen.util.Text;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lib main entry point, implementation of AdyenLibraryInterface.
 */
public class LibraryReal implements AdyenLibraryInterface {

	/**
	 * Tag shared by all log and diagnose calls in this class, so its entries can be filtered
	 * together.
	 */
	private static final String TAG = "adyen-lib-" + LibraryReal.class.getSimpleName();
	/**
	 * Minimum gap between two real connection checks in isConnected(); calls in between return the
	 * cached flag.
	 */
	private static final long CONNECTION_CHECK_PERIOD_MILLISECONDS = 2000L;

	/**
	 * Process-wide singleton, set once by registerLib and read by the linger handler.
	 */
	private static AdyenLibraryInterface lib = null;

	/**
	 * Built without an explicit Looper, so it binds to the Looper of the thread that initialises
	 * this class; that thread must have one or construction throws.
	 */
	@SuppressWarnings("deprecation")
	private static Handler lingerTimeoutHandler = new Handler() {
		@Override
		public void handleMessage( Message msg)
		{
			switch( msg.what)
			{ 
			// While the Bluetooth link is busy the timeout is postponed rather than cutting an
			// ongoing exchange.
			case LINGER_MESSAGE:
                if (!BtConnection.isBusy()) {
                LogDiagnose.i(TAG, "Linger timeout elapsed, disconnecting device", true);
                    try {
                        // Keeps the stored default device; with eager connection enabled this
                        // throws after the in-memory default is already cleared, and the exception
                        // is only logged.
                        lib.disconnectDevice(false);
                    } catch (EagerConnectionMisuseException e) {
                        Log.e(TAG, "", e);
                    }
                } else {
                    LogDiagnose.i(TAG, "Linger timeout elapsed: BTconnection is busy", true);
                    // re-post the message delayed with the same timeout
                    LogDiagnose.i(TAG, "re issuing Linger timeout: " + msg.obj, true);
                    // msg.obj carries the original timeout as a Long (autoboxed in
                    // startLingerTimeout), so the retry waits the same length again, e.g. another
                    // 30000 ms for a 30000 ms timeout.
                    lingerTimeoutHandler.sendMessageDelayed(lingerTimeoutHandler.obtainMessage(LINGER_MESSAGE, msg.obj), (Long) msg.obj);
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Compile-time constant, which is why the switch above can use it although it is declared
     * below.
     */
    private static final int LINGER_MESSAGE = 1;

    /**
     * Handler that was installed before registerLib replaced it; crashes are passed on to it after
     * logging.
     */
    private static Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    /**
     * Last known connection state of the default device, refreshed by isDefaultDeviceConnected().
     */
    boolean connected = false;
    private boolean eagerConnectionEnabled = false;


    private Context context;

    private DeviceInfo defaultDeviceInfo;

    private AsyncTask<TransactionData, Pair<AddDeviceListener.ProcessStatus, String>, Pair<AddDeviceListener.CompletedStatus, String>> deviceRegistrationTask;
    private AsyncTask<Void, PspSyncListener.CompletedStatus, PspSyncListener.CompletedStatus> pspSyncTask;
	private TransactionTask txTask=null;
	private CashTransactionTask cashTransactionTask;
	private TerminalConnectionListener terminalConnectionListener;

    private String appName;
    private ServerMode servermode;
    /**
     * Logs the full stack trace as a diagnose event, then chains to the previous default handler
     * so normal crash handling still happens.
     */
    private static Thread.UncaughtExceptionHandler sUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            StringBuffer logMessage = new StringBuffer();
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                logMessage.append(sw.toString());
            }
            Util.logDiagnoses(logMessage.toString(), TAG, DiagnoseSyncRequest.EventType.EXCEPTION, false, LogDiagnose.getStackTraceElement());
            if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        }
    };

	private CallbackListenerHolder listenerHolder = new CallbackListenerHolder();

	private long lastConnectionCheckTimestamp;
	/**
	 * Static, so the cancel request is shared by all instances; reset when a new transaction
	 * starts and read through isCancelTransactionRequested().
	 */
	private final static AtomicBoolean cancelTx = new AtomicBoolean(false);

    /**
     * Turns terminalConnectionStatus broadcasts into TerminalConnectionListener callbacks for the
     * default device.
     */
    private final BroadcastReceiver deviceConnectedMessageReceiver = new BroadcastReceiver() {

        // Kept across broadcasts; cleared only when a CONNECTED status arrives.
        private int eagerRetryCounter = 0;

        @Override
        public void onReceive(Context context, final Intent intent) {
            // The work runs in doInBackground, so listener callbacks arrive on a background
            // thread, not the main thread.
            Util.executeTask(new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    if (intent != null) {
                        if ("terminalConnectionStatus".equalsIgnoreCase(intent.getAction())) {
                            TerminalConnectionStatus terminalConnectionStatus = (TerminalConnectionStatus) intent.getSerializableExtra("terminalConnectionStatus");

                            // Broadcasts without a status are dropped entirely, including
                            // onStatusChanged.
                            if (terminalConnectionStatus == null) {
                                return null;
                            }

                            // Intents carrying the eager counter only update it and produce no
                            // callback.
                            if (intent.hasExtra("terminalConnectionEagerRetryCounter")) {
                                // only remember the eager retry counter, it is added to the reported retry count
                                eagerRetryCounter = intent.getIntExtra("terminalConnectionEagerRetryCounter", 0);
                                return null;
                            }

                            String retryMessage = intent.getStringExtra("terminalConnectionMessage");
                            int retryCounter = intent.getIntExtra("terminalConnectionRetryCounter", 0);

                            //get default device, ignore if no default device is found.
                            DeviceInfo device = null;
                            try {
                                // Throws when no default device is set; the status is then still
                                // reported through onStatusChanged with a null device.
                                device = getDefaultDeviceInfo();
                                if (device != null) {
                                    switch (terminalConnectionStatus) {
                                        case CONNECTED:
                                            // A successful connection starts the eager retry count
                                            // afresh.
                                            eagerRetryCounter = 0;
                                            device.setConnected(true);
                                            if (terminalConnectionListener != null) {
                                                terminalConnectionListener.onConnected(device);
                                            }
                                            break;
                                        case DISCONNECTED:
                                            if (terminalConnectionListener != null) {
                                                // The listener is told before the device's connected
                                                // flag is cleared.
                                                terminalConnectionListener.onDisconnected(device);
                                            }
                                            device.setConnected(false);
                                            break;
                                        case CONNECTING:
                                            if (terminalConnectionListener != null) {
                                                // Reported attempt = eager counter × 3 + current
                                                // retry; e.g. eager counter 2 and retry 1 report
                                                // attempt 7.
                                                terminalConnectionListener.onConnecting(device, eagerRetryCounter * 3 + retryCounter);
                                            }
                                            device.setConnected(false);
                                            break;
                                        case CONNECTING_FAILED:
                                            if (terminalConnectionListener != null) {
                                                terminalConnectionListener.onConnectingFailed(device, retryMessage);
                                            }
                                            device.setConnected(false);
                                            break;
                                        default:
                                            device.setConnected(false);
                                            break;
                                    }
                                }
                            } catch (NoDefaultDeviceException noDefaultDeviceException) {
                                Log.i(TAG, "No Default Device Found");
                            }

                            // Called for every status, also when device is null because no default
                            // device exists.
                            if (terminalConnectionListener != null) {
                                terminalConnectionListener.onStatusChanged(terminalConnectionStatus, device, retryMessage);
                            }
                        }
                    }
                    return null;
                }
            });
        }
    };


    /**
	 * Register Lib singleton and store the caller App reference. 
	 * Called by client once to create lib, afterwards it is available via {@link #getLib()}
	 * @param context  the application context
	 * @param appName  Name of the app that makes use of this lib.
	 * @throws AlreadyRegisteredException registration already done
	 */
    public static synchronized void registerLib(Context context, String appName) throws AlreadyRegisteredException {
        // Only one instance per process; a second call fails instead of replacing the context and
        // app name.
        if(lib!=null){
            throw new AlreadyRegisteredException();
        }
        LibraryReal __lib = new LibraryReal();
        __lib.context = context;
        __lib.appName = appName;
        lib=__lib;

        // Saved before replacing, so sUncaughtExceptionHandler can chain to it.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler);

        String initializationTag = String.format("Lib registered by app: %s", appName);
        LogDiagnose.i(TAG, initializationTag, DiagnoseSyncRequest.EventType.LIB_STARTED, false);
    }


	/**
	 * Access to Lib singleton. Can be called by client to share lib instance anywhere
	 * @return the lib instance
	 * @throws NotYetRegisteredException 
	 */
	public static AdyenLibraryInterface getLib() throws NotYetRegisteredException{
		// Fails until registerLib has run.
		if(lib==null){
			throw new NotYetRegisteredException();
		}
		return lib;
	}

	/**
	 * Use provided properties to register this app.
	 * @param merchant 	Merchant account code
	 * @param user		Username
	 * @param password	Password
	 * @param completeListener 	to be notified once registration is finished
	 * @throws AppAlreadyRegisteredException	app is already registered. Cannot register twice ! 
	 * @throws AlreadyRegisteringAppException	a registering is already ongoing
	 * @throws InvalidRequestException	if necessary info is missing
	 */
	@Override
	public void registerApp(String merchant, String user, String password, RegistrationCompleteListener completeListener) throws AppAlreadyRegisteredException, AlreadyRegisteringAppException, InvalidRequestException {
		// All three credentials are required; an empty string counts as missing.
		if(Text.isEmptyOrNull(merchant) || Text.isEmptyOrNull(user) || Text.isEmptyOrNull(password)) {
			throw new InvalidRequestException();
		}
		RegistrationData param = new RegistrationData();
		param.setUser(user);
		param.setMerchant(merchant);
		param.setPassword(password);
		AppRegistrationTask task = new AppRegistrationTask(context, completeListener);
		// Runs asynchronously; the outcome arrives only through completeListener.
		task.execute(param);
	}

	/**
	 * Refund an existing POS payment, the refund amount is required.
	 *
	 * @param refundData params data
	 * @param completeListener Listener to get callback on
	 * @throws InvalidRequestException if refund data or amount is missing
	 */
	@Override
	public void scheduleRefund(RefundData refundData, RefundCompleteListener completeListener)
			throws InvalidRequestException {
		// The amount is mandatory; the rest of refundData is passed on unchecked here.
		if(refundData == null || refundData.getModificationAmount() == null) {
			throw new InvalidRequestException();
		} else {
			Log.i(TAG, "Refund using Terminal ID and Tender Reference");
			RefundPosPaymentTask task = new RefundPosPaymentTask(context, completeListener);
			task.execute(refundData);
		}

	}


	/**
	 * Unregister this app and clear local data like devices, transaction history..
	 */
	@Override
	public void unRegisterApp() throws AppNotRegisteredException {
		// Registration is judged by a non-empty stored token.
		if(!isAppRegistered()){
			throw new AppNotRegisteredException();
		}

		// clear the token
		Preferences preferences = new Preferences(context);
		// Clearing the token first makes isAppRegistered() return false from here on, even if a
		// later cleanup step throws.
		preferences.setToken("");

		//remove all devices
		for (DeviceInfo device : getDeviceList()) {
			try {
				removeDevice(device);
			} catch (UnknownDeviceIdException e) {
				//ignore
			}
		}
		//clean all data of devicePreferences
		DevicePreferences dp = new DevicePreferences(context);
		dp.cleanDeviceData();

		//clean all data of database
		DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
				.execSQL("DELETE FROM " + TableNames.KEY_DATABASE_TABLE_BATCH.getTableName());
		DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
				.execSQL("DELETE FROM " + TableNames.KEY_DATABASE_TABLE_DEVICE_VERSIONS.getTableName());
		DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
				.execSQL("DELETE FROM " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName());
		DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
				.execSQL("DELETE FROM " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName());
		DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
				.execSQL("DELETE FROM " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName());
		DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
				.execSQL("DELETE FROM " + TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName());
		// Closed only after all six tables are emptied; the tables themselves remain.
		DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName()).close();

		//clean preferences
		SharedPreferences prefs = context.getSharedPreferences(
				"currencies", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the currency list is empty when this method returns.
		prefs.edit().clear().commit();

		//unset default device
		defaultDeviceInfo = null;
	}

	/**
	 * Check if app is already registered
	 * @return true if it is registered already
	 */
	@Override
	public boolean isAppRegistered() {
		String token = new Preferences(context).getToken();
		return !Text.isEmptyOrNull(token);
	}
	 
	/**
	 * Add a new device to the list, start device registration process (initial sync)
	 * @param completeListener to be notified once registration is done
	 * @param device to be paired and registered
	 * @throws DeviceAlreadyAddedException a device with same identity is already in list
	 * @throws AlreadyAddingDeviceException a device registration is already ongoing
	 * @throws AppNotRegisteredException There is no registered app to device must be paired with
	 */
	@Override
	public void addDevice(AddDeviceListener completeListener, DeviceInfo device) throws DeviceAlreadyAddedException, AlreadyAddingDeviceException, AppNotRegisteredException {
		// The task is kept so isDeviceRegistrationRunning() can report on it.
		deviceRegistrationTask= new DeviceRegistrationTask(context, completeListener,lib, device).execute();
	}

	/**
	 * Cancel an ongoing device registration process if any
	 * @throws NotAddingDeviceException
	 */
	@Override
	public void cancelAddDevice() throws NotAddingDeviceException{
		// Cancels by aborting the pending Bluetooth connect.
		BtConnection.cancelConnect();
	}
	/**
	 * List all already added devices
	 * @return a list of all known devices (can be empty)
	 */
	@Override
	public List<DeviceInfo> getDeviceList(){
        return KnownDevicesDAO.getInstance().retrieveDevices();
	}
	
	/**
	 * Lists all known devices . If boolean includebonded is true it also returns a list of devices paired with bluetooth
	 * device
	 * @return a list of all known devices (can be empty)
	 */
	@Override
	public List<DeviceInfo> getDeviceList(boolean includebonded){
        // May be null from the DAO; returned as is when includebonded is false or nothing is
        // bonded.
        List<DeviceInfo> currentdevices = KnownDevicesDAO.getInstance().retrieveDevices();
        // A null set is treated like an empty one.
        Set<BluetoothDevice> bondedDevices = BtConnection.getBondedDevices();
        // if includebonded is true, it will append a list of all paired devices
        if (includebonded && bondedDevices != null) {
            for (BluetoothDevice bondeddevice : bondedDevices) {
                // Only bonded devices whose name starts with one of the two accepted prefixes are
                // considered; the check is case-sensitive.
                if (bondeddevice.getName() != null && (bondeddevice.getName().startsWith("adyen") || bondeddevice.getName().startsWith("payleven"))) {
                    //in case there is no uuid available at this point, fetch it.
                    BTUtil.fetchUuidsWithSdp(bondeddevice);
                    boolean match = false;
                    if (currentdevices != null) {
                        // if bluetooth device is already known, it is marked as paired, otherwise a new device is added
                        // to the list
                        for (DeviceInfo existingdevice : currentdevices) {
                            if (existingdevice.getFriendlyName() != null && bondeddevice.getName() != null) {
                                // Names are compared by their digits only, so "Term 123-456" and
                                // "x123456" both reduce to "123456" and match. Names without any
                                // digits all reduce to the same empty string and so match each
                                // other.
                                String existingdevicename = existingdevice.getFriendlyName().replaceAll("\\D+","");
                                String devicename = bondeddevice.getName().replaceAll("\\D+", "");
                                if(existingdevicename.equals(devicename)) {
                                    match = true;
                                    // Marks the returned object only; nothing is written back to
                                    // the DAO here.
                                    existingdevice.setPaired(true);
                                    break;
                                }
                            }
                        }
                    } else {
                        // Created only so bonded devices can be appended; later bonded devices are
                        // then matched against these appended entries too.
                        currentdevices = new ArrayList<DeviceInfo>();
                    }
                    // only add device to list if it is not already in currentdevices
                    if(!match){
                        DeviceInfo newdevice = new DeviceInfo();
                        newdevice.setDeviceId(bondeddevice.getAddress());
                        newdevice.setFriendlyName(bondeddevice.getName());
                        // Connection type 2 is the Bluetooth path in connectDevice().
                        newdevice.setConnectionType((short) 2);
                        newdevice.setRegistered(false);
                        newdevice.setPaired(true);
                        currentdevices.add(newdevice);
                    }
                }
            }
        }
        return currentdevices;
	}

	/**
	 * Get default device configured when lib is ready to be used.
	 * @return the default device.
	 * @throws NoDefaultDeviceException 
	 */
	@Override
	public synchronized DeviceInfo getDefaultDeviceInfo() throws NoDefaultDeviceException {
		// Cached after the first successful lookup; unRegisterApp and disconnectDevice reset it.
		if(defaultDeviceInfo!=null){
			return defaultDeviceInfo;
		}

		DevicePreferences devicePreferences = new DevicePreferences(context);
		String devicePrefString = devicePreferences.getDefaultDevice();
		if(Text.isEmptyOrNull(devicePrefString)){
			throw new NoDefaultDeviceException();
		}

		// Stored as "id|name|type" by setDefaultDeviceInfo; exactly three fields are required and
		// only the id is used.
		List<String> tmpDevice = Text.stringToList(devicePrefString, '|');
		if(tmpDevice!=null && tmpDevice.size()==3){
			String deviceId = tmpDevice.get(0);
			List<DeviceInfo> devices = getDeviceList();
			if(devices!=null){
				for(DeviceInfo device: devices){
					// Id comparison ignores case.
					if(deviceId.equalsIgnoreCase(device.getDeviceId())){
						defaultDeviceInfo = device;
						return device;
					}
				}
			}
		} else {
			LogDiagnose.w(TAG, "DeviceInfo for default device does not parse :" + devicePrefString, true);
		}
		// Reached when the entry does not parse or its id is no longer in the device list.
		throw new NoDefaultDeviceException();
	}

	/**
	 * Set default device
	 * @param deviceInfo not null
	 * @throws UnknownDeviceIdException device is not known yet
	 */
	@Override
	public void setDefaultDeviceInfo(DeviceInfo deviceInfo) throws UnknownDeviceIdException {
		if(deviceInfo==null){
			throw new UnknownDeviceIdException();
		}
		boolean success = false;
		List<DeviceInfo> currentdevices = getDeviceList();
		if(currentdevices!=null){
			for(DeviceInfo tmpDevice: currentdevices){
				// deviceInfo.getDeviceId() must be non-null; the comparison ignores case.
				if(deviceInfo.getDeviceId().equalsIgnoreCase(tmpDevice.getDeviceId())){
					// Caches the caller's object, not the matching list entry.
					defaultDeviceInfo = deviceInfo;
					DevicePreferences devicePreferences = new DevicePreferences(context);
					// E.g. "AA:BB:CC:DD:EE:FF|Term 1|2", the format getDefaultDeviceInfo parses
					// back.
					devicePreferences.setDefaultDevice(String.format("%s|%s|%s", deviceInfo.getDeviceId(), deviceInfo.getFriendlyName(), deviceInfo.getConnectionType()));
					success = true;
					break;
				}
			}
		}
		if(!success){
			throw new UnknownDeviceIdException();
		}
	}

	/**
	 * Remove a single device from the list (identification based on deviceId only)
	 * @param deviceInfo
	 * @throws UnknownDeviceIdException
	 */
	@Override
	public void removeDevice(DeviceInfo deviceInfo) throws UnknownDeviceIdException{
		//disconnect
		try {
			DeviceInfo defaultDevice = getDefaultDeviceInfo();
			// disconnectDevice() also clears the stored default, so the removed device does not
			// stay the default.
			if (defaultDevice != null && defaultDevice.getDeviceId().equalsIgnoreCase(deviceInfo.getDeviceId())) {
				disconnectDevice();
			}
		} catch (NoDefaultDeviceException noDefaultDeviceException) {
			Log.i(TAG, "No Default Device Found");
		}
		//if device is unpaired earlier before calling removeDevice. Make sure that Device is unpaired
		if (!deviceInfo.isPaired()) {
			// A device not flagged paired is unpaired again at the Bluetooth level; any failure is
			// logged and removal continues.
			try {
				BluetoothDevice device = BtConnection.getRemoteDevice(deviceInfo.getDeviceId());
				BTUtil.unpairDevice(device);
			} catch (Exception e) {
				Log.e(TAG, "",e);
			}
		}
		KnownDevicesDAO.getInstance().removeDevice(deviceInfo.getDeviceId());
	}
	/**
	 * Start initiating a new transaction. Once done the library will fire one of the callbacks of the TransactionListener.
	 * The request type is defined by supplied types.
	 * @param transactionRequest contains transaction info
	 * @param transactionListener to be notified of callbacks
	 * @throws InvalidTransactionRequestException eg. value not supplied
	 * @throws AlreadyProcessingTransactionException when transaction is ongoing
	 */
	@Override
	public void initiateTransaction(TransactionRequest transactionRequest, TransactionListener transactionListener) throws InvalidTransactionRequestException, AlreadyProcessingTransactionException, NoDefaultDeviceException, IOException {
	   // A value of 0 passes; only negative values and a missing description are rejected.
	   if((transactionRequest==null)||(transactionRequest.getValue()<0)||(Text.isEmptyOrNull(transactionRequest.getVendorDescription())))
        {
           throw new InvalidTransactionRequestException();
        }
        DevicePreferences devicePreferences = new DevicePreferences(context);
        // Refunds on the brand checked here need terminal API version level 2 of at least 31,
        // unless JSON communication is supported; e.g. level 30 without JSON is rejected.
        if(transactionRequest.getTransactionType() == CreateTenderRequest.TransactionTypes.REFUND && "Miura".equals(devicePreferences.getBrand()))
        {
            // Throws NoDefaultDeviceException if none is set, before any task starts.
            DeviceInfo defaultDeviceInfo = getDefaultDeviceInfo();
            String versionUName = defaultDeviceInfo.getApiVersion();
            if (Text.isEmptyOrNull(versionUName)) {
                throw new InvalidTransactionRequestException("Could not determine terminal api version on Miura terminal");
            } else {
                ApplicationVersionPaymentDevice version = new ApplicationVersionPaymentDevice(versionUName);
                if(version.getVersionLevel2() < 31 && !devicePreferences.getJsonSupport())
                {
                    throw new InvalidTransactionRequestException("Refund is not allowed in terminal version below 31 on Miura terminals");
                }
            }
        }
        // Descriptions longer than 50 characters are cut to the first 50, on the caller's own
        // request object.
        if(transactionRequest.getVendorDescription().length() > 50)
        {
            transactionRequest.setVendorDescription(transactionRequest.getVendorDescription().substring(0, 50));
        }
        // Checked after validation, so an invalid request reports the validation error even while
        // a transaction runs.
        if (isTransactionRunning()) {
            throw new AlreadyProcessingTransactionException();
        }
        // Cleared before the task starts so a cancel left from a previous transaction cannot abort
        // this one.
        cancelTx.set(false);
        TransactionData transactionData = TransactionData.createTransactionData(transactionRequest);
        LogDiagnose.i(TAG, String.format("Initial transaction data: %s", transactionData), true);
        // A running PSP sync is cancelled before the transaction task starts.
        cancelPspSync();
        txTask = new TransactionTask(context, transactionListener, listenerHolder, this);
        // Thread pool executor, so the transaction does not queue behind tasks started with
        // execute() on AsyncTask's serial executor.
        txTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, transactionData);
    }

	/**
	 * Start initiating a new cashback only or cash amount only transaction. Once done the library will fire one of the callbacks of the CashTransactionListener.
	 * The request type is defined by supplied types.
	 * @param transactionRequest contains transaction info
	 * @param transactionListener to be notified of callbacks
	 * @throws InvalidTransactionRequestException eg. value not supplied
	 * @throws AlreadyProcessingTransactionException when transaction is ongoing
	 */
	@Override
	public void initiateCashTransaction(TransactionRequest transactionRequest, CashTransactionListener transactionListener) throws InvalidTransactionRequestException, AlreadyProcessingTransactionException, IOException {
        if((transactionRequest == null)||(transactionRequest.getValue() < 0)
           ||(Text.isEmptyOrNull(transactionRequest.getVendorDescription())))
        {
            throw new InvalidTransactionRequestException();
        }
        // Same 50-character cut as for card transactions, again on the caller's request object.
        if(transactionRequest.getVendorDescription().length() > 50)
        {
            transactionRequest.setVendorDescription(transactionRequest.getVendorDescription().substring(0, 50));
        }
        TransactionData transactionData = TransactionData.createTransactionData(transactionRequest);
        LogDiagnose.i(TAG, String.format("Initial transaction data: %s", transactionData), true);
        cancelPspSync();
        cashTransactionTask = new CashTransactionTask(context, this, transactionListener);
        // execute() uses AsyncTask's serial executor, so this task waits behind other serially
        // executed tasks.
        cashTransactionTask.execute(transactionData);
    }

    /*
     * Trigger a PSP sync
     * @param pspSyncUpdateListener
		 * @throws AppNotRegisteredException
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initiatePspSync(PspSyncListener pspSyncUpdateListener) throws AppNotRegisteredException, IOException, NoDefaultDeviceException {
		// A PSP sync task that is still PENDING is not counted as running.
		if (!isPspSyncRunning()) {
        pspSyncTask = new PspSyncTask(context, pspSyncUpdateListener);
        // From API 11 the thread pool is chosen explicitly because execute() there is serial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pspSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            pspSyncTask.execute((Void[]) null);
        }
    }
		else {
			LogDiagnose.i(TAG, "PSP sync already runnning, skipped !", false);
		}
	}

	@Override
	public boolean isTransactionRunning() {
		// Only RUNNING counts; PENDING and FINISHED tasks report false.
		return txTask != null && AsyncTask.Status.RUNNING.equals(txTask.getStatus());
	}
	@Override
	public boolean isPspSyncRunning() {
		return pspSyncTask != null && AsyncTask.Status.RUNNING.equals(pspSyncTask.getStatus());
	}
	@Override
	public boolean isDeviceRegistrationRunning() {
		return deviceRegistrationTask != null && AsyncTask.Status.RUNNING.equals(deviceRegistrationTask.getStatus());
	}

	/**
	 * Trigger a cancel on currently ongoing transaction workflow.
	 * Listen for success/failed message for status on the original TransactionListener instance.
	 * @throws NotProcessingTransactionException if there is currently no ongoing transaction
	 */
	@Override
	public void cancelTransaction() throws NotProcessingTransactionException {
		if(txTask!=null && txTask.getStatus()==AsyncTask.Status.RUNNING){
			// Set before broadcasting so the task sees the request even if it polls before the
			// broadcast is delivered.
			cancelTx.set(true);

			DevicePreferences devicePreferences = new DevicePreferences(lib.getContext());
			// The cancel action depends on JSON support; the non-JSON action string must stay
			// spelled exactly as the receiver expects it.
			if (devicePreferences.getJsonSupport()) {
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(JsonCommunicationEvents.CANCEL_TRANSACTION.getEventCode()));
			} else {
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cancelTranaction"));
			}
		}
		else
		{
			throw new NotProcessingTransactionException();
		}
	}

	/**
	 * Cancel a currently scheduled or ongoing PSP sync, if any
	 */
    @Override
    public void cancelPspSync() {
		if (pspSyncTask != null) {
			// cancel(true) may interrupt the task's thread; a finished task is unaffected.
			pspSyncTask.cancel(true);
		}
    }

	/**
	 * Get the terminal identify information (e.g. currency) of the supplied device ASYNC
	 * @param completeListener to be notified of the result
	 * @param deviceInfo of the actual device
	 * @param forcePayment passed on to the device info task
	 * @param forceIdentify passed on to the device info task
	 */
	@Override
	public void getTerminalIdentity(AddDeviceListener completeListener, DeviceInfo deviceInfo, boolean forcePayment, boolean forceIdentify) {
		AsyncTask<TransactionData, ?, ?> task = new DeviceInfoTask(context, completeListener, lib, deviceInfo, forcePayment, forceIdentify, true);
		task.execute();
	}

    /* (non-Javadoc)
     * @see com.adyen.library.AdyenLibraryInterface#setSignatureListener(com.adyen.library.callbacks.SignatureListener)
     */
    @Override
	public void setSignatureListener(SignatureListener signatureListener) {
		listenerHolder.signatureListener = signatureListener;
	}

	/* (non-Javadoc)
	 * @see com.adyen.library.AdyenLibraryInterface#setPinDigitEnteredListener(com.adyen.library.callbacks.PinDigitEnteredListener)
	 */
	@Override
	public void setPinDigitEnteredListener(PinDigitEnteredListener pinDigitEnteredListener) {
		listenerHolder.pinDigitEnteredListener = pinDigitEnteredListener;
    }

	/* (non-Javadoc)
	 * @see com.adyen.library.AdyenLibraryInterface#setDynamicCurrencyConversionListener(com.adyen.library.callbacks.DynamicCurrencyConversionListener)
	 */
	@Override
	public void setDynamicCurrencyConversionListener(DynamicCurrencyConversionListener dynamicCurrencyConversionListener) {
		listenerHolder.dynamicCurrencyConversionListener = dynamicCurrencyConversionListener;
	}

	/* (non-Javadoc)
	 * @see com.adyen.library.AdyenLibraryInterface#setGratuityListener(com.adyen.library.callbacks.GratuityListener)
	 */
	@Override
	public void setGratuityListener(GratuityListener gratuityListener) {
		listenerHolder.gratuityListener = gratuityListener;
	}

	@Override
	public void registerTerminalConnectionListener(TerminalConnectionListener terminalConnectionListener) {
		this.terminalConnectionListener = terminalConnectionListener;
		// The listener is stored before the receiver starts delivering, so the first broadcast
		// already has a target.
		LocalBroadcastManager.getInstance(context).registerReceiver(deviceConnectedMessageReceiver, new IntentFilter("terminalConnectionStatus"));
	}

	@Override
	public void unregisterTerminalConnectionListener(){
		// The stored listener is kept; only broadcast delivery stops.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(deviceConnectedMessageReceiver);
	}

	/* (non-Javadoc)
	 * @see com.adyen.library.AdyenLibraryInterface#setPrintReceiptListener(com.adyen.library.callbacks.PrintReceiptListener)
	 */
	@Override
	public void setPrintReceiptListener(PrintReceiptListener printReceiptListener) {
		listenerHolder.printReceiptListener = printReceiptListener;
	}

	/* (non-Javadoc)
	 * @see com.adyen.library.AdyenLibraryInterface#setReferralListener(com.adyen.library.callbacks.ReferralListener)
	 */
	@Override
	public void setReferralListener(ReferralListener referralListener) {
		listenerHolder.referralListener = referralListener;
	}

	/* (non-Javadoc)
	 * @see com.adyen.library.AdyenLibraryInterface#setAdditionalDataListener(com.adyen.library.callbacks.AdditionalDataListener)
	 */
	@Override
	public void setAdditionalDataListener(AdditionalDataListener additionalDataListener) {
		listenerHolder.additionalDataListener = additionalDataListener;
	}

	/**
	 * Return a list of all saved payments
	 * @return list of payments
	 */
	@Override
	public List<Payment> getPayments(){
		return InitiatedTransactionDAO.getInstance().retrieveAllPayments();
	}

	/**
	 * Fetch stored payment from local db based on saved tender reference
	 * @param tenderReference
	 * @return payment with suitable tender reference
	 */
	@Override
	public Payment getPaymentByTenderReference(String tenderReference){
		return InitiatedTransactionDAO.getInstance().retrievePaymentByTenderReference(tenderReference);
	}

	/**
	 * Get a list of all stored currencies
	 * @return a list of currency codes
	 * @throws AppNotRegisteredException 
	 */
	@Override
	public List<String> getCurrencies() throws AppNotRegisteredException{
		SharedPreferences prefs = context.getSharedPreferences(
				"currencies", Context.MODE_PRIVATE);

		List<String> currencies = new ArrayList<String>();
		// Currency codes are the preference keys; the stored values are ignored.
		Map<String, ?> currenciesMap = prefs.getAll();
		Set<String> keys = currenciesMap.keySet();
		for (String name : keys){
			currencies.add(name);
		}
		return currencies;
	}

	/**
	 * Scan Bluetooth for new devices. Results are reported to the supplied listener.
	 * @param btScanListener
	 */
	@Override
	public void scanAvailableBtDevices(BtScanListener btScanListener) {
		BtScanner scanner = new BtScanner(context);
		scanner.scanAvailableBtDevices(btScanListener);
	}

	/**
	 * Stop a bluetooth scan
	 */
	@Override
	public void stopScanBtDevices() {
		BtScanner scanner = new BtScanner(context);
		scanner.stopScanBtDevices();
	}

	/**
	 * Connect to default device which must be set before
	 * @throws IOException
	 * @throws NoDefaultDeviceException
	 */
	@Override
	public void connectDevice() throws IOException, NoDefaultDeviceException {
		//get default device
		if (!this.isConnected()) {
			// Only looked up when isConnected() is false; skipSync is true, so no device sync
			// follows.
			DeviceInfo deviceInfo = getDefaultDeviceInfo();
			connectDevice(deviceInfo, true, false);
		}
	}

	/**
	 * Connect to supplied device (over Bluetooth or Wifi)
	 * @param deviceInfo
	 * @param skipSync if false a device sync is started after connecting
	 * @param secureConnection
	 * @throws IOException
	 */
	@Override
	public void connectDevice(DeviceInfo deviceInfo, boolean skipSync, boolean secureConnection) throws IOException {
		// A null device is ignored without error.
		if (deviceInfo == null) {
			return;
		}
		try {
			// Reconnects only when disconnected or when a device other than the cached default is
			// requested; this relies on DeviceInfo.equals.
			if (!isConnected() || !deviceInfo.equals(defaultDeviceInfo)) {
				if (deviceInfo.getConnectionType() == 2) {
					// Any existing Bluetooth link is closed before the new connect.
					BtConnection.disconnectDevice();
					BtConnection.connectDevice(deviceInfo, context, secureConnection);
				} else if (deviceInfo.getConnectionType() == 1) {
					WifiConnection.connectDevice(deviceInfo, context);
				}
			}

			String deviceIdentity = "Device connected: " + deviceInfo;
			LogDiagnose.i(TAG, deviceIdentity, DiagnoseSyncRequest.EventType.DEVICE_CONNECTED, true);
			deviceInfo.setConnected(true);
			if (!skipSync) {
				DeviceSyncTask deviceSyncTask = new DeviceSyncTask(context);
				Util.executeTask(deviceSyncTask);
			}
		} catch (IOException ioException) {
			// The failure is broadcast as CONNECTING_FAILED so listeners get onConnectingFailed
			// with the message, and the exception still reaches the caller.
			deviceInfo.setConnected(false);
			Intent terminalConnectionStatusIntent = new Intent("terminalConnectionStatus");
			terminalConnectionStatusIntent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.CONNECTING_FAILED);
			terminalConnectionStatusIntent.putExtra("terminalConnectionMessage", ioException.getMessage());
			LocalBroadcastManager.getInstance(context).sendBroadcast(terminalConnectionStatusIntent);
			throw ioException;
		}
	}

	/**
	 * Return connection status of current device.
	 * The status is refreshed at most every {@link #CONNECTION_CHECK_PERIOD_MILLISECONDS} ms.
	 * @return true if connection works.
	 */
	@Override
	public boolean isConnected() {
		if (isTimeToCheckConnection()) {
			isDefaultDeviceConnected();
		}
		return connected;
	}

	/**
	 * Refresh the connection state of the default device and broadcast it.
	 */
	private void isDefaultDeviceConnected() {
		try {
			final DeviceInfo deviceInfo = getDefaultDeviceInfo();
			if (deviceInfo != null && deviceInfo.getConnectionType() == 2) {
				connected = BtConnection.isActive();
				Intent intent = new Intent("terminalConnectionStatus");
				if (connected) {
					intent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.CONNECTED);
				} else {
					intent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.DISCONNECTED);
				}
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}else if (deviceInfo != null && deviceInfo.getConnectionType() == 1) {
				// The Wi-Fi check runs in the background, so isConnected() returns the previous
				// flag until it completes.
				final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						connected = WifiConnection.isActive(deviceInfo, context);
						Intent intent = new Intent("terminalConnectionStatus");
						if (connected) {
							intent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.CONNECTED);
						} else {
							intent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.DISCONNECTED);
						}
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						// Only this path records the check time, and only after the check has
						// finished.
						lastConnectionCheckTimestamp = System.currentTimeMillis();
						return null;
					}
				};
				Util.executeTask(task);
			}
		} catch (NoDefaultDeviceException noDefaultDeviceException) {
			Log.i(TAG, "No Default Device Found");
		}
	}

	/**
	 * In case of Bluetooth: the connection is closed.
	 * The default device is unset in memory and the printer width preference is cleared.
	 *
	 * @param clearDefault true if the terminal should be forgotten
	 * @throws EagerConnectionMisuseException in case clearDefault is false and eager connection is enabled
	 */
	@Override
	public void disconnectDevice(boolean clearDefault) throws EagerConnectionMisuseException {
		// Only Bluetooth links are closed here; for other types just the cached default is
		// dropped.
		if (defaultDeviceInfo != null && defaultDeviceInfo.getConnectionType() == 2) {
			BtConnection.disconnectDevice();
			//fall through to clear the flag
		}
        // Cleared in every case, before the eager-connection check can throw.
        defaultDeviceInfo = null;
        DevicePreferences devicePreferences = new DevicePreferences(context);
        devicePreferences.setPreference("DEVICE_PRINTER_WIDTH_KEY", "");
		if (clearDefault) {
			// Forgets the stored default, so getDefaultDeviceInfo() throws until a new default is
			// set.
			devicePreferences.setDefaultDevice(null);
        } else {
			// Keeping the default while eager connection is on is refused, but only after the
			// disconnect above has happened.
			if (isEagerConnectionEnabled()) {
				throw new EagerConnectionMisuseException();
			}
		}
	}

	/**
	 * See {@link #disconnectDevice(boolean)}. Implies clearDefault=true - prevent this by using the other method.
	 */
	@Override
	public void disconnectDevice() {
        try {
            disconnectDevice(true);
        } catch (EagerConnectionMisuseException e) {
            // can't be, as default is true !
            Log.e(TAG, "", e);
        }
	}


	@Override
	public Context getContext() {
		return context;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void startLingerTimeout(long timeOut) {
		// A timeout of 0 means no linger timeout; nothing is posted.
		if (timeOut == 0)
			return;
		LogDiagnose.i(TAG, "Connection linger timeout starting: " + timeOut, true);
		// Earlier pending messages are not removed, so each call adds another;
		// cancelLingerTimeout() removes all of them.
		lingerTimeoutHandler.sendMessageDelayed(lingerTimeoutHandler.obtainMessage(LINGER_MESSAGE, timeOut), timeOut);
	}

    @Override
    public void enableEagerConnection() {
		LogDiagnose.i(TAG, "Enabling eager connection", true);
		this.eagerConnectionEnabled = true;
		Intent intent = new Intent(context, TerminalConnectIntentService.class);
		context.startService(intent);
	}

	@Override
	public void disableEagerConnection() {
		LogDiagnose.i(TAG, "Disabling eager connection", true);
		this.eagerConnectionEnabled = false;
		Intent intent = new Intent(context, TerminalConnectIntentService.class);
		intent.putExtra("action", "cancel");
		// Same service as in enableEagerConnection; the "cancel" action extra tells it to stop.
		context.startService(intent);
    }


    @Override
    public boolean isEagerConnectionEnabled() {
		return eagerConnectionEnabled;
    }

    @Override
    @SuppressWarnings("deprecation")
	public void cancelLingerTimeout() {
		lingerTimeoutHandler.removeMessages(LINGER_MESSAGE);
		LogDiagnose.i(TAG, "Cancel linger timeout", true);
	}

	/**
	 * Determines the ServerMode set, defaults to live.
	 * @return ServerMode
	 */
	@Override
	public ServerMode getServerMode() {
		// Read once from preferences and cached; setServerMode keeps the cache in step.
		if(servermode==null) {
			SharedPreferences wizardPrefs = context.getSharedPreferences("wizard", Context.MODE_PRIVATE);
			if (wizardPrefs != null){
				servermode = ServerMode.getServerModeByName(wizardPrefs.getString("servermode", "live"));
			} else {
				//fallback to LIVE mode
				servermode = ServerMode.LIVE;
			}
		}
		return servermode;
	}

	/**
	 * Return a list of receipts based on its type
	 * @param reference	the receipt value
	 * @param receiptType the Receipt Type
	 *
	 */
	@Override
	public List<Receipt> getReceipts(String reference, ReceiptType receiptType) throws InvalidReceiptTypeException {
		try {
			return ReceiptDAO.getInstance().retrieveReceipts(reference, receiptType);
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from the DAO is reported as an invalid receipt type.
			throw new InvalidReceiptTypeException();
		}
	}

	/**
	 * Set the maximum transactions per batch which can be stored in the database
	 * @param value Integer
	 */
	@Override
	public void  setMaxTransactions(int value) {
		Context c=this.context;
		SharedPreferences prefs = c.getSharedPreferences("maxtransactions", Context.MODE_PRIVATE);
		// Stored one lower than given; e.g. 100 is saved as 99.
		prefs.edit().putInt("maxtransactions", value-1).commit();
	}

	@Override
	public String getLogs(LogEvent.LogType logType) {
		// A null type yields null, not an empty report.
		if (logType == null)
			return null;
		StringBuffer stringBuffer = new StringBuffer(String.format("Android lib version:%s, device [model:%s, version:%s, build:%s]", getVersion(), Build.MODEL, Build.VERSION.RELEASE, Build.DISPLAY));
		stringBuffer.append("\n");
		List<LogEvent> logs = LogDAO.getInstance().retrieveLogEvents(logType.name());
		if (logs != null && logs.size() > 0) {
			// Timestamps carry month, day and time to the millisecond but no year.
			DateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
			for (LogEvent logEvent : logs) {
				stringBuffer.append(dateFormat.format(new Date(logEvent.getTimeStamp())))
						.append("  ")
						.append(logEvent.getTag())
						.append("  ")
						.append(logEvent.getData())
						.append ("\n");
			}
		}
		return stringBuffer.toString();
	}

	@Override
	public void syncLogs() {
		LogSyncTask logSyncTask = new LogSyncTask(context);
		Util.executeTask(logSyncTask);
		DiagnoseSyncTask diagnoseSyncTask = new DiagnoseSyncTask(context);
		Util.executeTask(diagnoseSyncTask);
	}
		
	/**
	 * Information about the current offline state, eg. pending reversals, updates, etc.
	 * @return a printable summary
	 */
	@Override
	public String getOffline() {
		StringBuffer notSyncedTransactions = new StringBuffer();
		notSyncedTransactions.append("TRANSACTIONS to be reversed: ");
		notSyncedTransactions.append("\n");
		StringBuffer notSyncedTransactionItems = new StringBuffer();
		notSyncedTransactionItems.append("TRANSACTIONS: ");
		notSyncedTransactionItems.append("\n");
		StringBuffer notSyncedBatchItems = new StringBuffer();
		notSyncedBatchItems.append("BATCHES: ");
		notSyncedBatchItems.append("\n");
		StringBuffer notSyncedTerminalUpdates = new StringBuffer();
		notSyncedTerminalUpdates.append("UPDATES: ");
		notSyncedTerminalUpdates.append("\n");
		StringBuffer notSyncedUpdateConfig = new StringBuffer();
		notSyncedUpdateConfig.append("CONFIG UPDATES: ");
		notSyncedUpdateConfig.append("\n");
        StringBuffer notSyncedLogs = new StringBuffer();
        notSyncedLogs.append("LOG ENTRIES: ");
        notSyncedLogs.append("\n");
		//create the list of payments to be reversed
		List<Payment> paylist = InitiatedTransactionDAO.getInstance().retrievePaymentsByProcessingStates(Util.getTechnicalReversalStates(), false);
		if (paylist != null && paylist.size() > 0) {
			Iterator<Payment> payIterator = paylist.iterator();
			Payment payItem = null;
			while (payIterator.hasNext()) {
				payItem = payIterator.next();
				notSyncedTransactions.append("T:").append(payItem.getTenderReference())
						.append(" A:").append(payItem.getAmount())
						.append("\n");
			}
		} else {
			notSyncedTransactions.append("no transactions to be reversed").append("\n");
		}

		List<TransactionItem> transactionlist = SyncActionDAO.getInstance().retrieveAllTransactions();
		if (transactionlist != null && transactionlist.size() > 0) {
			Iterator<TransactionItem> transactionItemIterator = transactionlist.iterator();
			TransactionItem transactionItem = null;
			while (transactionItemIterator.hasNext()) {
				transactionItem = transactionItemIterator.next();
				notSyncedTransactionItems.append("S:").append(transactionItem.getTerminalId())
						.append(" B:").append(transactionItem.getBatchId())
						.append(" T:").append(transactionItem.getTransactionId())
						.append("\n");
			}
		} else {
			notSyncedTransactionItems.append("no transactions").append("\n");
		}

		List<BatchSync> batchlist = SyncActionDAO.getInstance().retrieveAllBatches();
		if (batchlist != null && batchlist.size() > 0) {
			Iterator<BatchSync> batchSyncIterator = batchlist.iterator();
			BatchSync batchSync = null;
			while (batchSyncIterator.hasNext()) {
				batchSync = batchSyncIterator.next();
				notSyncedBatchItems.append("S:").append(batchSync.getTerminalId())
						.append(" B:").append(batchSync.getBatchId()).append("\n");
			}
		} else {
			notSyncedBatchItems.append("no batches").append("\n");
		}

		List<TerminalUpdateItem> terminalUpdateItems = SyncActionDAO.getInstance().retrieveAllTerminalUpdateItems();
		if (terminalUpdateItems != null && terminalUpdateItems.size() > 0) {
			Iterator<TerminalUpdateItem> terminalUpdateItemIterator = terminalUpdateItems.iterator();
			TerminalUpdateItem terminalUpdateItem = null;
			while (terminalUpdateItemIterator.hasNext()) {
				terminalUpdateItem = terminalUpdateItemIterator.next();
				notSyncedTerminalUpdates.append("U:").append(terminalUpdateItem.getTerminalId())
						.append("\n");
			}
		} else {
			notSyncedTerminalUpdates.append("no updates").append("\n");
		}

		List<ExistingGenericConfigItem> updateConfigItems = SyncActionDAO.getInstance().retrieveExistingGenericConfigItems();
		if (updateConfigItems != null && updateConfigItems.size() > 0) {
			Iterator<ExistingGenericConfigItem> existingGenericConfigItemIterator = updateConfigItems.iterator();
			ExistingGenericConfigItem existingGenericConfigItem = null;
			while (existingGenericConfigItemIterator.hasNext()) {
				existingGenericConfigItem = existingGenericConfigItemIterator.next();
				notSyncedUpdateConfig.append("B:").append(existingGenericConfigItem.getBrandModel())
						.append(" V:").append(existingGenericConfigItem.getVersion()).append("\n");
	
			}
		} else {
			notSyncedUpdateConfig.append("no config updates").append("\n");
		}
		//count the stored log entries
        List<LogEvent> transactionLogs = LogDAO.getInstance().retrieveLogEvents(LogEvent.LogType.TRANSACTION.name());
		// Counts are printed only when the DAO returns a list; an empty list prints 0.
		if (transactionLogs != null) {
			notSyncedLogs.append("T:").append(transactionLogs.size())
					.append("\n");
        }
		List<LogEvent> diagnoseLogs = LogDAO.getInstance().retrieveLogEvents(LogEvent.LogType.DIAGNOSE.name());
		if (diagnoseLogs != null) {
			notSyncedLogs.append("D:").append(diagnoseLogs.size())
					.append("\n");
        }

		// Sections are joined in a fixed order, separated by blank lines.
		StringBuffer result =  new StringBuffer(notSyncedTransactions).append("\n\n")
				.append(notSyncedTransactionItems).append("\n\n")
				.append(notSyncedBatchItems).append("\n\n")
				.append(notSyncedTerminalUpdates).append("\n\n")
				.append(notSyncedUpdateConfig).append("\n\n")
                .append(notSyncedLogs);
		return result.toString();
	}

	/**
	 * Gets the current accountcode of the merchant
	 * @return String Accountcode
	 */
	@Override
	public String getMerchantAccountCode() {
		Preferences preferences = new Preferences(context);
		return preferences.getUrlUsername();
	}

	/**
	 * Returns {@code true} if the device is connected or there is any synchronization required for the current configured default device.
	 * @return {@code true} / {@code false} accordingly, if any and default device exist.
	 *
	 */
	@Override
	public boolean needsToSyncDevice() {
		boolean isConnected = false;
		// Returns true whenever connected, even if nothing is pending.
		if (isConnected()) {
			isConnected = true;
		} else {
			try {
				DeviceInfo deviceInfo = getDefaultDeviceInfo();
				TerminalUpdateItem terminalUpdateItem = SyncActionDAO.getInstance().retrieveTerminalUpdateItem(deviceInfo.getDeviceId());
				// Pending data for the default terminal counts as needing a sync even without a
				// connection.
				if (terminalUpdateItem != null && terminalUpdateItem.getSyncToTerminalData() != null) {
					isConnected = true;
				}
			} catch (NoDefaultDeviceException noDefaultDeviceException) {
				Log.i(TAG, "No Default Device Found");
			}
		}

		return isConnected;
	}

	/**
	 * Gets the current version of the library
	 * @return String version
	 */
	@Override
	public String getVersion() {
		return "1.22.0";
	}

	/**
	 *  Gets the app name
	 *  @return String appName
	 */
	@Override
	public String getAppName() {
		return appName;
	}

	/**
	 * Schedules a check whether there exists any update in the config folder for any device
	 */
	@Override
	public void checkConfigUpdateAvailable() {
		long start = System.currentTimeMillis();
		// 15 s delay; e.g. a call at t ms fires at t + 15000 ms.
		long delay = 15000;
		long firstExecuteTime = start + delay;
		Intent intent = new Intent(context, TerminalConfigUpdateIntentService.class);
		intent.putExtra("checkConfigUpdateAvailable", true);
		String currentTerminalBrandType = new DevicePreferences(context).getTerminalId();
		intent.putExtra("currentTerminalId", currentTerminalBrandType);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new call replaces
		// the earlier alarm and updates its extras rather than adding one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if (alarm != null) {
			// RTC_WAKEUP uses wall-clock time and wakes the device; set() lets the system defer
			// delivery on newer API levels.
			alarm.set(AlarmManager.RTC_WAKEUP, firstExecuteTime, pendingIntent);
		}
	}

	@Override
	public boolean isDiscovering() {
		return BtConnection.isDiscovering();
	}

	@Override
	public void setServerMode(ServerMode mode) {
		// mode must be non-null; the cache is updated first, then mode.name() is persisted.
		servermode = mode;
		SharedPreferences wizardPrefs = context.getSharedPreferences("wizard", Context.MODE_PRIVATE);
		if (wizardPrefs != null){
			wizardPrefs.edit().putString("servermode", mode.name()).commit();
		}
	}

	@Override
	public boolean isCancelTransactionRequested() {
		return cancelTx.get();
	}
    @Override
    public void addStaffMember(StaffMember staffMember) throws SQLiteConstraintException {
        Log.i(TAG, "Add member " + staffMember.getName());
        try{
            StaffManagementDAO.getInstance().storeStaffMember(staffMember);
            Log.i(TAG, "Member "+ staffMember.getName() + " added");
        }catch(SQLiteConstraintException e){
            throw e;
        }
    }

    @Override
    public List<StaffMember> retrieveStaffMembers(){
        return StaffManagementDAO.getInstance().retrieveMembers();
    }

    @Override
    public void removeStaffMember(long memberId, String adminPin) {
        StaffManagementDAO.getInstance().removeStaffMember(memberId, adminPin);
    }

    @Override
    public void updateStaffMember(StaffMember staffMember, long memberId, String adminPin) {
        StaffManagementDAO.getInstance().updateMember(staffMember, memberId, adminPin);
        Log.i(TAG, "Member "+ staffMember.getName() + " updated");
    }

    @Override
    public StaffMember retrieveStaffMember(long memberId, String pin) throws StaffMemberNotFoundException {
        try {
           return StaffManagementDAO.getInstance().retrieveStaffMember(memberId, pin);
        }catch (StaffMemberNotFoundException e){
            throw e;
        }
    }

    @Override
    public StaffMember retrieveAdmin(){
        return StaffManagementDAO.getInstance().retrieveAdmin();
	}

	@Override
	public void printPspReference(boolean b) {
		Preferences preferences = new Preferences(context);
		preferences.setPrintPspReference(b);
	}

	@Override
	public void triggerTerminalUpdate() {
		Util.executeTask(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					RunIdentifyPaymentDevice.run(getDefaultDeviceInfo(), context, false, true, true);
				} catch (NoDefaultDeviceException noDefaultDeviceException) {
					Log.i(TAG, "No Default Device Found");
				}
				return null;
			}
		});
	}

    @Override
    public List<Transaction> getLastTransactions() throws Exception {
        // With no default device, NoDefaultDeviceException surfaces through the declared
        // Exception.
        return RunGetLastTransactions.run(context, new Preferences(context).getMerchantAccount(), getDefaultDeviceInfo());
    }

    @Override
    public List<Transaction> getLastTransactions(int count) throws Exception {
        return RunGetLastTransactions.run(context, new Preferences(context).getMerchantAccount(), getDefaultDeviceInfo(), count);
    }

    @Override
    public TransactionDetails getTransactionDetails(String pspReference) throws Exception {
        return RunGetLastTransactions.run(context, new Preferences(context).getMerchantAccount(), getDefaultDeviceInfo(), pspReference);
    }

    /**
	 * Check if the time elapsed since {@link #lastConnectionCheckTimestamp} is above {@link #CONNECTION_CHECK_PERIOD_MILLISECONDS}.
	 *
	 * @return result of the above
	 */
	private boolean isTimeToCheckConnection() {
		// lastConnectionCheckTimestamp starts at 0, so the first call always checks. E.g. last
		// check at 10000 ms: at 11500 the cached flag is used, at 12001 a new check runs.
		long currentTime = System.currentTimeMillis();
		long lastCheck = lastConnectionCheckTimestamp;
		return (currentTime - lastCheck) > CONNECTION_CHECK_PERIOD_MILLISECONDS;
	}

	@Override
	public void scanKnownBtDevices(BtScanListener btScanListener) throws AppNotRegisteredException {
	}
}
