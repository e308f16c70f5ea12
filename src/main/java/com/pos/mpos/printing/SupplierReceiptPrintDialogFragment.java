/*
 * Shows a non-cancelable dialog for printing a supplier receipt on the printer that PrinterUtil
 * finds for print type 7, and reports the outcome to an optional PrinterCallBack. The callback
 * sits in a static field, so every instance shares it and it outlives any one fragment; the
 * one-argument factory sets it, while the no-argument factory leaves the previous value in place.
 * Print closes the dialog, prints on a new thread and, on the activity's UI thread, toasts and
 * tells the callback about success or error; a failure also reopens a fresh copy of the dialog.
 * Cancel calls onCancel and sets PrioScanner.RE_INITCAMERA.
 */
package com.pos.mpos.printing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.prioscanner.listener.PrinterCallBack;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.utils.PrinterUtil;

import java.util.Objects;

/**
 * Supplier-receipt variant of PrintDialogFragment, built on the same inherited fields and helpers
 * as the other print dialogs.
 */
public class SupplierReceiptPrintDialogFragment extends PrintDialogFragment {

    /**
     * Static, so a call to newInstance(PrinterCallBack) replaces the callback for every instance,
     * including ones already showing.
     */
    private static PrinterCallBack printerCallBack;
    /**
     * Replacement dialog opened by this instance after a failed print; it is null until then,
     * which limits each instance to one replacement.
     */
    private SupplierReceiptPrintDialogFragment dialogFragment;

    public static SupplierReceiptPrintDialogFragment newInstance() {
        return new SupplierReceiptPrintDialogFragment();
    }

    /**
     * Stores the callback statically before returning; passing null clears it for all instances.
     */
    public static SupplierReceiptPrintDialogFragment newInstance(PrinterCallBack mPrinterCallBack) {
        SupplierReceiptPrintDialogFragment supplierReceiptPrintDialogFragment = new SupplierReceiptPrintDialogFragment();
        printerCallBack = mPrinterCallBack;
        return supplierReceiptPrintDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned here is discarded; the AlertDialog built below is the one returned.
        super.onCreateDialog(savedInstanceState);
        // Back presses and outside taps cannot close the dialog, so the user leaves through Print,
        // which reports success or error, or through Cancel, which reports onCancel.
        this.setCancelable(false);
        initViews();
        // Set before the lookup, which picks the printer for this type; Print later receives the
        // same value.
        printerType = 7;
        currentPrinter = PrinterUtil.getSupportingPrinter(getActivity(), printerType);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_print_Supplier_receipt_activate_cc)
                .setView(view)
                .setPositiveButton(R.string.print_short, null)
                .setNeutralButton(R.string.reconnect, null);
        // cancel() closes the dialog first, then the callback, if any, learns the user gave up.
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (printerCallBack != null) {
                    printerCallBack.onCancel();
                }
                // The static flag is set on every cancel, whether or not a callback exists.
                PrioScanner.RE_INITCAMERA = true;
            }
        });

        AlertDialog alertDialog = builder.create();
        // Buttons exist only once the dialog is shown, so their listeners are attached here
        // instead of through the builder.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // Printer details are filled in only while the activity is set, not destroyed, and
                // this dialog is showing.
                if (fragmentActivity != null && getDialog() != null && getDialog().isShowing() && fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                    setPrinterInfo(currentPrinter);
                }
                Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the dialog before the print thread starts, so the result is shown
                        // only through toasts and the callback.
                        alertDialog.dismiss();
                        // Keeps the print call off the main thread.
                        new Thread(new Runnable() {
                            public void run() {
                                // The callback is an inner class of the selected printer object,
                                // and NotificationSettings stays at its defaults.
                                PrinterUtil.Print(printerType, new PrinterUtil.NotificationSettings(), Objects.requireNonNull(currentPrinter).new PrintCallBack() {
                                    @Override
                                    public void onPrintSuccess() {
                                        // If the activity is gone or destroyed, nothing is posted,
                                        // so neither the toast nor printerCallBack hears of the
                                        // success.
                                        if (fragmentActivity != null && fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                                            fragmentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(fragmentActivity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                                    // Runs on the UI thread after the toast, so the
                                                    // callback can touch views.
                                                    if (printerCallBack != null) {
                                                        printerCallBack.onPrintSuccess();
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onPrintFailed(ErrorCodes.PrintErrors printError) {
                                        // Base failure handling runs before anything is posted to
                                        // the UI thread.
                                        super.onPrintFailed(printError);
                                        if (fragmentActivity != null && fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                                            fragmentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The error callback fires before logging, status
                                                    // refresh and the retry dialog.
                                                    if (printerCallBack != null) {
                                                        printerCallBack.onPrintError();
                                                    }
                                                    // The same localized failure text plus the printer
                                                    // error message is logged to Crashlytics at ERROR
                                                    // level and shown in the long toast.
                                                    Crashlytics.log(Log.ERROR, TAG, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()));
                                                    if (currentPrinter != null) {
                                                        setConnectionStatusView(currentPrinter);
                                                    }
                                                    Toast.makeText(fragmentActivity, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()), Toast.LENGTH_LONG).show();
                                                    // Reopen the dialog so the user can retry
                                                    if (dialogFragment == null) {
                                                        // Reached only on this instance's first failure; the
                                                        // reopen is skipped once the activity is destroyed.
                                                        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                                                            try {
                                                                // Uses the no-argument factory, so the static
                                                                // callback set earlier stays attached to the new
                                                                // dialog and hears its outcome too.
                                                                dialogFragment = SupplierReceiptPrintDialogFragment.newInstance();
                                                                // show commits a fragment transaction under the
                                                                // supplier-receipt tag; after the activity has saved
                                                                // its state this throws IllegalStateException.
                                                                dialogFragment.show(fragmentActivity.getFragmentManager(), fragmentActivity.getString(R.string.tag_supplierReceiptPrintDialogFragment));
                                                            } catch (IllegalStateException e) {
                                                                // The failure is only printed; no retry dialog
                                                                // appears in that case.
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                }
                                            });
                                        }
                                    }
                                }, true, fragmentActivity);
                            }
                        }).start();
                    }
                });

                Button neutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                neutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Success, failure and the task dialog are all enabled, each reported as a
                        // toast.
                        PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                        notificationSettings.setShowFailed(true);
                        notificationSettings.setShowSuccess(true);
                        notificationSettings.setShowTaskDialog(true);
                        notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                        // Starts the connection with the inherited connect callback for this
                        // printer, and printer info is refreshed as soon as this call returns.
                        PrinterUtil.connectWithNotification(currentPrinter, getActivity(), notificationSettings, true, getConnectCallBack(currentPrinter));
                        setPrinterInfo(currentPrinter);
                    }

                });
            }
        });

        // Returned without being shown; when the fragment framework shows it, the show listener
        // wires the buttons.
        return alertDialog;
    }

}
