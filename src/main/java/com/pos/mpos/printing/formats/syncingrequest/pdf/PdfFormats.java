/*
 * Turns each ticket of the current order into a white bitmap page. drawTicket writes the title,
 * the optional date, the ticket types, the optional combi discount and the pass number, and pastes
 * a QR code of the pass number pixel by pixel. takeScreenShots draws the pages on the calling
 * thread, hands each one to PrintHelper on the UI thread as its own print job, and reports to the
 * callback once.
 */
package com.pos.mpos.printing.formats.syncingrequest.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.print.PrintHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pos.mpos.R;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;

/**
 * A4 tickets of the current order: each ticket is drawn as a page image (title, date, ticket types,
 * QR code and pass number) and sent to Android printing.
 */
public class PdfFormats {
    /**
     * Page size in pixels: a 1240 by 1754 portrait bitmap that PrintHelper scales to fit the
     * paper.
     */
    private static final int WIDTH = 1240;
    private static final int HEIGHT = 1754;
    private final Activity activity;
    /**
     * Printed on every ticket page, and only when positive.
     */
    private final double combiDiscount;

    public PdfFormats(Activity activity, double combiDiscount) {
        this.activity = activity;
        this.combiDiscount = combiDiscount;
    }

    public void takeScreenShots(Printer.PrintCallBack printCallBack) {
        try {
            for (Prepaid_Tickets ticket : OrderHandler.getCurrentOrder().getRequestModel().getPrepaid_tickets()) {
                final Bitmap page = drawTicket(ticket);
                final String job = ticket.getTitle() + " " + ticket.getPassNo();
                // The bitmap and job name are captured per ticket, so each posted job prints its
                // own ticket. PrintHelper is created and used on the UI thread.
                activity.runOnUiThread(() -> {
                    PrintHelper printHelper = new PrintHelper(activity);
                    printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    printHelper.printBitmap(job, page);
                });
            }
            // Called once all jobs are posted, not after they have printed. Success here means
            // every page was drawn without an exception.
            printCallBack.onPrintSuccess();
        } catch (WriterException | RuntimeException e) {
            // A QR or drawing failure on any ticket reports UNKNOWN_ERROR with the exception text.
            // Jobs already posted for earlier tickets still run.
            e.printStackTrace();
            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(ErrorCodes.ErrorCode.UNKNOWN_ERROR, e.toString()));
        }
    }

    private Bitmap drawTicket(Prepaid_Tickets ticket) throws WriterException {
        Bitmap page = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(56);
        canvas.drawText(ticket.getTitle(), 100, 160, paint);
        paint.setTextSize(36);
        // Baselines move down from 240: by 60 after the date line and by 50 after each ticket
        // type. With a date and two types, the types sit at 300 and 350 and the discount line
        // lands at 400.
        float y = 240;
        if (ticket.getSelected_date() != null && !ticket.getSelected_date().isEmpty()) {
            canvas.drawText(ticket.getSelected_date() + " " + ticket.getFrom_time() + " - " + ticket.getTo_time(), 100, y, paint);
            y += 60;
        }
        for (Ticket_Types type : ticket.getTicket_types()) {
            canvas.drawText(Ticket.getTicketTypeTextShortenedForPrint(type.getTicket_type(), type.getType()) + " " + type.getCount(), 100, y, paint);
            y += 50;
        }
        if (combiDiscount > 0) {
            canvas.drawText(activity.getString(R.string.print_combi_discount) + " " + LocaleUtil.doubleFormatter(combiDiscount)
                    + " " + LocaleUtil.getDistributorCurrencyCode(), 100, y, paint);
        }
        // The 500 by 500 matrix pasted at x 370 spans 370 to 870, leaving 370 pixels on each side
        // of the 1240 width so it is centred. Starting at y 700, it ends at 1200, above the pass
        // number at 1260.
        BitMatrix qr = new QRCodeWriter().encode(ticket.getPassNo(), BarcodeFormat.QR_CODE, 500, 500);
        for (int x = 0; x < qr.getWidth(); x++) {
            for (int yy = 0; yy < qr.getHeight(); yy++) {
                if (qr.get(x, yy)) {
                    page.setPixel(370 + x, 700 + yy, Color.BLACK);
                }
            }
        }
        canvas.drawText(ticket.getPassNo(), 370, 1260, paint);
        return page;
    }
}
