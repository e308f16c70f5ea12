package com.pos.mpos.prioscanner.fragments.dualscreen;

import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;

/**
 * A bleep pass was linked to (activated for) the scanned ticket.
 */
public class DualScreenPrioScanncerCssPassActivatedFragment extends DualScreenPrioScannerConfirmedFragment {

    /**
     * Shows the pass-activated headline above the same ticket details as a redeemed ticket.
     */
    @Override
    protected String getResultMessage(Bundle args) {
        // A missing pass number gives "" rather than null, so the message still formats, just
        // without a number.
        return getString(R.string.prio_scanner_pass_activated, args.getString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, ""));
    }
}
