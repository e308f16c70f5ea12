package com.pos.mpos.settings.pospoints.endbalance.adapter.scandetails;

import android.content.Context;

import com.pos.mpos.settings.pospoints.cssendshift.adapters.scandetails.EndBalanceTabScanChannelTicketListAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;

import java.util.ArrayList;

// The older dialog's list of redeemed tickets: the same rows as the new dialog's scan list
public class EndBalanceTabScanTicketListAdapter extends EndBalanceTabScanChannelTicketListAdapter {

    /**
     * Passes the redeemed tickets to the new dialog's adapter, so both dialogs show the same rows
     * and any change there shows here too.
     */
    public EndBalanceTabScanTicketListAdapter(Context context, ArrayList<EndShiftNewModal.ScanReportData> redeemedTickets) {
        super(context, redeemedTickets);
    }
}
