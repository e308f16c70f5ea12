/*
 * Gives four printer formats the same line width: each nested class extends its PrinterFormat base
 * and only sets the inherited lineWidth in its constructor.
 */
package com.pos.mpos.printing.rongta;

import com.pos.mpos.printing.PrinterFormat;

/**
 * Formats of the Rongta 80 mm printer (48 characters a line, ESC/POS).
 */
public class RongtaFormat {
    /**
     * Shared by all four constructors, so changing it changes every format here at once.
     */
    private static final int LINE_WIDTH = 48;

    public static class RongtaReceiptFormat extends PrinterFormat.ReceiptFormat {
        public RongtaReceiptFormat() {
            lineWidth = LINE_WIDTH;
        }
    }

    public static class RongtaTicketFormat extends PrinterFormat.TicketFormat {
        public RongtaTicketFormat() {
            lineWidth = LINE_WIDTH;
        }
    }

    public static class RongtaShiftFormat extends PrinterFormat.ShiftFormat {
        public RongtaShiftFormat() {
            lineWidth = LINE_WIDTH;
        }
    }

    public static class RongtaCancelReceiptFormat extends PrinterFormat.CancelReceiptFormat {
        public RongtaCancelReceiptFormat() {
            lineWidth = LINE_WIDTH;
        }
    }
}
