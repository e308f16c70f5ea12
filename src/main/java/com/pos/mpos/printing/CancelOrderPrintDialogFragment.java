/*
 * Dialog for printing a cancel receipt with printer type 4. When autoPrintCancelReceipt is set,
 * printing starts as soon as the view is created. printCancelReceipt connects first and prints
 * only after the connection succeeds. On success it shows a toast and dismisses the dialog; on
 * failure it shows the dialog again and refreshes the connection status. In onCreateDialog the
 * Print and Reconnect buttons are wired inside the show listener. Print goes straight to printing
 * when the printer is already connected and otherwise falls back to printCancelReceipt.
 */
package com.pos.mpos.printing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.PrinterFragment;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.utils.PrinterUtil;

import java.util.Objects;

public class CancelOrderPrintDialogFragment extends PrintDialogFragment {

    public static CancelOrderPrintDialogFragment newInstance() {
        return new CancelOrderPrintDialogFragment();
    }

    /**
     * Must be set before the fragment's view is created, because it is only read in onCreateView.
     */
    public boolean autoPrintCancelReceipt = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        //print cancel receipt automatically when dialog fragment appears
        if (autoPrintCancelReceipt) {
            // A DialogFragment builds its dialog before onCreateView, so currentPrinter and
            // printerType have already been set by onCreateDialog when this runs.
            printCancelReceipt();
        }

        // Back presses and outside touches cannot close the fragment. It closes only through a
        // button or a successful print.
        setCancelable(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Connect-then-print path. It is used for automatic printing and by the Print button when the
     * printer is not connected.
     */
    void printCancelReceipt() {
        PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
        notificationSettings.setShowFailed(false);
        notificationSettings.setShowSuccess(false);
        notificationSettings.setShowTaskDialog(true);
        // Success and failure toasts from the utility are turned off here. This method's own
        // callbacks report the result instead.
        notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
        // requireNonNull throws if getSupportingPrinter returned null for type 4, before any
        // connection is tried.
        PrinterUtil.connectWithNotification(currentPrinter, fragmentActivity, notificationSettings, true, Objects.requireNonNull(currentPrinter).new ConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                // Printing is started from inside the connect callback, so the print command is
                // only sent once a connection exists.
                PrinterUtil.Print(printerType, notificationSettings, Objects.requireNonNull(currentPrinter).new PrintCallBack() {
                    @Override
                    public void onPrintSuccess() {
                        super.onPrintSuccess();

                        if (fragmentActivity != null) {
                            // Callbacks are not guaranteed to run on the main thread, so the toast
                            // and the dismiss are posted to the UI thread.
                            fragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(fragmentActivity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                    // getDialog() can be null once the fragment is detached, so it
                                    // is checked before dismissing.
                                    if (getDialog() != null && getDialog().isShowing()) {
                                        getDialog().dismiss();
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onPrintFailed(final ErrorCodes.PrintErrors printError) {
                        super.onPrintFailed(printError);
                        // The isDestroyed check avoids posting UI work to an activity that has
                        // already been torn down.
                        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                            fragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The dialog is shown again if it is hidden, so the user can
                                    // retry or reconnect.
                                    if (getDialog() != null && !getDialog().isShowing()) {
                                        getDialog().show();
                                    }
                                    // The failure is only logged in this callback. The user sees
                                    // it through the refreshed connection status, not a toast.
                                    Log.e(TAG, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()));
                                    if (currentPrinter != null) {
                                        setConnectionStatusView(currentPrinter);
                                    }
                                }
                            });
                        }
                    }
                }, true, fragmentActivity);
            }

            @Override
            public void onConnectFailed(ErrorCodes.ConnectErrors connectError) {
                super.onConnectFailed(connectError);

                // On a failed connection the dialog is shown again if it is hidden. No print is
                // attempted.
                if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                    if (getDialog() != null && !getDialog().isShowing()) {
                        fragmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getDialog().show();
                            }
                        });
                    }
                }
            }
        });
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        initViews();
        // Type 4 is used both to choose the printer and, later, as the document type passed to
        // PrinterUtil.Print.
        printerType = 4;
        currentPrinter = PrinterUtil.getSupportingPrinter(getActivity(), printerType);
        printerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                // The ":android:show_fragment" extra asks SettingsActivity to open straight on
                // PrinterFragment. Request code 141 identifies this screen when a result comes
                // back.
                intent.putExtra("isConnectingPrinter", true);
                intent.putExtra(":android:show_fragment", PrinterFragment.class.getName());
                startActivityForResult(intent, 141);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // When the distributor's print settings disable cancelling, a null negative button means
        // no Cancel button is shown. The dialog can then only be left by printing successfully.
        if (UserManager.getUser().getDistributorData().getPrintSettings().isDisableCancelOption()) {
            builder.setTitle(R.string.dialog_print_Cancel_receipt)
                    .setView(view)
                    .setPositiveButton(R.string.print_short, null)
                    .setNegativeButton(null, null)
                    .setNeutralButton(R.string.reconnect, null);
        } else {

            builder.setTitle(R.string.dialog_print_Cancel_receipt)
                    .setView(view)
                    .setPositiveButton(R.string.print_short, null)
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // cancel() closes the dialog even though it is marked not cancelable,
                            // because that flag only blocks the back key and outside touches.
                            dialog.cancel();
                        }
                    })
                    .setNeutralButton(R.string.reconnect, null);
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Buttons exist only after the dialog is shown. Setting their click listeners here
        // replaces AlertDialog's default close-on-click, so a failed print keeps the dialog open.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                setPrinterInfo(currentPrinter);

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An already connected printer skips the reconnect step and prints at once
                        // with the same notification settings as printCancelReceipt.
                        if (currentPrinter.isConnected()) {
                            PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                            notificationSettings.setShowFailed(false);
                            notificationSettings.setShowSuccess(false);
                            notificationSettings.setShowTaskDialog(true);
                            notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                            PrinterUtil.Print(printerType, notificationSettings, Objects.requireNonNull(currentPrinter).new PrintCallBack() {
                                @Override
                                public void onPrintSuccess() {
                                    super.onPrintSuccess();

                                    if (fragmentActivity != null) {
                                        fragmentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(fragmentActivity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                                if (getDialog() != null && getDialog().isShowing()) {
                                                    getDialog().dismiss();
                                                }
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onPrintFailed(final ErrorCodes.PrintErrors printError) {
                                    super.onPrintFailed(printError);
                                    if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                                        fragmentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (getDialog() != null && !getDialog().isShowing()) {
                                                    getDialog().show();
                                                }
                                                Log.e(TAG, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()));
                                                if (currentPrinter != null) {
                                                    setConnectionStatusView(currentPrinter);
                                                }
                                            }
                                        });
                                    }
                                }
                            }, true, fragmentActivity);

                        } else {
                            // Not connected: connect first, then print.
                            printCancelReceipt();
                        }
                    }
                });

                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                        // Reconnect shows both success and failure toasts, unlike the print paths.
                        notificationSettings.setShowFailed(true);
                        notificationSettings.setShowSuccess(true);
                        notificationSettings.setShowTaskDialog(true);
                        notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                        PrinterUtil.connectWithNotification(currentPrinter, fragmentActivity, notificationSettings, true, getConnectCallBack(currentPrinter));
                        // Printer info is refreshed right away, before the connect callback
                        // arrives.
                        setPrinterInfo(currentPrinter);
                    }
                });
            }
        });

        return alertDialog;
    }

}
