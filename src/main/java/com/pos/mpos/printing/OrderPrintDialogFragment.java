/*
 * Shows a single-choice print dialog for a completed order, then connects to the chosen printer
 * and prints a ticket (printer type 1) or a receipt (type 2). onCreateDialog sets printerType to
 * 1, lets setPrintTypes narrow the option labels and possibly change the type, then picks
 * currentPrinter for that type. The positive button connects and, on success, calls print. print
 * records the outcome in PrinterUtil's shared print task and may chain a ticket after a receipt.
 * It then tells OrderCompletedActivity to end its animation or drop its print option.
 */
package com.pos.mpos.printing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.utils.PrinterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderPrintDialogFragment extends PrintDialogFragment {


    /**
     * Log tag used when a print failure is written to the error log.
     */
    private static final String TAG = "OrderPrintDialogFragment";

    /**
     * List position that maps to the receipt printer (type 2) in the choice listener; every other
     * position maps to type 1.
     */
    static int RECEIPT_OPTION = 1;
    private static int VOUCHER = 0;

    /**
     * Labels shown as dialog choices; setPrintTypes may replace the resource array with a filtered
     * list, and print later checks its length.
     */
    String[] printTypes;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param orderId id of the order to print
     * @return A new instance of fragment OrderPrintDialogFragment.
     */
    public static OrderPrintDialogFragment newInstance(String orderId) {
        // The order id travels in the fragment arguments under the key "orderId".
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        OrderPrintDialogFragment fragment = new OrderPrintDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // printerType: 1 = ticket printer, 2 = receipt printer
    void setPrintTypes() {
        // Start from the full resource array; entry 0 is read as the ticket label and entry 1 as
        // the receipt label, so the array needs at least two entries.
        printTypes = getResources().getStringArray(R.array.print_types);
        // With no user, no distributor data, or reprinting allowed, every label stays and
        // printerType keeps the value the caller set.
        if (UserManager.getUser() == null || UserManager.getUser().getDistributorData() == null ||
                UserManager.getUser().getDistributorData().getPrintSettings().isAllowReprint()) return;

        List<String> mList = new ArrayList<>();
        // Print-as-one mode offers a single label chosen from the selected POS point's auto-print
        // flags.
        if (UserManager.getUser().getDistributorData().getPrintSettings().isPrintReceiptAndTicketAsOne())
        {
            // The selected POS point is read from preferences; without a stored one the default
            // null is returned.
            SelectedPosPoint selectedPos = Prefs.with(VenueApp.getAppContext()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

            if (selectedPos != null)
            {
                // Both auto-print flags at 1 give a combined "ticket + receipt" label printed as
                // type 2. The ticket then follows from print's success handler.
                if (selectedPos.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1 && selectedPos.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() ==1)
                {
                    mList.add(String.format("%s + %s", printTypes[0], printTypes[1]));
                    printerType = 2;

                } else if (selectedPos.getPosPointSettings().getPrinter_settings().getAuto_print_ticket()==1 && selectedPos.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() ==0 )
                {
                    mList.add(printTypes[0]);
                    printerType = 1;

                } else if (selectedPos.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && selectedPos.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() ==1 )
                {
                    mList.add(printTypes[1]);
                    printerType = 2;

                } else {
                    // Any other flag combination, such as both 0, still offers the combined label
                    // on the receipt printer.
                    printerType = 2;
                    mList.add(String.format("%s + %s", printTypes[0], printTypes[1]));
                }
            } else
            {
                    // printerType is not assigned here, so it stays at 1 from onCreateDialog even
                    // though the label is combined.
                    mList.add(String.format("%s + %s", printTypes[0], printTypes[1]));
            }

        } else {
            // Outside print-as-one mode only parts not yet printed are offered; with both printed
            // the list ends up empty.
            if (!PrinterUtil.getPrintTask().isTicketPrinted()) {
                mList.add(printTypes[0]);
            }
            if (!PrinterUtil.getPrintTask().isReceiptPrinted()) {
                mList.add(printTypes[1]);
            }
            // An unprinted ticket takes priority. Example: ticket printed, receipt not, gives
            // labels [receipt] and type 2.
            if (!PrinterUtil.getPrintTask().isTicketPrinted()) {
                printerType = 1;
            } else {
                printerType = 2;
            }
        }
        // The filtered list replaces the labels that the dialog will show.
        printTypes = mList.toArray(new String[0]);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        initViews();
        // Set before setPrintTypes because several of its paths return without assigning
        // printerType.
        printerType = 1;
        setPrintTypes();
        // Look up a printer that supports the chosen type before the dialog is built.
        currentPrinter = PrinterUtil.getSupportingPrinter(fragmentActivity, printerType);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_print_choose_print_option)
                .setSingleChoiceItems(printTypes, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == RECEIPT_OPTION) {
                            printerType = 2;
                        } else {
                            printerType = 1;
                        }

                        // Switching the option swaps the printer and refreshes the printer info
                        // view.
                        currentPrinter = PrinterUtil.getSupportingPrinter(fragmentActivity, printerType);
                        setPrinterInfo(currentPrinter);
                    }
                }).setView(view)
                .setPositiveButton(PrinterUtil.getPrintTask().isRePrint() ? R.string.reprint : R.string.print_short, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before connecting, so later callbacks go through
                        // fragmentActivity, not dialog views.
                        dismiss();
                        ((OrderCompletedActivity) fragmentActivity).startPrintAnimation();
                        // Failures are not notified here; the print task collects their error
                        // codes instead.
                        final PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                        notificationSettings.setShowFailed(false);
                        notificationSettings.setShowSuccess(true);
                        notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.SNACKBAR);
                        notificationSettings.setShowTaskDialog(true);
                        // This later setter overrides SNACKBAR, so TOAST is the type in effect.
                        notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                        PrinterUtil.connectWithNotification(currentPrinter, getActivity(), notificationSettings, false,
                                Objects.requireNonNull(currentPrinter).new ConnectCallBack() {
                                    @Override
                                    public void onConnectSuccess() {
                                        super.onConnectSuccess();
                                        // Printing starts only while the hosting activity still
                                        // exists.
                                        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                                            print(notificationSettings);

                                        }
                                    }

                                    @Override
                                    public void onConnectFailed(ErrorCodes.ConnectErrors connectError) {
                                        super.onConnectFailed(connectError);
                                        // Connection errors go into the shared task's error list.
                                        PrinterUtil.getPrintTask().addErrorCode(connectError);
                                    }
                                });
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel just closes the dialog with no print attempt.
                        dialog.cancel();
                    }
                }).setNeutralButton(R.string.reconnect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null) {
                            // Reconnect notifies both failure and success, and passes true where
                            // the print button passes false.
                            PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                            notificationSettings.setShowFailed(true);
                            notificationSettings.setShowSuccess(true);
                            notificationSettings.setShowTaskDialog(true);
                            notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                            PrinterUtil.connectWithNotification(currentPrinter, getActivity(), notificationSettings, true,
                                    getConnectCallBack(currentPrinter));
                            // Printer info is refreshed right after the connect call, without
                            // waiting for its callback.
                            setPrinterInfo(currentPrinter);
                        }
                    }
                });
        AlertDialog dialog = builder.create();

        // The printer info is filled in once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setPrinterInfo(currentPrinter);
            }
        });

        return dialog;
    }

    private void print(final PrinterUtil.NotificationSettings notificationSettings) {
        // The POS point is read again here to decide whether a ticket should follow the receipt.
        final SelectedPosPoint selectedPosPoint = Prefs.with(fragmentActivity)
                .getObject(fragmentActivity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        // Prints with the current printerType; the callbacks record results in the shared print
        // task.
        PrinterUtil.Print(printerType, notificationSettings, Objects.requireNonNull(currentPrinter).new PrintCallBack() {
            @Override
            public void onPrintSuccess() {
                super.onPrintSuccess();
                if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A successful print clears error codes left by earlier connection or
                            // print failures.
                            PrinterUtil.getPrintTask().removeAllErrorCodes();

                            ((OrderCompletedActivity) fragmentActivity).finishPrintAnimation(true);

                            // Marks the part just printed, so setPrintTypes will no longer offer
                            // it.
                            if (printerType == 2) {
                                PrinterUtil.getPrintTask().setReceiptPrinted(true);
                            } else if (printerType == 1) {
                                PrinterUtil.getPrintTask().setTicketPrinted(true);
                            }

                            // When both auto-print options are on, follow the receipt with the ticket
                            if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt()==1 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket()==1 && !PrinterUtil.getPrintTask().isTicketPrinted()) {
                                // Follow-up ticket print. Example: both auto-print flags at 1 with
                                // type 2 print the receipt first; the ticket is still unprinted,
                                // so this call prints it.
                                PrinterUtil.Print(1, notificationSettings, Objects.requireNonNull(currentPrinter).new PrintCallBack() {
                                    @Override
                                    public void onPrintSuccess() {
                                        super.onPrintSuccess();
                                        PrinterUtil.getPrintTask().setTicketPrinted(true);
                                        // The print option is removed only when the shared task
                                        // reports overall success.
                                        if (PrinterUtil.getPrintTask().printSuccessful()) {
                                            ((OrderCompletedActivity) fragmentActivity).removePrintOption(false);
                                        }
                                    }

                                    @Override
                                    public void onPrintFailed(final ErrorCodes.PrintErrors printError) {
                                        super.onPrintFailed(printError);
                                        // The error is recorded before the activity check, so it
                                        // is kept even if the screen is gone.
                                        PrinterUtil.getPrintTask().addErrorCode(printError);
                                        if (fragmentActivity == null || fragmentActivity.isDestroyed()) {
                                            return;
                                        }

                                        fragmentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.e(TAG, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()));
                                                if (currentPrinter != null) {
                                                    setConnectionStatusView(currentPrinter);
                                                }
                                                ((OrderCompletedActivity) fragmentActivity).finishPrintAnimation(false);

                                                // Only the ticket is flagged as failed; the receipt
                                                // before it succeeded.
                                                PrinterUtil.getPrintTask().setTicketFailed(true);
                                            }
                                        });
                                    }
                                }, true, fragmentActivity);

                            } else if (printTypes.length > 1) {
                                // With several options offered, another part may still be pending,
                                // so the print option is removed only on overall success.
                                if (PrinterUtil.getPrintTask().printSuccessful()) {
                                    ((OrderCompletedActivity) fragmentActivity).removePrintOption(
                                            false);
                                }
                            } else {
                                ((OrderCompletedActivity) fragmentActivity).removePrintOption(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPrintFailed(final ErrorCodes.PrintErrors printError) {
                super.onPrintFailed(printError);
                // Recorded first for the same reason as in the follow-up failure handler.
                PrinterUtil.getPrintTask().addErrorCode(printError);
                if (fragmentActivity == null || fragmentActivity.isDestroyed()) {
                    return;
                }

                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()));
                        if (currentPrinter != null) {
                            setConnectionStatusView(currentPrinter);
                        }
                        ((OrderCompletedActivity) fragmentActivity).finishPrintAnimation(false);
                        // The failed flag follows the printer type that was attempted.
                        if (printerType == 2) {
                            PrinterUtil.getPrintTask().setReceiptFailed(true);
                        } else if (printerType == 1) {
                            PrinterUtil.getPrintTask().setTicketFailed(true);
                        }
                    }
                });
            }
        }, true, fragmentActivity);
    }

}
