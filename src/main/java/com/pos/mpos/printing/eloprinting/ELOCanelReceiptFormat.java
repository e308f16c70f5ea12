package com.pos.mpos.printing.eloprinting;

import com.pos.mpos.printing.PrinterFormat;

/**
 * Cancel receipt in the layout of the ELO system (40 characters a line).
 */
public class ELOCanelReceiptFormat extends PrinterFormat.CancelReceiptFormat {
    /**
     * Only the line width differs from the base cancel receipt layout.
     */
    public ELOCanelReceiptFormat() {
        lineWidth = 40;
    }
}
