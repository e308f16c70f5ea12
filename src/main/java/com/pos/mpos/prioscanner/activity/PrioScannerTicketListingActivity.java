/*
 * Hosts a ticket listing fragment for a scanned pass and hands it the launching intent's extras as
 * arguments. Subclasses swap the fragment by overriding createListingFragment. Back returns to
 * scanning rather than to the previous screen.
 */
package com.pos.mpos.prioscanner.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.databinding.ActivityPrioScannerTicketListingBinding;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioTicketListingFragment;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.utils.ThemeUtil;

/**
 * The pass holds several tickets: the cashier picks the one to redeem (PrioTicketListingFragment).
 */
public class PrioScannerTicketListingActivity extends PrioScannerSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPrioScannerTicketListingBinding binding = ActivityPrioScannerTicketListingBinding.inflate(getLayoutInflater());
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // replacing it again would build a new copy.
        if (savedInstanceState == null) {
            Fragment fragment = createListingFragment();
            // Missing extras become an empty Bundle, so the fragment gets non-null arguments.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).commit();
        }
    }

    /**
     * A hook for subclasses, called once per fresh start before the arguments are set.
     */
    protected Fragment createListingFragment() {
        return new PrioTicketListingFragment();
    }

    @Override
    public void onBackPressed() {
        DualScreenPrioScannerConfirmedFragment.scanNext(this);
    }
}
