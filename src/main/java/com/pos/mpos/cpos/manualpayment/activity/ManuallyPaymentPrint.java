/*
 * Prints a manual-payment receipt on the printer that PrinterUtil reports as supporting, and falls
 * back to a receipt dialog when there is no usable printer, the connection fails or the print
 * fails. print() clears the dialog reference, connects with its own notification settings, and
 * starts the print job from the connect-success callback. A successful print sets
 * printedSuccessfully and asks the activity to switch to its reprint state through
 * activity.onPrint. Every UI action is posted with runOnUiThread and skipped once the activity is
 * destroyed. The payment model sits in a static field, so each new instance replaces the model for
 * all instances.
 */
package com.pos.mpos.cpos.manualpayment.activity;

import android.widget.Toast;

import com.pos.mpos.R;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.ReceiptPrintDialogFragment;
import com.pos.mpos.shop.payment.priopass.callback.ReprintUpdateCallback;
import com.pos.mpos.utils.PrinterUtil;

import java.util.Objects;

public class ManuallyPaymentPrint implements ReprintUpdateCallback {

    /**
     * Supplies resources, the fragment manager and the onPrint hook; each callback checks
     * isDestroyed before touching it.
     */
    private ShowManualPaymentReceiptActivity activity;
    /**
     * Non-null once a dialog has been created, and showReceiptDialog uses that as its guard, so at
     * most one dialog is shown per print attempt until print() clears it.
     */
    private ReceiptPrintDialogFragment receiptPrintDialogFragment;
    /**
     * Only onPrintSuccess and the setter change this flag.
     */
    private boolean printedSuccessfully = false;
    /**
     * Static, so the constructor's assignment through this overwrites the value seen by every
     * instance.
     */
    public static ManualPaymentRequestModel mManualPaymentModel;

    public ManuallyPaymentPrint(ShowManualPaymentReceiptActivity activity, ManualPaymentRequestModel mManualPaymentModel) {
        this.activity = activity;
        this.mManualPaymentModel = mManualPaymentModel;
    }

    public boolean isPrintedSuccessfully() {
        return printedSuccessfully;
    }

    public void setPrintedSuccessfully(boolean printedSuccessfully) {
        this.printedSuccessfully = printedSuccessfully;
    }

    //region Print Receipt

    @Override
    public void onPrint(boolean success) {
            // On failure the activity is moved to its reprint state; a successful result is
            // ignored here.
            if (!success)
                if (!activity.isDestroyed())
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.onPrint(activity.getResources().getString(R.string.reprint));
                        }
                    });
    }

    /**
     * If show throws IllegalStateException, the field stays set, so later calls do nothing until
     * print() clears it.
     */
    public void showReceiptDialog() {
        if (receiptPrintDialogFragment == null && !activity.isDestroyed())
            try {
                receiptPrintDialogFragment = ReceiptPrintDialogFragment.newInstance();
                receiptPrintDialogFragment.show(activity.getFragmentManager(), activity.getString(R.string.tag_receiptPrintDialogFragment));
            } catch (IllegalStateException ex) {
            }
    }

    public void print() {
        // Cleared first so that a failure in this attempt can show the dialog again, even if an
        // earlier attempt already showed one.
        receiptPrintDialogFragment = null;

        final Printer currentPrinter = PrinterUtil.getSupportingPrinter(activity, 2);

        // A null printer or the NONE model means no usable printer, so the else branch goes
        // straight to the dialog.
        if (currentPrinter != null && currentPrinter.getPrinterModel() != Printer.PrinterModel.NONE) {
            final PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
            // Built-in success and failure notices are turned off because the callbacks below show
            // their own toast and dialog; only the task dialog stays on.
            notificationSettings.setShowFailed(false);
            notificationSettings.setShowSuccess(false);
            notificationSettings.setShowTaskDialog(true);
            notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);

            // currentPrinter was already checked for null above, so requireNonNull does not throw
            // here.
            PrinterUtil.connectWithNotification(currentPrinter, activity, notificationSettings, false, Objects.requireNonNull(currentPrinter).new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();
                    PrinterUtil.Print(2, notificationSettings, currentPrinter.new PrintCallBack() {
                        @Override
                        public void onPrintFailed(ErrorCodes.PrintErrors errors) {
                            super.onPrintFailed(errors);
                            if (!activity.isDestroyed())
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                        showReceiptDialog();
                                    }
                                });
                        }

                        @Override
                        public void onPrintSuccess() {
                            super.onPrintSuccess();
                            // Set before the activity check, so isPrintedSuccessfully returns true
                            // even if the activity is already gone.
                            printedSuccessfully = true;
                            if (!activity.isDestroyed())
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.onPrint(activity.getResources().getString(R.string.reprint));
                                    }
                                });
                        }
                    }, true, activity);
                }

                @Override
                public void onConnectFailed(ErrorCodes.ConnectErrors errors) {
                    // A connection failure gets the same fallback as a print failure: a toast,
                    // then the manual receipt dialog.
                    super.onConnectFailed(errors);
                    if (!activity.isDestroyed())

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                showReceiptDialog();
                            }
                        });
                }
            });
        } else
            showReceiptDialog();
    }

}
