package com.pos.mpos.settings.pospoints.modal;

import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;

import java.util.ArrayList;

// The backend's scan report of a shift: tickets to redeem and those redeemed
public class EndShiftScanReportModal {

    /**
     * A count on its own, so it need not equal the size of redeemed_tickets.
     */
    private long total_tickets;
    private ArrayList<EndShiftNewModal.ScanReportData> redeemed_tickets;

    public long getTotal_tickets() {
        return total_tickets;
    }

    public ArrayList<EndShiftNewModal.ScanReportData> getRedeemed_tickets() {
        return redeemed_tickets;
    }
}
