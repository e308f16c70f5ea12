/*
 * Shows the early check-in decision for a voucher passed in through the intent and turns the
 * cashier's answer into either a redeem call or a return to scanning. onCreate reads the voucher
 * model and pass number from the intent extras and hands the model to PrioScannerLateCheckInDialog
 * with a callback. The reject branch goes back to scanning. The allow branch builds a redeem
 * request that PrioScannerConfirmedActivity.redeem sends.
 */
package com.pos.mpos.prioscanner.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerLateCheckInDialog;
import com.pos.mpos.prioscanner.fragments.PrioScannerLateCheckInDialogCallBack;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;

import org.json.JSONObject;

/**
 * A reservation voucher scanned before its slot: the cashier lets the guests in early (the voucher is redeemed)
 * or sends them away.
 */
public class PrioScannerEarlyCheckInActivity extends PrioScannerSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prio_scanner_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle(getString(R.string.prio_scanner_title_early_check_in));
        // Both extras are read once here and captured by the callback below, which runs only after
        // the dialog is answered.
        final ScannerModalWithoutTicketsListingModal model = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        final String passNumber = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
        new PrioScannerLateCheckInDialog(this, model, new PrioScannerLateCheckInDialogCallBack() {
            @Override
            public void onPrioScannerLateCheckInRejectButton() {
                // Rejecting redeems nothing and goes straight to the next scan.
                DualScreenPrioScannerConfirmedFragment.scanNext(PrioScannerEarlyCheckInActivity.this);
            }

            @Override
            public void onPrioScannerLateCheckInAllowButton(int lateCheckInApproved) {
                try {
                    JSONObject request = new JSONObject();
                    request.put("pass_no", passNumber);
                    request.put("ticket_id", model.getData().getTicket_id());
                    // The flag is fixed at 1 because this branch runs only when the cashier allows
                    // the early entry.
                    request.put("allow_early_entry", 1);
                    PrioScannerConfirmedActivity.redeem(PrioScannerEarlyCheckInActivity.this, request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }
}
