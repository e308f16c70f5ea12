package com.adyen.library;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.adyen.adyenpos.modificationapi.RefundData;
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
import com.adyen.library.exceptions.StaffMemberNotFoundException;
import com.adyen.library.exceptions.UnknownDeviceIdException;
import com.adyen.posregister.Receipt;

import java.io.IOException;
import java.util.List;

/**
 * Public API of the payment-device library. It covers app registration, device pairing and
 * connection, transactions, refunds, logs, staff members and callback hooks. Most wrong-state
 * calls are reported through checked exceptions rather than return values.
 */
public interface AdyenLibraryInterface {

    // Keys for the terminal connection state data.
    String TERMINAL_CONNECTION_STATUS = "terminalConnectionStatus";
    /**
     * These keys name entries in the terminal connection state data. Readers look values up by the
     * string, so changing a value breaks them even if the constant name stays.
     */
    String TERMINAL_CONNECTION_RETRY_COUNTER = "terminalConnectionRetryCounter";
    String TERMINAL_CONNECTION_EAGER_RETRY_COUNTER = "terminalConnectionEagerRetryCounter";
    String TERMINAL_CONNECTION_MESSAGE = "terminalConnectionMessage";
    /**
     * This is a compile-time constant, so callers compiled against it keep the old value until
     * rebuilt. getVersion is resolved at runtime instead.
     */
    public final static String VERSION = "1.22.0";

    /**
     * Toggles eager connection. The overload disconnectDevice(boolean) can reject a call with
     * EagerConnectionMisuseException.
     */
    public void enableEagerConnection();

    public void disableEagerConnection();

    public boolean isEagerConnectionEnabled();

    /**
     * Get the version of this library.
     *
     * @return a String object with the version number.
     */
    public String getVersion();


    /**
     * Connect to a Payment device bluetooth service.
     *
     * @throws java.io.IOException when connecting fails.
     */
    public void connectDevice() throws IOException, NoDefaultDeviceException;

    /**
     * Takes an explicit device. Unlike the no-argument form, it does not declare
     * NoDefaultDeviceException.
     */
    public void connectDevice(DeviceInfo deviceInfo, boolean skipSync, boolean secureConnection) throws IOException;


    /**
     * Disconnect from a Payment device bluetooth service.
     */
    public void disconnectDevice();

    /**
     * Declares NotProcessingTransactionException for when there is no transaction to cancel.
     */
    public void cancelTransaction() throws NotProcessingTransactionException;

    /**
     * Overload that may refuse with EagerConnectionMisuseException. The no-argument form declares
     * no exception.
     */
    public void disconnectDevice(boolean immediately) throws EagerConnectionMisuseException;


    public void setMaxTransactions(int value);


    /**
     * Start a new Add Device Process
     *
     * @param callback listener for the add device process
     * @param deviceInfo the device that will be added.
     */
    public void addDevice(AddDeviceListener callback, DeviceInfo deviceInfo)
            throws DeviceAlreadyAddedException, AlreadyAddingDeviceException, AppNotRegisteredException;

    /**
     * Declares NotAddingDeviceException for when no add-device process is running.
     */
    public void cancelAddDevice() throws NotAddingDeviceException;

    /**
     * Get a Terminal Identity
     *
     * @param callback listener for the progress
     * @param deviceInfo the device and settings where to get the terminalIdentity from
     */
    public void getTerminalIdentity(AddDeviceListener callback, DeviceInfo deviceInfo, boolean secureConnection, boolean authenticationRequired);


    /**
     * Get a list of all stored device.
     *
     * @return a list of DeviceInfo objects.
     */
    public List<DeviceInfo> getDeviceList();

    /**
     * Get a list of all stored device.
     *
     * @param filterAdded gives added devices only.
     * @return a list of DeviceInfo objects.
     */
    public List<DeviceInfo> getDeviceList(boolean filterAdded);

    /**
     * Set a Device Info as the default one.
     *
     * @param deviceInfo DeviceInfo to use as default
     */
    public void setDefaultDeviceInfo(DeviceInfo deviceInfo) throws UnknownDeviceIdException;

    /**
     * Returns the default Device Info.
     *
     * @throws NoDefaultDeviceException when no default device is selected
     */
    public DeviceInfo getDefaultDeviceInfo() throws NoDefaultDeviceException;

    /**
     * Remove a device.
     *
     * @param deviceInfo DeviceInfo to remove
     */
    public void removeDevice(DeviceInfo deviceInfo) throws UnknownDeviceIdException;


    /**
     * Initiate a transaction
     *
     * @param transactionRequest The request to start a transaction
     * @param listener Listener to be called upon transaction completion
     * @throws InvalidTransactionRequestException if something is wrong with either the request
     * itself or with the state of the request at the moment
     * @throws AlreadyProcessingTransactionException if there is already a transaction being
     * processed at the moment
     * @throws IOException
     * @throws NoDefaultDeviceException
     */
    public void initiateTransaction(TransactionRequest transactionRequest, TransactionListener listener) throws InvalidTransactionRequestException, AlreadyProcessingTransactionException, NoDefaultDeviceException, IOException;


    /**
     * Get last transactions.
     *
     * @return list of last Transactions.
     * @throws Exception
     */
    public List<Transaction> getLastTransactions() throws Exception;


    /**
     * Get last transactions.
     *
     * @param lastTransactionCount number of requested last transactions.
     * @return list of last Transactions.
     * @throws Exception
     */
    public List<Transaction> getLastTransactions(int lastTransactionCount) throws Exception;


