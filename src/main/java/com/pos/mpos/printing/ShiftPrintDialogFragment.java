/*
 * Shows a dialog for printing the shift report on the printer that PrinterUtil finds for print
 * type 3, with Print, Cancel and Reconnect buttons. onCreateDialog picks the printer, builds an
 * AlertDialog around the inherited view prepared by initViews, and wires Print and Reconnect
 * inside the show listener. Print closes the dialog and sends the job from a new thread, and the
 * success and failure callbacks post back to the activity's UI thread to show toasts. On failure
 * it also logs the error, redraws the connection status and opens a fresh copy of this dialog so
 * printing can be retried.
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
import com.pos.mpos.utils.PrinterUtil;

import java.util.Objects;

/**
 * Shift-report variant of PrintDialogFragment; it uses inherited fields such as fragmentActivity,
 * view, printerType and currentPrinter, and the base helpers for printer info and connection
 * status.
 */
public class ShiftPrintDialogFragment extends PrintDialogFragment {

    /**
     * Replacement dialog opened by this instance after a failed print; it stays null until then,
     * so each instance opens at most one replacement.
     */
    private ShiftPrintDialogFragment dialogFragment;

    public static ShiftPrintDialogFragment newInstance() {
        return new ShiftPrintDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The returned dialog is not used; the AlertDialog built below is the one this method
        // returns.
        super.onCreateDialog(savedInstanceState);

        initViews();
        // Must be set before the lookup below, which picks the printer supporting this type; Print
        // later receives the same value.
        printerType = 3;
        currentPrinter = PrinterUtil.getSupportingPrinter(getActivity(), printerType);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Print and Reconnect get null listeners here so that their real listeners can be attached
        // in onShow; Cancel only cancels the dialog.
        builder.setTitle(R.string.dialog_print_shift_report)
                .setView(view)
                .setPositiveButton(R.string.print_short, null)
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.reconnect, null);

        AlertDialog alertDialog = builder.create();
        // Dialog buttons can only be fetched once the dialog is shown, so getButton and the
        // listener wiring happen here, again on each show.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // Printer details are filled in only if the activity reference is set and this
                // fragment's dialog is actually showing.
                if (fragmentActivity != null && getDialog() != null && getDialog().isShowing()) {
                    setPrinterInfo(currentPrinter);
                }
                Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes on every click; if no supporting printer was found,
                        // nothing else happens.
                        alertDialog.dismiss();
                        if (currentPrinter == null) {
                            return;
                        }

                        // Keeps the print call off the main thread; the outcome comes back through
                        // the callback below.
                        new Thread(new Runnable() {
                            public void run() {
                                // The callback is an inner class of the selected printer object;
                                // NotificationSettings stays at its defaults here, unlike the
                                // reconnect path.
                                PrinterUtil.Print(printerType, new PrinterUtil.NotificationSettings(), Objects.requireNonNull(currentPrinter).new PrintCallBack() {
                                    @Override
                                    public void onPrintSuccess() {
                                        // The callback can arrive off the UI thread, so the toast
                                        // is posted with runOnUiThread; without an activity
                                        // reference the success is not shown.
                                        if (fragmentActivity != null) {
                                            fragmentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(fragmentActivity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onPrintFailed(ErrorCodes.PrintErrors printError) {
                                        // Base failure handling runs first, then the UI work below
                                        // is posted to the activity.
                                        super.onPrintFailed(printError);
                                        if (fragmentActivity != null) {
                                            fragmentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The same text, localized failure message plus the
                                                    // printer error message, is logged to Crashlytics at
                                                    // ERROR level and shown in the long toast below.
                                                    Crashlytics.log(Log.ERROR, TAG, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()));
                                                    if (currentPrinter != null) {
                                                        // Redraws the inherited connection status view for
                                                        // the current printer.
                                                        setConnectionStatusView(currentPrinter);
                                                    }
                                                    Toast.makeText(fragmentActivity, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()), Toast.LENGTH_LONG).show();
                                                    // Reopen the dialog so the user can retry
                                                    if (dialogFragment == null) {
                                                        // Runs only on this instance's first failure, and
                                                        // the reopen is skipped when the activity is already
                                                        // destroyed.
                                                        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                                                            try {
                                                                dialogFragment = ShiftPrintDialogFragment.newInstance();
                                                                // show commits a fragment transaction under the
                                                                // shift-dialog tag; after the activity has saved its
                                                                // state this throws IllegalStateException, which is
                                                                // caught and only printed.
                                                                dialogFragment.show(fragmentActivity.getFragmentManager(), fragmentActivity.getString(R.string.tag_shiftPrintDialogFragment));
                                                            } catch (IllegalStateException e) {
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
                        // Reconnect does nothing unless a printer was found and the fragment is
                        // still attached to an activity.
                        if (currentPrinter != null && getActivity() != null) {
                            // Success, failure and the task dialog are all enabled, each reported
                            // as a toast.
                            PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                            notificationSettings.setShowFailed(true);
                            notificationSettings.setShowSuccess(true);
                            notificationSettings.setShowTaskDialog(true);
                            notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);

                            // The connection starts with the inherited connect callback for this
                            // printer, and printer info is refreshed right after this call
                            // returns.
                            PrinterUtil.connectWithNotification(currentPrinter, getActivity(), notificationSettings, true, getConnectCallBack(currentPrinter));
                            setPrinterInfo(currentPrinter);
                        }
                    }
                });

            }
        });

        // Returned without being shown; the fragment framework shows it, which fires the show
        // listener above.
        return alertDialog;
    }

}
