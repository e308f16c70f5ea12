/*
 * Static, process-wide holder: the code that loads the report stores the sales model and the
 * channel-grouped redeemed tickets, and later readers fetch them through the getters. Each setter
 * overwrites the earlier value and keeps a reference, not a copy. Getters return null until the
 * matching setter has run.
 */
package com.pos.mpos.settings.pospoints.cssendshift.manager;

import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;

import java.util.ArrayList;

// Holds the shift report the end-shift dialog loaded, for the printer and the PDF
public class ShiftManager {

    private static EndShiftNewModal endShiftModal;
    private static ArrayList<EndShiftNewModal.ScanReportData> redeemTickets;

    public static EndShiftNewModal getEndShiftModal() {
        return endShiftModal;
    }

    public static void setEndShiftModal(EndShiftNewModal endShiftModal) {
        ShiftManager.endShiftModal = endShiftModal;
    }

    public static ArrayList<EndShiftNewModal.ScanReportData> getRedeemTickets() {
        return redeemTickets;
    }

    public static void setRedeemTickets(ArrayList<EndShiftNewModal.ScanReportData> redeemTickets) {
        ShiftManager.redeemTickets = redeemTickets;
    }
}
