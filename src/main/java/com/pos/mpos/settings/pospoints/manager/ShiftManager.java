/*
 * Static, process-wide store for the last sales model and redeemed-ticket list; each setter
 * overwrites the earlier value and keeps a reference rather than a copy.
 */
package com.pos.mpos.settings.pospoints.manager;

import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftModal;

import java.util.ArrayList;

// Holds the report the older end-shift dialog (EndBalanceTabDialog) loaded
public class ShiftManager {

    private static EndShiftModal endShiftModal;
    private static ArrayList<EndShiftNewModal.ScanReportData> redeemTickets;

    public static void setEndShiftModal(EndShiftModal endShiftModal) {
        ShiftManager.endShiftModal = endShiftModal;
    }

    public static void setRedeemTickets(ArrayList<EndShiftNewModal.ScanReportData> redeemTickets) {
        ShiftManager.redeemTickets = redeemTickets;
    }
}
