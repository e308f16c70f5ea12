package com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts;

/**
 * Holds the details of the last cancellation until its cancel receipt is printed.
 */
public class CancelReceiptManager {
    /**
     * Static, so only one detail is held at a time; a new cancellation replaces the previous one.
     */
    private static CancelReceiptsDetail cancelReceiptsDetail;

    public static void initManager() {
        cancelReceiptsDetail = new CancelReceiptsDetail();
    }

    public static CancelReceiptsDetail getCancelReceiptsDetail() {
        return cancelReceiptsDetail;
    }

    public static void setCancelReceiptsDetail(CancelReceiptsDetail detail) {
        cancelReceiptsDetail = detail;
    }

    /**
     * After this, getCancelReceiptsDetail returns null until initManager or
     * setCancelReceiptsDetail runs.
     */
    public static void clearReceiptDetails() {
        cancelReceiptsDetail = null;
    }
}
