/*
 * Resolves which configured printer serves each print type, connects to printers with optional
 * dialogs and notifications, and runs the auto-print sequence after an order. loadPrinters fills
 * the static currentPrinters map from the user's local preferences whenever the map is empty, and
 * getSupportingPrinter, Print and the connect helpers read from that map. checkAutoPrint resets
 * the shared static PrintTask from the selected POS point's settings and calls checkPrintStatus,
 * which starts one print at a time, receipt before ticket. Each print callback records the outcome
 * in the PrintTask and calls checkPrintStatus again. Once every requested item has an outcome,
 * checkPrintStatus leaves the activity for the scanner, the sell screen or the order-completed
 * screen, and closes the status dialog.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.PrinterFragment;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PrinterUtil {
    private static final String TAG = "PrinterUtil";
    /**
     * Local preferences of the user, cached by the first loadPrinters call that finds them and
     * reused by every later call without being read again from UserManager.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Printer for each print type key, as listed in loadPrinters. Insertion order fixes the order
     * in which connectToCurrentPrinters connects them. A value is null when the stored id found no
     * printer, which is why callers check for null.
     */
    private static Map<Integer, Printer> currentPrinters = new LinkedHashMap<>();
    /**
     * Notification id used for every printer connection status notification posted by
     * connectWithNotification.
     */
    public static int NOTIFICATION_ID_PRINTER_CONNECTION_STATUS = 2346;
    /**
     * Single shared auto-print state: checkAutoPrint replaces it and the print callbacks mutate
     * it, so only one auto-print run can be tracked at a time.
     */
    private static PrintTask printTask = new PrintTask();
    /**
     * Full-screen dialog opened by showProgressBar and closed by dismissProgressBar. The
     * connecting and printing dialogs are separate local instances.
     */
    private static ProgressBarDialog progressBarDialog;
    /**
     * Starts a connect for every mapped printer except the shift printer, each on its own thread,
     * loading the map first if it is empty. Keys 2 and 6 are filled from the same receipt
     * preference, so a connect is issued under each of them. Results are reported only through
     * notificationSettings, since each call gets an empty callback.
     */
    public static void connectToCurrentPrinters(final Activity activity, final NotificationSettings notificationSettings, final boolean useNativeImplementation) {
        if (currentPrinters.isEmpty()) {
            loadPrinters(activity);
        }
        for (Map.Entry<Integer, Printer> entry : currentPrinters.entrySet()) {
            // the shift printer (type 3) is not connected here
            if(entry.getKey() == 3 ) {
                continue;
            }
            Printer printer = entry.getValue();
            if (printer != null) {


                // a callback of its own: printer.connectCallBack is the last connect's (a print's, which printed again)
                connectWithNotification(printer, activity, notificationSettings, useNativeImplementation, printer.new ConnectCallBack() {});
            }

        }
    }

    public static Map<Integer, Printer> getCurrentPrinters() {
        return currentPrinters;
    }
    /**
     * Shows the "checking printer status" dialog over the activity and keeps it in the static
     * field. It does nothing for a null or destroyed activity, since a dialog cannot be shown on a
     * destroyed activity.
     */
    public static void showProgressBar(Activity activity)
    {
        if(activity==null || activity.isDestroyed())
            return;
        progressBarDialog=new ProgressBarDialog(activity);
            if (activity==null||activity.isDestroyed())
                return;
              progressBarDialog.showLoadingDialogFull(activity.getString(R.string.checking_printer_status),activity.getString(R.string.progress_dialog_please_wait));


    }
    /**
     * Closes the shared dialog only while it is showing. The field is cleared only in that case.
     */
    public static void dismissProgressBar() {
        if (progressBarDialog!=null&&progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    /**
     * Starts the post-order auto-print run. It shows the status dialog, replaces the shared
     * PrintTask with a fresh one, and turns on the receipt and ticket requests whose POS point
     * setting equals 1. The returned task is the shared one, which the print callbacks keep
     * updating after this method returns.
     */
    public static PrintTask checkAutoPrint(final Activity activity) {
        Log.e("dismiss progress bar", "step 3"+System.currentTimeMillis());
        showProgressBar(activity);
      setPrintTask( new PrinterUtil.PrintTask());

        final SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        Log.e("dismiss progress bar", "step 4"+System.currentTimeMillis());
        // With no selected POS point, no user, or no POS point settings on the user, nothing is
        // printed and the empty task (shouldAutoPrint false) is returned. checkPrintStatus is not
        // called on this path, so no navigation happens.
        if (selectedPosPoint == null || UserManager.getUser() == null || UserManager.getUser().getPosPointSettingList() == null || UserManager.getUser().getPosPointSettingList().size() <= 0) {
            dismissProgressBar();
            return getPrintTask();
        }
        // A setting value of 1L turns the item on; any other value leaves it off.
        if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1L) {
            getPrintTask().setShouldAutoPrint(true);
            getPrintTask().setPrintReceipt(true);
        }
        if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1L) {
            getPrintTask().setShouldAutoPrint(true);
            getPrintTask().setPrintTicket(true);
        }

        // With neither setting equal to 1, the fresh task is already finished, because every term
        // of printTaskFinished holds when printTicket and printReceipt are false. checkPrintStatus
        // then navigates right away; otherwise it starts the first print.
        PrinterUtil. checkPrintStatus(activity);
        return getPrintTask();
    }

    /**
     * Prints a ticket (type 1) with the printing dialog, switching to the UI thread in both
     * callbacks. If receipt auto-print is set on the given POS point, the receipt follows;
     * otherwise the task is checked again. A failed ticket is recorded with its error before
     * continuing, so it does not stop the receipt.
     */
    private static void autoPrintTicket(final Activity activity, final SelectedPosPoint selectedPosPoint) {
        final Printer printer = PrinterUtil.getSupportingPrinter(activity, 1);
        Objects.equals(printer.getPrinterModel(), Printer.PrinterModel.BOCA);
        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.setShowFailed(false);
        notificationSettings.setShowSuccess(false);
        notificationSettings.setShowTaskDialog(true);
        notificationSettings.setNotificationType(NotificationSettings.NotificationType.TOAST);
        PrinterUtil.Print(1, notificationSettings, Objects.requireNonNull(printer).new PrintCallBack() {
            @Override
            public void onPrintSuccess() {
                super.onPrintSuccess();
                Log.i("Printer", "Print ticket success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For A4 and BOCA printers, a successful print leaves ticketPrinted unset.
                        if (printer.getPrinterModel() != Printer.PrinterModel.A4 && printer.getPrinterModel() != Printer.PrinterModel.BOCA) {
                            getPrintTask().setTicketPrinted(true);
                        }

                        // Uses the POS point passed in, not a fresh read from preferences.
                        if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1L) {
                            getPrintTask().setShouldAutoPrint(true);
                            getPrintTask().setPrintReceipt(true);
                            PrinterUtil.autoPrintReceipt(activity);

                        } else {

                            PrinterUtil.checkPrintStatus(activity);


                        }
                    }
                });
            }

            @Override
            public void onPrintFailed(final ErrorCodes.PrintErrors printError) {
                super.onPrintFailed(printError);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPrintTask().setTicketFailed(true);
                        getPrintTask().addErrorCode(printError);
                        if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1L) {
                            getPrintTask().setShouldAutoPrint(true);
                            getPrintTask().setPrintReceipt(true);
                            PrinterUtil.autoPrintReceipt(activity);

                        } else {

                            PrinterUtil.checkPrintStatus(activity);
                        }
                    }
                });
                Log.e("Printer", "Print ticket failed");
            }
        }, true, activity);
    }

    public static PrintTask getPrintTask() {
        return printTask;
    }

    public static void setPrintTask(PrintTask printTask) {
        PrinterUtil.printTask = printTask;
    }

    /**
     * Picks the next step of the auto-print run from the shared PrintTask and the selected POS
     * point. When every requested item has an outcome, it navigates away. Otherwise it starts at
     * most one print, whose callback calls back here, so the method runs once per completed print
     * until the task is finished.
     */
    private static void checkPrintStatus(Activity activity) {


        // Read again on every call, so a settings change between prints is seen by the next step.
        final SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        // Finished means each of ticket and receipt is not requested, printed or failed.
        if (PrinterUtil.getPrintTask().printTaskFinished()) {


            // Skipping the completion screen needs the POS point setting to be off and every
            // requested print to have succeeded. Any failure, e.g. ticket failed with receipt
            // printed, goes to OrderCompletedActivity instead.
            if (!selectedPosPoint.getPosPointSettings().getGeneral_settings().isShow_order_complete_screen() && PrinterUtil.getPrintTask().printSuccessful()) {
                // A pending voucher exception sends the user back to the scanner. The exception
                // data is cleared first, so a later check does not find it set.
                if (PrioScannerFragment.VoucherException.voucherException) {

                    PrioScannerFragment.VoucherException.clearExceptionData();
                    activity.startActivity(new Intent(activity, PrioScanner.class));
                    activity.finish();
                } else {
                    // Marks the order as completed in preferences before returning to the sell
                    // screen.
                    Prefs.with(activity).save(activity.getString(R.string.pref_key_is_order_completed), true);
                    activity.startActivity(new Intent(activity, SellTicketActivity.class));
                    activity.finish();
                }
            } else {
                Intent intent = new Intent(activity, OrderCompletedActivity.class);
                Bundle bundle = new Bundle();
                // The current order's id and the connectivity result are passed as extras to the
                // completion screen.
                bundle.putString("orderId", OrderHandler.getCurrentOrder().getOrderId());
                bundle.putBoolean("isOnlineOrder", NetworkUtil.getConnectivityStatusString(activity));
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
            // The status dialog is closed only after the next activity has been started.
            dismissProgressBar();
        } else {
            // The receipt goes first: it is printed when receipt auto-print is on and the receipt
            // has no outcome yet. Only after that does the ticket branch apply.
            if (selectedPosPoint != null && (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1L || selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1L)) {
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1L && !PrinterUtil.getPrintTask().isReceiptPrinted() && !PrinterUtil.getPrintTask().isReceiptFailed()) {
                    if (PrinterUtil.getPrintTask().isReceiptPrinted()) {

                        if (!selectedPosPoint.getPosPointSettings().getGeneral_settings().isShow_order_complete_screen() && PrinterUtil.getPrintTask().printSuccessful()) {
                            if (PrioScannerFragment.VoucherException.voucherException) {

                                PrioScannerFragment.VoucherException.clearExceptionData();
                                activity.startActivity(new Intent(activity, PrioScanner.class));
                                activity.finish();
                            } else {
                                Prefs.with(activity).save(activity.getString(R.string.pref_key_is_order_completed), true);
                                activity.startActivity(new Intent(activity, SellTicketActivity.class));
                                activity.finish();
                            }
                        } else {
                            Intent intent = new Intent(activity, OrderCompletedActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", OrderHandler.getCurrentOrder().getOrderId());
                            bundle.putBoolean("isOnlineOrder", NetworkUtil.getConnectivityStatusString(activity));
                            intent.putExtras(bundle);

                            activity.startActivity(intent);
                            activity.finish();
                        }
                        dismissProgressBar();
                    } else {
                        // Starts the receipt print. Its callback records the outcome and calls
                        // this method again, which can then reach the ticket branch.
                        PrinterUtil.autoPrintReceipt(activity);
                    }
                } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1L && !PrinterUtil.getPrintTask().isTicketPrinted() && !PrinterUtil.getPrintTask().isTicketFailed()) {
                    if (PrinterUtil.getPrintTask().isTicketPrinted()) {
                        if (!selectedPosPoint.getPosPointSettings().getGeneral_settings().isShow_order_complete_screen() && PrinterUtil.getPrintTask().printSuccessful()) {
                            if (PrioScannerFragment.VoucherException.voucherException) {

                                PrioScannerFragment.VoucherException.clearExceptionData();
                                activity.startActivity(new Intent(activity, PrioScanner.class));
                                activity.finish();
                            } else {
                                Prefs.with(activity).save(activity.getString(R.string.pref_key_is_order_completed), true);
                                activity.startActivity(new Intent(activity, SellTicketActivity.class));
                                activity.finish();
                            }
                        } else {
                            Intent intent = new Intent(activity, OrderCompletedActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", OrderHandler.getCurrentOrder().getOrderId());
                            bundle.putBoolean("isOnlineOrder", NetworkUtil.getConnectivityStatusString(activity));
                            intent.putExtras(bundle);

                            activity.startActivity(intent);
                            activity.finish();
                        }
                        dismissProgressBar();
                    } else {
                        // Starts the ticket print through the single-argument overload, which does
                        // not connect the printer first.
                        PrinterUtil.autoPrintTicket(activity);
                    }
                } else {

                    // Auto-print is set, but no item it is set for is waiting for an outcome, so
                    // the completion screen is opened directly.
                    Intent intent = new Intent(activity, OrderCompletedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", OrderHandler.getCurrentOrder().getOrderId());
                    bundle.putBoolean("isOnlineOrder", NetworkUtil.getConnectivityStatusString(activity));
                    intent.putExtras(bundle);

                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                // With no selected POS point or no auto-print setting, the receipt is tried first
                // and then the ticket, decided by outcome alone.
                if (!PrinterUtil.getPrintTask().isReceiptPrinted() && !PrinterUtil.getPrintTask().isReceiptFailed()) {
                    PrinterUtil.autoPrintReceipt(activity);
                } else if (!PrinterUtil.getPrintTask().isTicketPrinted() && !PrinterUtil.getPrintTask().isTicketFailed()) {
                    PrinterUtil.autoPrintTicket(activity);
                } else {
                    // Reached only when both items already have an outcome. The task is logged as
                    // JSON for diagnosis.
                    Crashlytics.log(Log.ERROR, TAG, "CHECK CASE: " + new Gson().toJson(printTask));
                }
            }
        }
    }


    /**
     * Prints a ticket (type 1) without a printing dialog, records success or the error code on the
     * UI thread, then checks the task again. If the ticket printer is not connected, Print reports
     * error code -1, which is recorded as a ticket failure.
     */
    private static void autoPrintTicket(final Activity activity) {
        final Printer printer = PrinterUtil.getSupportingPrinter(activity, 1);

        Objects.equals(printer.getPrinterModel(), Printer.PrinterModel.BOCA);
        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.setShowFailed(false);
        notificationSettings.setShowSuccess(false);
        notificationSettings.setShowTaskDialog(true);
        notificationSettings.setNotificationType(NotificationSettings.NotificationType.TOAST);
        PrinterUtil.Print(1, notificationSettings, Objects.requireNonNull(printer).new PrintCallBack() {
            @Override
            public void onPrintSuccess() {
                super.onPrintSuccess();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPrintTask().setTicketPrinted(true);
                        PrinterUtil.checkPrintStatus(activity);
                    }
                });

                Log.i("Printer", "Print ticket success");
            }

            @Override
            public void onPrintFailed(final ErrorCodes.PrintErrors printError) {
                super.onPrintFailed(printError);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPrintTask().setTicketFailed(true);
                        getPrintTask().addErrorCode(printError);
                        PrinterUtil.checkPrintStatus(activity);
                    }
                });

                Crashlytics.log(Log.ERROR, TAG, "Print ticket failed");
            }
        }, false , activity);
    }

    /**
     * Prints a receipt (type 2) and records the outcome on the UI thread before checking the task
     * again. The printer argument only supplies the outer instance for the callback; Print looks
     * the printer up again by type from currentPrinters.
     */
    private static void printReceipt(final Printer printer, final NotificationSettings notificationSettings, final Activity activity) {
        PrinterUtil.Print(2, notificationSettings, Objects.requireNonNull(printer).new PrintCallBack() {
            @Override
            public void onPrintSuccess() {
                super.onPrintSuccess();
                // Switches to the UI thread because Print can call back on its own background
                // thread, and checkPrintStatus starts activities.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPrintTask().setReceiptPrinted(true);
                        PrinterUtil.checkPrintStatus(activity);
                    }
                });

                Log.i("Printer", "Print receipt success");
            }

            @Override
            public void onPrintFailed(
                    final ErrorCodes.PrintErrors printError) {
                super.onPrintFailed(printError);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPrintTask().setReceiptFailed(true);
                        getPrintTask().addErrorCode(printError);
                        PrinterUtil.checkPrintStatus(activity);
                    }
                });
                Crashlytics.log(Log.ERROR, TAG, "Print receipt failed");
            }
        }, false, activity);
    }

    /**
     * Makes sure the receipt printer is connected before printing. An unconnected printer is
     * connected first, with the native implementation flag set to true, and the receipt prints on
     * success. A failed connect is recorded as a receipt failure with its error.
     */
    private static void autoPrintReceipt(final Activity activity) {

        Printer printer = PrinterUtil.getSupportingPrinter(activity, 2);


        final NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.setShowFailed(false);
        notificationSettings.setShowSuccess(false);
        notificationSettings.setShowTaskDialog(true);
        notificationSettings.setNotificationType(NotificationSettings.NotificationType.TOAST);


        if (printer != null && !printer.isConnected()) {
            printer.connect(activity, true, Objects.requireNonNull(printer).new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();
                    PrinterUtil.printReceipt(printer, notificationSettings, activity);
                }

                @Override
                public void onConnectFailed(ErrorCodes.ConnectErrors errors) {
                    super.onConnectFailed(errors);
                    PrinterUtil.getPrintTask().setReceiptFailed(true);

                    PrinterUtil.getPrintTask().addErrorCode(errors);
                    PrinterUtil.checkPrintStatus(activity);
                }
            });
        } else if (printer != null) {
            PrinterUtil.printReceipt(printer, notificationSettings, activity);
        } else {
            // A missing printer counts as a failed receipt, without an error code. For example,
            // with no user preferences, loadPrinters maps only types 1 and 7, so type 2 resolves
            // to null.
            PrinterUtil.getPrintTask().setReceiptFailed(true);
            PrinterUtil.checkPrintStatus(activity);
        }
    }


    /**
     * Returns the printer mapped to the print type, loading the map first when it is empty. The
     * result is null for a type with no entry or for one whose stored id found no printer.
     */
    public static Printer getSupportingPrinter(Context context, int type) {
        if (currentPrinters.isEmpty()) {
            loadPrinters(context);
        }
        return currentPrinters.get(type);
    }

    /**
     * Connects one printer on a new thread and wraps the caller's callback. The wrapper closes the
     * optional connecting dialog, builds a status message, forwards the result, and, if asked,
     * shows a toast or snackbar plus a system notification. With a null or destroyed activity it
     * returns without connecting.
     */
    public static void connectWithNotification(final Printer printer, final Activity activity, final NotificationSettings notificationSettings, final boolean useNativeImplementation, final Printer.ConnectCallBack connectCallBack) throws NullPointerException {
        // A local dialog, so concurrent connects, e.g. from connectToCurrentPrinters, each close
        // their own.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(activity);
        if (notificationSettings.isShowTaskDialog()) {

            if(activity==null || activity.isDestroyed())
                return;
            progressBarDialog.showLoadingDialogSimple(activity.getString(R.string.title_connecting));
        }


        if(activity==null || activity.isDestroyed())
            return;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepares a Looper so that code run on this background thread can create a
                    // Handler.
                    Looper.prepare();
                    printer.connect(activity, useNativeImplementation, printer.new ConnectCallBack() {
                        // Set by the result callback before showNotification reads it.
                        String message;

                        @Override
                        public void onConnectSuccess() {
                            super.onConnectSuccess();
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                            if (printer != null && printer.getName() != null && activity!=null && !activity.isDestroyed()) {
                                message = String.format("%s: %s", activity.getString(R.string.printer_connected_to), printer.getName());
                            } else {

                                message = String.format("%s: %s", activity.getString(R.string.printer_connected_to), "");
                            }
                            Log.i(TAG, message);
                            // The caller's callback is invoked before any notification is shown.
                            connectCallBack.onConnectSuccess();
                            if (notificationSettings.isShowSuccess()) {
                                showNotification();
                            }
                        }

                        // Does nothing for PrinterModel.NONE or an absent or destroyed activity.
                        // Otherwise, on the UI thread, it shows the message as a toast or snackbar
                        // per the settings and posts a notification under the shared status id
                        // that opens the printer settings screen.
                        private void showNotification() {
                            if (printer.getPrinterModel() == Printer.PrinterModel.NONE || activity==null || activity.isDestroyed()) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (notificationSettings.getNotificationType() == NotificationSettings.NotificationType.TOAST) {
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    } else if (notificationSettings.getNotificationType() == NotificationSettings.NotificationType.SNACKBAR) {

                                        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
                                    }
                                    Intent intent = new Intent(activity, SettingsActivity.class);
                                    intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PrinterFragment.class.getName());
                                    NotificationUtil.createNotification(activity, NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID, printer.getName(), message, null, NOTIFICATION_ID_PRINTER_CONNECTION_STATUS, 0, intent);
                                }
                            });

                        }

                        @Override
                        public void onConnectFailed(ErrorCodes.ConnectErrors errors) {
                            super.onConnectFailed(errors);

                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                            if (printer != null && printer.getName() != null && activity!=null && !activity.isDestroyed()) {
                                message = String.format("%s: %s", activity.getString(R.string.printer_connected_to_failed), printer.getName());
                            } else {

                                message = String.format("%s: %s", activity.getString(R.string.printer_connected_to_failed), "");
                            }

                            if (notificationSettings.isShowFailReason()) {
                                // The failure reason is appended after a line break: the message,
                                // then "\n", then errors.getMessage().
                                message += String.format("%s%s", '\n', errors.getMessage());
                            }
                            Crashlytics.log(Log.ERROR, TAG, message);
                            connectCallBack.onConnectFailed(errors);
                            if (notificationSettings.isShowFailed()) {
                                showNotification();
                            }
                        }
                    });
                }
            }).start();
        }


    public static void connectToCurrentPrinter(final Activity activity, final int type, final NotificationSettings notificationSettings, final boolean useNativeImplementation, Printer.ConnectCallBack connectCallBack) {
        connectWithNotification(getSupportingPrinter(activity, type), activity, notificationSettings, useNativeImplementation, connectCallBack);
    }
    /**
     * Prints the given type on a new thread. The printing dialog appears only when showProgressBar
     * is true and the activity is alive. If the printer is connected, the printer's handler for
     * that type prints, and both results are forwarded to printCallBack, which may be null, and
     * then close the dialog.
     */
    public static void Print(final int type, final NotificationSettings notificationSettings, @Nullable final Printer.PrintStatus printCallBack, boolean showProgressBar,Activity activity) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                final ProgressBarDialog progressBarDialog = new ProgressBarDialog(activity);
                if (showProgressBar&&activity!=null&&!activity.isDestroyed()) {
                        progressBarDialog.showLoadingDialogSimple(activity.getString(R.string.title_printing));
                    }

                // Read without loading the map. The callers in this class go through
                // getSupportingPrinter first, which fills it.
                Printer printer = currentPrinters.get(type);
                if (printer.isConnected()) {
                    // Uses the printer's own map from print type to the handler that prints that
                    // document.
                    printer.getPrinterTypes().get(type).print(Objects.requireNonNull(printer).new PrintCallBack() {
                        @Override
                        public void onPrintSuccess() {
                            super.onPrintSuccess();

                            if (printCallBack != null) {
                                printCallBack.onPrintSuccess();
                            }
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }

                        }

                        @Override
                        public void onPrintFailed(ErrorCodes.PrintErrors errors) {
                            super.onPrintFailed(errors);

                            if (printCallBack != null) {
                                printCallBack.onPrintFailed(errors);
                            }
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                        }
                    });
                } else {
                    // When the printer is not connected, the caller is told the print failed with
                    // error code -1, on this background thread.
                    Crashlytics.log(Log.ERROR,TAG,"Print called while printer was not connected!");
                    if (printCallBack != null) {
                        printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
                    }
                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }

            }
        }).start();

    }

    /**
     * Rebuilds currentPrinters from the logged-in user's local preferences, or with a fallback
     * when there are none. commit writes synchronously, so the lookups below already read the
     * reset values.
     */
    public static void loadPrinters(Context context) {

        User user = UserManager.getUser();
        if(user!=null&&UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null)
        {
            if (sharedPreferences == null)
                sharedPreferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            // Any stored selection containing "printer" is replaced by "1", the same value used as
            // default when no selection is stored.
            if(sharedPreferences.getString(context.getString(R.string.pref_key_printer_ticket_selected), "1").contains("printer"))
            {
                sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_ticket_selected), "1").commit();
            }
            if(sharedPreferences.getString(context.getString(R.string.pref_key_printer_receipt_selected), "1").contains("printer"))
            {
                sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_receipt_selected), "1").commit();
            }
            if(sharedPreferences.getString(context.getString(R.string.pref_key_printer_receipt_selected), "1").contains("printer"))
            {
                sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_receipt_selected), "1").commit();
            }
            if(sharedPreferences.getString(context.getString(R.string.pref_key_printer_cancel_receipt_selected), "1").contains("printer"))
            {
                sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_cancel_receipt_selected), "1").commit();
            }
            if(sharedPreferences.getString(context.getString(R.string.pref_key_printer_shift_selected), "1").contains("printer"))
            {
                sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_shift_selected), "1").commit();
            }
            if(sharedPreferences.getString(context.getString(R.string.pref_key_printer_supplier_receipt_selected), "1").contains("printer"))
            {
                sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_supplier_receipt_selected), "1").commit();
            }
            // printer types: 1 ticket, 2 and 6 receipt, 4 cancel receipt, 3 shift, 7 supplier receipt
            currentPrinters.clear();
            // Types 2 and 6 both read the receipt selection, so they get the same lookup result.
            currentPrinters.put(1, Printers.getPrinters().get(sharedPreferences.getString(context.getString(R.string.pref_key_printer_ticket_selected), "1")));
            currentPrinters.put(2, Printers.getPrinters().get(sharedPreferences.getString(context.getString(R.string.pref_key_printer_receipt_selected), "1")));
            currentPrinters.put(6, Printers.getPrinters().get(sharedPreferences.getString(context.getString(R.string.pref_key_printer_receipt_selected), "1")));
            currentPrinters.put(4, Printers.getPrinters().get(sharedPreferences.getString(context.getString(R.string.pref_key_printer_cancel_receipt_selected), "1")));
            currentPrinters.put(3, Printers.getPrinters().get(sharedPreferences.getString(context.getString(R.string.pref_key_printer_shift_selected), "1")));
            currentPrinters.put(7, Printers.getPrinters().get(sharedPreferences.getString(context.getString(R.string.pref_key_printer_supplier_receipt_selected), "1")));


        } else {
            // Without a user or local preferences, only the ticket and supplier receipt types get
            // printer "1". Other types then resolve to null in getSupportingPrinter.
            currentPrinters.clear();
            currentPrinters.put(1, Printers.getPrinters().get("1"));
            currentPrinters.put(7, Printers.getPrinters().get("1"));
        }
    }

    /**
     * Options for the feedback of connectWithNotification: success and failure messages, the
     * failure reason, a connecting dialog, and toast versus snackbar. Every flag defaults to false
     * and the type to TOAST.
     */
    public static class NotificationSettings {
        private boolean showSuccess = false;
        private NotificationType notificationType = NotificationType.TOAST;
        private boolean showFailed = false;
        private boolean showFailReason = false;
        private boolean showTaskDialog = false;
        private boolean showReConnectDialog = false;

        public boolean isShowFailReason() {
            return showFailReason;
        }

        public void setShowFailReason(boolean showFailReason) {
            this.showFailReason = showFailReason;
        }

        NotificationType getNotificationType() {
            return notificationType;
        }

        public void setNotificationType(NotificationType notificationType) {
            this.notificationType = notificationType;
        }

        boolean isShowSuccess() {
            return showSuccess;
        }

        public void setShowSuccess(boolean showSuccess) {
            this.showSuccess = showSuccess;
        }

        boolean isShowFailed() {
            return showFailed;
        }

        public void setShowFailed(boolean showFailed) {
            this.showFailed = showFailed;
        }


        public enum NotificationType {
            TOAST, SNACKBAR
        }

        public boolean isShowTaskDialog() {
            return showTaskDialog;
        }

        public void setShowTaskDialog(boolean showTaskDialog) {
            this.showTaskDialog = showTaskDialog;
        }

        public boolean isShowReConnectDialog() {
            return showReConnectDialog;
        }

        public void setShowReConnectDialog(boolean showReConnectDialog) {
            this.showReConnectDialog = showReConnectDialog;
        }
    }

    /**
     * State of one auto-print run: which of ticket and receipt were requested, whether each
     * printed or failed, and the collected error codes with their listeners. checkPrintStatus
     * reads it to pick the next step.
     */
    public static class PrintTask {
        private boolean shouldAutoPrint;
        private boolean printReceipt;
        private boolean ticketPrinted;
        private boolean receiptPrinted;
        private boolean printTicket;
        private boolean receiptFailed;
        private boolean ticketFailed;
        private boolean rePrint;

        public boolean isRePrint() {
            return rePrint;
        }

        public void setRePrint(boolean rePrint) {
            this.rePrint = rePrint;
        }

        /**
         * Error codes keyed by their numeric code, so a repeated code replaces the earlier entry.
         */
        private HashMap<Integer, ErrorCodes> errorCodes = new HashMap<>();
        private List<ErrorListener> errorListeners = new ArrayList<>();

        public List<ErrorListener> getErrorListener() {
            return errorListeners;
        }

        public void addErrorListener(ErrorListener errorListeners) {
            this.errorListeners.add(errorListeners);
        }

        public void removeErrorListener(ErrorListener errorListeners) {
            this.errorListeners.remove(errorListeners);
        }

        /**
         * Stores the code and notifies every listener, even when the same code was already
         * present.
         */
        public void addErrorCode(ErrorCodes errorCode) {
            errorCodes.put(errorCode.getErrorCode(), errorCode);
            if (!getErrorListener().isEmpty()) {
                for (ErrorListener errorListener : errorListeners) {
                    errorListener.onErrorCodeAdded(errorCode);
                }
            }

        }

        /**
         * Logs the current codes as JSON when there are any. It then removes the code and notifies
         * listeners only if the code was present.
         */
        public void removeErrorCode(Integer errorCode) {
            if (!errorCodes.isEmpty()) {
                Log.e(TAG, new Gson().toJson(errorCodes));
            }
            if (errorCodes.containsKey(errorCode)) {
                errorCodes.remove(errorCode);
                if (!getErrorListener().isEmpty()) {
                    for (ErrorListener errorListener : errorListeners) {
                        errorListener.onErrorCodeRemoved(errorCode);

                    }
                }

            }

        }
        /**
         * Clears all codes without calling any listener.
         */
        public void removeAllErrorCodes() {

            errorCodes.clear();
        }

        public HashMap<Integer, ErrorCodes> getErrorCodes() {
            return errorCodes;
        }

        public boolean isTicketPrinted() {
            return ticketPrinted;
        }

        public void setTicketPrinted(boolean ticketPrinted) {
            this.ticketPrinted = ticketPrinted;
        }

        public boolean isReceiptPrinted() {
            return receiptPrinted;
        }

        public void setReceiptPrinted(boolean receiptPrinted) {
            this.receiptPrinted = receiptPrinted;
        }

        public boolean isPrintTicket() {
            return printTicket;
        }

        public void setPrintTicket(boolean printTicket) {
            this.printTicket = printTicket;
        }

        /**
         * An item counts as done when it was not requested, was printed, or failed. Example: with
         * both requested, receipt printed and ticket failed, (false||false||true) && (true||...)
         * gives true.
         */
        public boolean printTaskFinished() {
            return (ticketPrinted || !printTicket || ticketFailed) && (receiptPrinted || !printReceipt || receiptFailed);
        }

        /**
         * Like printTaskFinished, but a failure does not count as done. For the same example,
         * (false||false) && true gives false.
         */
        public boolean printSuccessful() {
            return (ticketPrinted || !printTicket) && (receiptPrinted || !printReceipt);
        }

        /**
         * True when the ticket printed or was never requested.
         */
        public boolean printTicketSuccessful() {
            return (ticketPrinted || !printTicket);
        }

        /**
         * True when the receipt printed or was never requested.
         */
        public boolean printReceiptSuccessful() {
            return (receiptPrinted || !printReceipt);
        }

        public boolean isPrintReceipt() {
            return printReceipt;
        }

        public void setPrintReceipt(boolean printReceipt) {
            this.printReceipt = printReceipt;
        }

        public boolean isReceiptFailed() {
            return receiptFailed;
        }

        public void setReceiptFailed(boolean receiptFailed) {
            this.receiptFailed = receiptFailed;
        }

        public boolean isTicketFailed() {
            return ticketFailed;
        }

        public void setTicketFailed(boolean ticketFailed) {
            this.ticketFailed = ticketFailed;
        }

        public boolean isShouldAutoPrint() {
            return shouldAutoPrint;
        }

        public void setShouldAutoPrint(boolean shouldAutoPrint) {
            this.shouldAutoPrint = shouldAutoPrint;
        }

        /**
         * Listener for changes to the error code map. addErrorCode and removeErrorCode call the
         * first two methods.
         */
        public interface ErrorListener {
            public void onErrorCodeAdded(ErrorCodes errorCode);

            public void onErrorCodeRemoved(Integer errorCode);
            public void onErrorCodesCleared();
        }

        public enum PrintStatus {
            SUCCESS, FAILED, BUSY, INACTIVE,STARTING
        }
    }
}
