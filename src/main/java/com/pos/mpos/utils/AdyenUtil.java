/*
 * Wraps the Adyen terminal library in static helpers that register the library, cache its
 * interface, register the merchant account, add a terminal and start card transactions.
 * registerAdyenLibrary must run before getAdyenLibrary can return a non-null interface, and the
 * other helpers call straight through that interface. Starting a transaction also installs a
 * receipt-print callback. That callback connects to the app's printer and prints, then blocks for
 * up to ten seconds on a shared latch before it answers the terminal. Failures are logged to
 * Crashlytics, and a transaction that fails to start is ended through its own listener on the main
 * thread.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adyen.library.AddDeviceListener;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.AppInfo;
import com.adyen.library.DeviceInfo;
import com.adyen.library.RegistrationCompleteListener;
import com.adyen.library.ServerMode;
import com.adyen.library.TransactionListener;
import com.adyen.library.TransactionRequest;
import com.adyen.library.callbacks.PinDigitEnteredListener;
import com.adyen.library.callbacks.PrintReceiptListener;
import com.adyen.library.callbacks.PrintReceiptRequest;
import com.adyen.library.callbacks.PrintReceiptResponse;
import com.adyen.library.exceptions.AlreadyAddingDeviceException;
import com.adyen.library.exceptions.AlreadyProcessingTransactionException;
import com.adyen.library.exceptions.AlreadyRegisteredException;
import com.adyen.library.exceptions.AlreadyRegisteringAppException;
import com.adyen.library.exceptions.AppAlreadyRegisteredException;
import com.adyen.library.exceptions.AppNotRegisteredException;
import com.adyen.library.exceptions.DeviceAlreadyAddedException;
import com.adyen.library.exceptions.InvalidRequestException;
import com.adyen.library.exceptions.InvalidTransactionRequestException;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.adyen.AdyenPrintDialogFragment;
import com.pos.mpos.shop.payment.OrderHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdyenUtil {

    private static final String TAG = "AdyenUtil";
    /**
     * This is cached after the first successful LibraryReal.getLib. It stays null while the
     * library is unregistered, so each getAdyenLibrary call retries until registration has
     * happened.
     */
    private static AdyenLibraryInterface mAdyenLibrary = null;
    /**
     * The print and connect callbacks count this down once per print request. A CountDownLatch
     * cannot be reset, so onPrintReceiptRequested swaps in a new one each time.
     */
    private static CountDownLatch printLatch = new CountDownLatch(1);
    /**
     * registerMerchant applies this mode to the library before it calls registerApp.
     */
    private static ServerMode SERVERMODE = ServerMode.LIVE;

    private AdyenUtil() {
    }

    public static void registerAdyenLibrary(Context context) {
        try {
            // The app name from resources is the name given to the library.
            // AlreadyRegisteredException is swallowed, so calling this on every start does no
            // harm.
            LibraryReal.registerLib(context, context.getString(R.string.app_name));
        } catch (AlreadyRegisteredException e) {
            /*Adyen terminal sdk registered already*/
        }
    }

    @Nullable
    public static AdyenLibraryInterface getAdyenLibrary() {
        //Function to get the adyen library object
        if (mAdyenLibrary == null) {
            try {
                // getLib throws NotYetRegisteredException before registerLib has run. That case is
                // logged, null is returned and the field stays null.
                mAdyenLibrary = LibraryReal.getLib();
            } catch (NotYetRegisteredException e) {
                Crashlytics.log(Log.ERROR, TAG, "Failed to get AdyenLibraryInterface, the library must be registered first");
                Crashlytics.logException(e);
            }
        }
        return mAdyenLibrary;
    }

    public static void initiateTransaction(Activity activity, @NonNull TransactionRequest transactionRequest, TransactionListener transactionListener, PinDigitEnteredListener pinDigitEnteredListener) {
        //Initiate transaction on the adyen terminal
        try { //set print receipt listener
            // The print listener is set before the transaction starts, so a receipt request raised
            // during the transaction reaches it. The activity is captured for the printer
            // connection and the error dialogs.
            setPrintReceiptListener(activity);
            //set pin digit listener
            getAdyenLibrary().setPinDigitEnteredListener(pinDigitEnteredListener);
            // The result arrives later through transactionListener. The catch blocks below cover
            // only a transaction that could not be started.
            getAdyenLibrary().initiateTransaction(transactionRequest, transactionListener);
        } catch (InvalidTransactionRequestException ex) {
            Crashlytics.log(Log.ERROR, TAG, "Invalid transaction request: ");
            Crashlytics.logException(ex);
            reportTransactionError(transactionListener, "Invalid transaction request");
        } catch (AlreadyProcessingTransactionException ex) {
            // In this branch the listener is not called, unlike the other three failure branches,
            // which end the transaction through reportTransactionError.
            Crashlytics.log(Log.ERROR, TAG, "Transaction failed, that transaction already processed: ");
            Crashlytics.logException(ex);
        } catch (NoDefaultDeviceException ex) {
            Crashlytics.log(Log.ERROR, TAG, "Transaction failed, first set default terminal device, then try again: ");
            Crashlytics.logException(ex);
            reportTransactionError(transactionListener, "Transaction failed, first set default terminal device, then try again");
        } catch (IOException ex) {
            Crashlytics.log(Log.ERROR, TAG, "Transaction failed, network issues: ");
            Crashlytics.logException(ex);
            reportTransactionError(transactionListener, "Transaction failed, network issues");
        }

    }

    // the transaction didn't start: its listener ends it, after the screen's pending work (the payment dialog shown first)
    private static void reportTransactionError(final TransactionListener transactionListener, final String message) {
        // The listener receives ERROR with the message, a null third argument and an empty map, so
        // any listener must handle a null there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                transactionListener.onTransactionComplete(TransactionListener.CompletedStatus.ERROR, message, null, new HashMap<String, String>());
            }
        });
    }

    private static RegistrationCompleteListener createRegistrationCompleteListener() {
        return new RegistrationCompleteListener() {
            @Override
            public void onRegistrationComplete(CompletedStatus status, AppInfo appInfo, String statusMessage) {
                // Every registration result is written to logcat, whatever its status.
                Log.i(TAG, "statusCode: " + status + ", statusMessage: " + statusMessage);
                switch (status) {
                    // OK, no-network and bad-credential results go only to logcat. Any other
                    // status is also sent to Crashlytics.
                    case OK:
                    case ERROR_NONETWORK:
                    case ERROR_BADCREDENTIALS:
                        break;
                    default:
                        Crashlytics.log(Log.ERROR, TAG, "statusCode: " + status + ", statusMessage: " + statusMessage);
                }
            }
        };
    }

    public static void registerMerchant(AdyenLoginDetails adyenLoginDetails) {
        AdyenLibraryInterface mAdyenLibrary = getAdyenLibrary();
        // The server mode must be set before registerApp. The registration outcome comes back
        // asynchronously through the listener, and the caught exceptions mean the request was
        // never started.
        mAdyenLibrary.setServerMode(SERVERMODE);
        try {
            mAdyenLibrary.registerApp(adyenLoginDetails.getMerchantCode(), adyenLoginDetails.getUsername(), adyenLoginDetails.getPassword(), createRegistrationCompleteListener());
        } catch (AppAlreadyRegisteredException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (AlreadyRegisteringAppException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (InvalidRequestException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public static void addDevice(@NonNull DeviceInfo deviceInfo, AddDeviceListener addDeviceListener) {
        Log.d(TAG, "addDevice() called with: deviceInfo = [" + deviceInfo + "]");
        try {
            // The listener comes first and the device second, the opposite order from this
            // method's parameters. None of the exceptions are rethrown, and the final catch takes
            // anything else, so the caller learns of a failure only if the listener reports it.
            getAdyenLibrary().addDevice(addDeviceListener, deviceInfo);
        } catch (DeviceAlreadyAddedException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (AlreadyAddingDeviceException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (AppNotRegisteredException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public static void registerBluetoothTerminal(String macAddress, String terminalName) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setConnectionType((short) 2);
        deviceInfo.setFriendlyName(terminalName);
        deviceInfo.setDeviceId(macAddress);
    }

    private static void setPrintReceiptListener(final Activity activity) {
        getAdyenLibrary().setPrintReceiptListener(new PrintReceiptListener() {
            @Override
            public PrintReceiptResponse onPrintReceiptRequested(PrintReceiptRequest printReceiptRequest) {
                // The callbacks below capture this response and set its status, and the wait
                // further down returns it to the library.
                final PrintReceiptResponse response = new PrintReceiptResponse();
                // fresh latch for every print request
                printLatch = new CountDownLatch(1);
                Log.i(TAG, response.toString());
                Log.i(TAG, printReceiptRequest.concatFields());
                // The terminal's receipt request is stored on the current order, which the Print
                // call below can then use.
                OrderHandler.getCurrentOrder().setPrintReceiptRequest(printReceiptRequest);
                // The value 6 is passed here and to connectToCurrentPrinter and Print. If no
                // supporting printer is found, Objects.requireNonNull below throws before any
                // latch is counted down.
                Printer adyenPrinter = PrinterUtil.getSupportingPrinter(VenueApp.getAppContext(), 6);
                //Connect to the printer
                PrinterUtil.connectToCurrentPrinter(activity, 6, new PrinterUtil.NotificationSettings(), false, Objects.requireNonNull(adyenPrinter).new ConnectCallBack() {
                    @Override
                    public void onConnectSuccess() {
                        super.onConnectSuccess();
                        // Printing starts only after the connection succeeds. Success marks the
                        // response Printed and releases the waiting thread.
                        PrinterUtil.Print(6, new PrinterUtil.NotificationSettings(),
                                new Printer.PrintStatus() {
                                    @Override
                                    public void onPrintSuccess() {
                                        response.setStatus(com.adyen.posregister.PrintReceiptResponse.Status.Printed);
                                        printLatch.countDown();
                                    }

                                    @Override
                                    public void onPrintFailed(ErrorCodes.PrintErrors error) {
                                        { /*Failed to print*/
                                            // A print failure marks the response Error and shows
                                            // the Adyen print dialog on the captured activity
                                            // before it releases the latch.
                                            response.setStatus(com.adyen.posregister.PrintReceiptResponse.Status.Error);
                                            AdyenPrintDialogFragment dialog = new AdyenPrintDialogFragment();
                                            dialog.show(activity.getFragmentManager(), TAG);
                                            printLatch.countDown();
                                        }
                                    }
                                }, true, activity);
                    }

                    @Override
                    public void onConnectFailed(ErrorCodes.ConnectErrors errorCode) {
                        super.onConnectFailed(errorCode);
                        { /*Failed to connect*/
                            // A failed connection is handled like a failed print: the status is
                            // Error, the same dialog is shown and the latch is released.
                            response.setStatus(com.adyen.posregister.PrintReceiptResponse.Status.Error);
                            AdyenPrintDialogFragment dialog = new AdyenPrintDialogFragment();
                            dialog.show(activity.getFragmentManager(), TAG);
                            printLatch.countDown();
                        }
                    }
                });

                try {
                    // If a callback fires within 3 seconds, the status it set is returned. If none
                    // fires within 10 seconds, Error is returned, even if the print finishes
                    // later.
                    if (printLatch.await(10, TimeUnit.SECONDS)) {
                        Log.i(TAG, response.toString());
                        return response;
                    } else {
                        Log.i(TAG, response.toString());
                        response.setStatus(com.adyen.posregister.PrintReceiptResponse.Status.Error);
                        return response;
                    }
                } catch (InterruptedException e) {
                    // When the wait is interrupted, the terminal is answered with Error and the
                    // interruption is logged.
                    response.setStatus(com.adyen.posregister.PrintReceiptResponse.Status.Error);
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    return response;
                }
            }
        });
    }

    /**
     * This returns true only when connectDevice returns without throwing. A network error or the
     * lack of a default device gives false after logging.
     */
    private boolean connectToDefaultTerminal() {
        //Connect to the default terminal device
        try {
            getAdyenLibrary().connectDevice();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (NoDefaultDeviceException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * This holds the merchant code, username and password that registerMerchant passes to
     * registerApp, and each can be replaced through its setter.
     */
    public static class AdyenLoginDetails {
        private String merchantCode = "YOUR_MERCHANT_CODE";
        private String username = "YOUR_USERNAME";
        private String password = "YOUR_PASSWORD";

        public String getMerchantCode() {
            return merchantCode;
        }

        public void setMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
