/*
 * Builds the receipt-printing dialog for the printer that PrinterUtil.getSupportingPrinter returns
 * for type 6, with print, cancel and reconnect buttons and a settings view that opens the printer
 * settings screen. The printer is looked up once and captured by every listener, while
 * printerSettings and fragmentActivity come from PrintDialogFragment and must be set up by
 * initViews first. Printing reports success by toasting and dismissing the dialog, and reports
 * failure by bringing the dialog back and refreshing the connection status. Reconnecting passes
 * the base class's connect callback to PrinterUtil.
 */
package com.pos.mpos.printing.adyen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pos.mpos.R;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.PrintDialogFragment;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.settings.PrinterFragment;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.utils.PrinterUtil;

import java.util.Objects;

public class AdyenPrintDialogFragment extends PrintDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before printerSettings is touched below, because the listener and the dialog's
        // view both use it.
        initViews();
        // Taken once per dialog creation; a printer chosen later in settings is not seen by these
        // listeners until the dialog is built again.
        final Printer currentPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 6);
        printerSettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens SettingsActivity straight on PrinterFragment through the
                // ":android:show_fragment" extra, flagged with isConnectingPrinter, and waits for
                // a result under request code 141.
                Intent settingIntent = new Intent(getActivity(), SettingsActivity.class);
                settingIntent.putExtra("isConnectingPrinter", true);
                settingIntent.putExtra(":android:show_fragment", PrinterFragment.class.getName());
                startActivityForResult(settingIntent, 141);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The print and reconnect buttons get null listeners here and real ones in onShow, because
        // a listener set through the builder dismisses the dialog after every click, and these
        // actions must keep it open.
        builder.setTitle(R.string.dialog_print_payment_receipt)
                .setView(printerSettings.getRootView())
                .setPositiveButton(R.string.print_short, null)
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setNeutralButton(R.string.reconnect, null);
        final AlertDialog alertDialog = builder.create();
        // getButton only returns the buttons once the dialog is shown, so the click handlers are
        // wired here.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show, including re-shows after a failed print, so the printer info
                // stays current.
                setPrinterInfo(currentPrinter);
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrinterUtil.NotificationSettings notificationSetting = new PrinterUtil.NotificationSettings();
                        // Success and failure notifications are off because the callback below
                        // shows its own toast and handles the failure, while the task dialog still
                        // appears.
                        notificationSetting.setShowFailed(false);
                        notificationSetting.setShowSuccess(false);
                        notificationSetting.setShowTaskDialog(true);
                        notificationSetting.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                        PrinterUtil.Print(6, notificationSetting,
                                Objects.requireNonNull(currentPrinter).new PrintCallBack() {
                                    @Override
                                    public void onPrintSuccess() {
                                        super.onPrintSuccess();
                                        if (fragmentActivity != null) {
                                            // Toasts and dialog changes are sent through
                                            // runOnUiThread, so the callback can be invoked from
                                            // any thread.
                                            fragmentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(fragmentActivity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                                    // Dismisses only while the dialog is still showing,
                                                    // so a dialog that was already closed is left alone.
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
                                        // Unlike the success path, this also skips a destroyed
                                        // activity, so the dialog is never shown on a dead window.
                                        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                                            fragmentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Shows the dialog again if it is hidden, so the
                                                    // user can retry or reconnect.
                                                    if (getDialog() != null && !getDialog().isShowing()) {
                                                        getDialog().show();
                                                    }
                                                    // The failure is only logged here, because
                                                    // showFailed is false and no failure toast is shown.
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
                });
                b = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reconnect turns on both success and failure toasts, unlike printing,
                        // because no local handler reports the outcome.
                        PrinterUtil.NotificationSettings notificationSetting = new PrinterUtil.NotificationSettings();
                        notificationSetting.setShowFailed(true);
                        notificationSetting.setShowSuccess(true);
                        notificationSetting.setShowTaskDialog(true);
                        notificationSetting.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                        PrinterUtil.connectWithNotification(currentPrinter, fragmentActivity, notificationSetting, true, getConnectCallBack(currentPrinter));
                        // Runs as soon as connectWithNotification returns, so it shows whatever
                        // state the printer has at that moment.
                        setPrinterInfo(currentPrinter);
                    }
                });
            }
        });
        return alertDialog;
    }
}
