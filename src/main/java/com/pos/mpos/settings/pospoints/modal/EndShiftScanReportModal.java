package com.pos.mpos.settings.pospoints.modal;

import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;

import java.util.ArrayList;

// One page of the tickets the cashier redeemed (scanned) in the shift, and how many there are in all
public class EndShiftScanReportModal {

    private long total_tickets;
    private ArrayList<EndShiftNewModal.ScanReportData> redeemed_tickets = new ArrayList<>();

    public long getTotal_tickets() {
        return total_tickets;
    }

    public ArrayList<EndShiftNewModal.ScanReportData> getRedeemed_tickets() {
        return redeemed_tickets;
    }
}
