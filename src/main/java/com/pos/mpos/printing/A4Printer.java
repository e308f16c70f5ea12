/*
 * Prints through the Android print framework by turning on-screen views into bitmaps. The
 * constructor registers three handlers in the map returned by getPrinterTypes(): key 1 is Ticket,
 * 2 is Receipt and 3 is Shift. connect only stores the activity and reports success at once, so it
 * must be called before any handler prints, because every handler reads the activity field.
 * Receipt and Shift read a scroll view's drawing cache, encode it to PNG bytes, decode those bytes
 * back to a Bitmap and pass it to PrintHelper. Ticket hands the work to PdfFormats.
 */
package com.pos.mpos.printing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.WorkerThread;
import androidx.print.PrintHelper;

import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.formats.syncingrequest.pdf.PdfFormats;
import com.pos.mpos.settings.pospoints.cssendshift.dialog.CSSEndBalanceDialog;
import com.pos.mpos.shop.ordercompleted.OrderCompletedFragment;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;

import java.io.ByteArrayOutputStream;

/***
 * This implementation of printer is used to print using Android Default Print Framework
 */
class A4Printer extends Printer {

    /**
     * Set by connect and used by all three handlers to reach fragments, the dialog and the print
     * service.
     */
    public Activity activity;

    A4Printer() {
        getPrinterTypes().put(1, new Ticket());
        getPrinterTypes().put(3, new Shift());
        getPrinterTypes().put(2, new Receipt());
    }

    @Override
    public final void connect(Activity activity, final boolean printTest) {
        this.activity = activity;
        // No link is opened, so success is reported at once. The printTest flag has no effect
        // here.
        connectCallBack.onConnectSuccess();
    }

    public class Receipt implements IPrinter {

        @Override
        @WorkerThread
        public final void print(final PrintCallBack printCallBack) {

            try {
                PrintHelper photoPrinter = new PrintHelper(activity);
                // SCALE_MODE_FIT scales the whole capture onto the page without cropping it.
                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                // The bytes are the PNG encoding of the receipt view. This decodes them back into
                // a Bitmap for PrintHelper.
                Bitmap reportBitmap = BitmapFactory.decodeByteArray(usedToGetScreenShotOfView(activity), 0, usedToGetScreenShotOfView(activity).length);
                photoPrinter.printBitmap("Receipt", reportBitmap);
                // Success is reported once the job has been handed to the print framework, not
                // when paper comes out.
                printCallBack.onPrintSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(ErrorCodes.ErrorCode.UNKNOWN_ERROR, e.toString()));
            }
        }

        /**
         * Looks up the fragment tagged "OrderCompletedFragment" in the platform fragment manager.
         * If it is not found, nothing is written and an empty array comes back.
         */
        byte[] usedToGetScreenShotOfView(Activity activity) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OrderCompletedFragment orderCompletedFragment = (OrderCompletedFragment) activity.getFragmentManager().findFragmentByTag("OrderCompletedFragment");
            if (orderCompletedFragment != null) {
                // PNG is lossless, so the quality value of 50 has no effect on the output.
                takeScreenShotOfView(orderCompletedFragment).compress(Bitmap.CompressFormat.PNG, 50, baos);
            }
            return baos.toByteArray();
        }

        Bitmap takeScreenShotOfView(OrderCompletedFragment orderCompletedFragment) {
            // The drawing cache must be turned on before getDrawingCache can return a rendered
            // bitmap of the receipt scroll view.
            orderCompletedFragment.getSvReceipt().setDrawingCacheEnabled(true);
            return orderCompletedFragment.getSvReceipt().getDrawingCache();
        }
    }

    public class Ticket implements IPrinter {

        @Override
        public final void print(final PrintCallBack printCallBack) {
            // Prints only when the current order has a request model with a total amount. If any
            // of these is null, neither callback is invoked.
            if (OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getRequestModel() != null && OrderHandler.getCurrentOrder().getRequestModel().getTotal_amount() != null) {
                try {
                    PdfFormats pdfFormats = new PdfFormats(activity, TicketManager.getShoppingCart().getCombiDiscount());
                    // The callback is passed on, so success or failure is reported by PdfFormats
                    // and not here.
                    pdfFormats.takeScreenShots(printCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(ErrorCodes.ErrorCode.UNKNOWN_ERROR, e.toString()));
                }
            }
        }
    }

    class Shift implements IPrinter {

        @Override
        @WorkerThread
        public final void print(final PrintCallBack printCallBack) {
            try {
                PrintHelper photoPrinter = new PrintHelper(activity);
                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                // Same capture-and-decode path as Receipt, but the view comes from the end-balance
                // dialog.
                Bitmap reportBitmap = BitmapFactory.decodeByteArray(usedToGetScreenShotOfView(activity), 0, usedToGetScreenShotOfView(activity).length);
                // The job is named "Receipt" even for shift reports.
                photoPrinter.printBitmap("Receipt", reportBitmap);
                printCallBack.onPrintSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(ErrorCodes.ErrorCode.UNKNOWN_ERROR, e.toString()));
            }
        }

        byte[] usedToGetScreenShotOfView(Activity activity) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Casts the activity to SuperActivity. If the cast fails, the exception is caught in
            // print and reported as UNKNOWN_ERROR.
            CSSEndBalanceDialog powerManagementTabFragment = ((SuperActivity) activity).getEndBalanceTabDialog();
            if (powerManagementTabFragment != null) {
                takeScreenShotOfView(powerManagementTabFragment).compress(Bitmap.CompressFormat.PNG, 50, baos);
            }
            return baos.toByteArray();
        }

        Bitmap takeScreenShotOfView(CSSEndBalanceDialog powerManagementTabFragment) {
            // Turns on the drawing cache of the dialog's nestedScrollView so its content can be
            // read as a bitmap.
            powerManagementTabFragment.nestedScrollView.setDrawingCacheEnabled(true);
            return powerManagementTabFragment.nestedScrollView.getDrawingCache();

        }
    }
}