    /**
     * Get details for a particular transaction.
     *
     * @param pspReference psp identification number.
     * @return TransactionDetails with details.
     * @throws Exception
     */
    public TransactionDetails getTransactionDetails(String pspReference) throws Exception;


    /**
     * Start discovering bluetooth devices.
     *
     * @param listener Callback listener
     */
    public void scanAvailableBtDevices(BtScanListener listener);

    /**
     * Start discovering known bluetooth devices.
     *
     * @param listener Callback listener
     * @throws AppNotRegisteredException
     */
    public void scanKnownBtDevices(BtScanListener listener) throws AppNotRegisteredException;


    /**
     * Stop discovering bluetooth devices.
     */
    public void stopScanBtDevices();


    /**
     * Discovering bluetooth devices.
     *
     * @return true if a scan is running.
     */
    public boolean isDiscovering();

    /**
     * registerApp, unRegisterApp, scanKnownBtDevices, addDevice, getCurrencies and initiatePspSync
     * all declare exceptions tied to this registration state.
     */
    public boolean isAppRegistered();

    /**
     * Register the application with Adyen
     *
     * @throws InvalidRequestException when the request is invalid
     * @throws AlreadyRegisteringAppException when an application is already being registered
     * @throws AppAlreadyRegisteredException
     */
    public void registerApp(String merchantAccountCode, String androidApplicationId, String xApiKey, RegistrationCompleteListener callback)
            throws AppAlreadyRegisteredException, AlreadyRegisteringAppException, InvalidRequestException;


    /**
     * Declares AppNotRegisteredException for an app that is not registered.
     */
    public void unRegisterApp() throws AppNotRegisteredException;

    /**
     * Checks whether a configuration update is available.
     */
    public void checkConfigUpdateAvailable();


    /**
     * Synchronises the logs.
     */
    public void syncLogs();


    /**
     * Retrieve the logs of the given type.
     *
     * @return a string representing the log lines.
     */
    public String getLogs(LogEvent.LogType logType);

    /**
     *
     * Register a callback for the terminal connection status
     *
     */
    public void registerTerminalConnectionListener(TerminalConnectionListener listener);


    /**
     *
     * Unregister the callback for the terminal connection status
     *
     */
    public void unregisterTerminalConnectionListener();

    /**
     *
     * List of receipts for a specific pspReference.
     *
     * @param pspReference string to search from.
     * @param type receipt type to search for.
     * @return list of receipts.
     */
    public List<Receipt> getReceipts(String pspReference, ReceiptType type) throws InvalidReceiptTypeException;

    /**
     * Declares InvalidRequestException for rejected refund data. The outcome arrives through
     * refundCompleteListener, not a return value.
     */
    public void scheduleRefund(RefundData refundData, RefundCompleteListener refundCompleteListener) throws InvalidRequestException;

    public List<String> getCurrencies() throws AppNotRegisteredException;

    public void startLingerTimeout(long lingerTime);

    public void cancelLingerTimeout();

    /**
     * Declares failures for an unregistered app, a missing default device and I/O. Progress goes
     * to pspSyncListener, and cancelPspSync stops the sync.
     */
    public void initiatePspSync(PspSyncListener pspSyncListener) throws AppNotRegisteredException, IOException, NoDefaultDeviceException;

    public void cancelPspSync();

    public void printPspReference(boolean shouldPrintForPosReconciliation);

    public void triggerTerminalUpdate();

    public boolean isTransactionRunning();

    public boolean isPspSyncRunning();

    public boolean isConnected();

    public boolean isDeviceRegistrationRunning();

    /**
     * Looks up a staff member by terminal and card number. A missing entry is an exception, not a
     * null result.
     */
    public StaffMember retrieveStaffMember(long terminalId, String cardNumber) throws StaffMemberNotFoundException;

    public List<StaffMember> retrieveStaffMembers();

    /**
     * SQLiteConstraintException is unchecked, so declaring it does not force callers to catch a
     * constraint violation.
     */
    public void addStaffMember(StaffMember staffMember) throws SQLiteConstraintException;

    /**
     * Keyed by terminal id and hashedCardNumber, while retrieveStaffMember takes cardNumber. Do
     * not pass one form where the other is expected.
     */
    public void updateStaffMember(StaffMember staffMember, long terminalId, String hashedCardNumber);

    public void removeStaffMember(long terminalId, String hashedCardNumber);

    public void setPinDigitEnteredListener(PinDigitEnteredListener pinDigitEnteredListener);

    public void setGratuityListener(GratuityListener gratuityListener);

    public void setAdditionalDataListener(AdditionalDataListener additionalDataListener);

    public void setReferralListener(ReferralListener referralListener);

    public void setDynamicCurrencyConversionListener(DynamicCurrencyConversionListener dynamicCurrencyConversionListener);
    
    public void setSignatureListener(SignatureListener signatureListener);
    
    public Payment getPaymentByTenderReference(String tenderReference);
    
    public List<Payment> getPayments();

    public StaffMember retrieveAdmin();

    /**
     * Unlike initiateTransaction, it declares no NoDefaultDeviceException.
     */
    public void initiateCashTransaction(TransactionRequest transactionRequest, CashTransactionListener listener) throws InvalidTransactionRequestException, AlreadyProcessingTransactionException, IOException;

    void setServerMode(ServerMode serverMode);

    ServerMode getServerMode();

    Context getContext();

    String getMerchantAccountCode();

    String getOffline();

    boolean isCancelTransactionRequested();

    void setPrintReceiptListener(PrintReceiptListener printReceiptListener);

    boolean needsToSyncDevice();

    String getAppName();
}
