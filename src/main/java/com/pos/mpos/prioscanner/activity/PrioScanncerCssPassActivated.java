package com.pos.mpos.prioscanner.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScanncerCssPassActivatedFragment;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;

/**
 * Full-screen result of a bleep pass linked to the scanned ticket; prints the activation receipt
 * (prepared by SupplierReceiptManager.setActivatedPassReceiptData) when asked.
 */
public class PrioScanncerCssPassActivated extends PrioScannerConfirmedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent onCreate, so this title replaces the confirmed title set there.
        setToolBarTitle(getString(R.string.prio_scanner_title_pass_activated));
    }

    @Override
    protected Fragment createResultFragment() {
        return new DualScreenPrioScanncerCssPassActivatedFragment();
    }

    /**
     * Replaces the parent's supplier receipt with the shift receipt dialog, called with a null
     * model. The parent still calls this only on first creation and only when the intent asks for
     * a receipt.
     */
    @Override
    protected void printReceipt() {
        SupplierReceiptManager.showShiftReceiptDialog(null, this);
    }
}
