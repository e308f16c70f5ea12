/*
 * Reuses the ticket listing host with its own toolbar title and its own listing fragment. The
 * title is set after the parent's onCreate has installed the toolbar, and the fragment comes in
 * through the createListingFragment override.
 */
package com.pos.mpos.prioscanner.activity.priopass;

import android.app.Fragment;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.fragments.priopass.PrioticketListingFragment;

/**
 * A PrioTicket pass: its ticket listing with post-paid confirm, group check-in and cancel (PrioticketListingFragment).
 */
public class PrioscannerPrioPassTicketListingActivity extends PrioScannerTicketListingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTitle(getString(R.string.prio_scanner_Select_tickets));
    }

    @Override
    protected Fragment createListingFragment() {
        return new PrioticketListingFragment();
    }
}
