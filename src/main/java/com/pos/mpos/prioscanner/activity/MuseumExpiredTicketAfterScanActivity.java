/*
 * Shows the result of a scan that was not a plain redeem, built entirely from the intent extras.
 * The message comes from DualScreenMuseumExpiredTicketAfterScanFragment.getMessage, and the upsell
 * alert's Yes button hands over to that fragment's sellExtension. Next and Back both go through
 * scanNext. The analytics event for late tickets and the receipt print run only on the first
 * creation, when a model is present.
 */
package com.pos.mpos.prioscanner.activity;

import android.os.Bundle;
import android.view.View;

import com.pos.mpos.R;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.databinding.ActivityPrioScannerExpiredTicketsBinding;
import com.pos.mpos.databinding.FragmentPrioScannerExpiredTicketsBinding;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenMuseumExpiredTicketAfterScanFragment;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.utils.ThemeUtil;

/**
 * Full-screen result of a countdown ticket, a late (expired) ticket or a refused scan.
 */
public class MuseumExpiredTicketAfterScanActivity extends PrioScannerSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPrioScannerExpiredTicketsBinding binding = ActivityPrioScannerExpiredTicketsBinding.inflate(getLayoutInflater());
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        setToolBarTitle(getString(R.string.prio_scanner_title_result));
        // Without extras an empty Bundle is used, so the text fields get null and getInt returns
        // 0, which hides the upsell alert.
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Inflated straight into mainContainer (attach is true), so no fragment transaction is
        // needed.
        FragmentPrioScannerExpiredTicketsBinding result = FragmentPrioScannerExpiredTicketsBinding.inflate(getLayoutInflater(), binding.mainContainer, true);
        result.setColors(ThemeUtil.getCustomTheme(this).getColors());
        result.tvMessage.setText(DualScreenMuseumExpiredTicketAfterScanFragment.getMessage(this, args));
        result.tvTitle.setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TITLE));
        result.tvTicketTitle.setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE));
        result.tvTicketType.setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT));
        result.tvTime.setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME));
        // The alert is shown only when the extra is exactly 1; any other value, including a
        // missing one, hides it.
        result.llAlert.setVisibility(args.getInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON) == 1 ? View.VISIBLE : View.GONE);
        result.btnYes.setOnClickListener(v -> DualScreenMuseumExpiredTicketAfterScanFragment.sellExtension(this));
        // No simply hides the alert, and the result stays on screen.
        result.btnNo.setOnClickListener(v -> result.llAlert.setVisibility(View.GONE));
        result.llbtnNext.setOnClickListener(v -> DualScreenPrioScannerConfirmedFragment.scanNext(this));

        ScannerModalWithoutTicketsListingModal model = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        // Skipped when the activity is recreated, for example after rotation, so the event is not
        // sent again and the receipt is not printed twice.
        if (savedInstanceState == null && model != null) {
            if (args.getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE) == DualScreenMuseumExpiredTicketAfterScanFragment.TYPE_LATE)
                MyFireBaseAnalytics.sendRedeem(model, "expired");
            if (args.getBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false))
                SupplierReceiptManager.printReceipt(model, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always continues scanning instead of returning to the previous screen.
        DualScreenPrioScannerConfirmedFragment.scanNext(this);
    }
}
