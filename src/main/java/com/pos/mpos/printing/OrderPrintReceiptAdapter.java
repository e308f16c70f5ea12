/*
 * Lays out and writes a one-page PDF for the Android print framework. onLayout records the
 * printer's attributes and reports one page. onWrite then uses those attributes to draw the title
 * and the ReceiptFormat text line by line. onLayout must run before onWrite, which is the order
 * the print framework calls them in. The document field holds the PDF only while a write is in
 * progress and is cleared afterwards.
 */
package com.pos.mpos.printing;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.graphics.Typeface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints the receipt of the current order as a one-page PDF through Android printing.
 */
public class OrderPrintReceiptAdapter extends PrintDocumentAdapter {
    private final Activity activity;
    private final String title;
    private final String orderId;
    private PrintedPdfDocument document;
    private PrintAttributes attributes;

    public OrderPrintReceiptAdapter(Activity activity, String title, String orderId) {
        this.activity = activity;
        this.title = title;
        this.orderId = orderId;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        // Stored before the cancel check, so the attributes onWrite uses are always the latest
        // ones the framework passed, even for a cancelled layout.
        attributes = newAttributes;
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The order id only names the output file. Passing true reports that the layout changed,
        // so the framework asks for a new write.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder("receipt_" + orderId + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        document = new PrintedPdfDocument(activity, attributes);
        // The requested page ranges are not read: one page is drawn and ALL_PAGES is reported.
        PdfDocument.Page page = document.startPage(0);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        // A monospace face keeps the space padding of PrinterFormat rows and centred lines aligned
        // in columns on the page.
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(14);
        canvas.drawText(title, 40, 50, paint);
        PrinterFormat receipt = new PrinterFormat.ReceiptFormat();
        float y = 80;
        // The parts are joined and split on newlines because drawText draws a single line. A row
        // whose right text wrapped becomes two lines here. Lines start at y 80 and step 18, so the
        // tenth line sits at 80 + 9 × 18 = 242.
        for (String line : (receipt.getHeader() + receipt.getCashierDetails() + receipt.getOrderDetails()
                + receipt.getOrderLines() + receipt.getFooter()).split("\n")) {
            canvas.drawText(line, 40, y, paint);
            y += 18;
        }
        document.finishPage(page);
        try {
            document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
        } finally {
            // Closed in finally so the PDF is released whether writing succeeded or failed.
            document.close();
            document = null;
        }
    }
}
