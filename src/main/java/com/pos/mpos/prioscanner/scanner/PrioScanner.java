package com.pos.mpos.prioscanner.scanner;

import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.databinding.FragmentPrioScannerBinding;
import com.pos.mpos.prioscanner.StartScanFragment;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.utils.ThemeUtil;

/**
 * The ticket scanner: the camera (PrioScannerFragment) and, next to it, the result pane that starts with StartScanFragment.
 * Extras given to this screen (e.g. a pass number from the order overview) go to the fragment.
 */
public class PrioScanner extends PrioScannerSuperActivity {
    /** False while a print dialog runs on top of the scanner, so that coming back does not restart the camera. */
    public static boolean RE_INITCAMERA = true;
    private FragmentPrioScannerBinding binding;
    private PrioScannerFragment prioScannerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentPrioScannerBinding.inflate(getLayoutInflater());
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        prioScannerFragment = new PrioScannerFragment();
        // The fragment always gets arguments, either the screen's extras or an empty bundle, so it
        // never receives null.
        prioScannerFragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        // Replace, so the scan area holds only this fragment.
        getFragmentManager().beginTransaction().replace(R.id.scanArea, prioScannerFragment).commit();
        setResultFragment(new StartScanFragment(), new Bundle(), false);
    }

    public PrioScannerFragment getPrioScannerFragment() {
        return prioScannerFragment;
    }

    /**
     * true shows the bleep pass title, false the ticket scan title.
     */
    public void setToolbarName(boolean showScannerAgain) {
        setToolBarTitle(getString(showScannerAgain ? R.string.prio_scanner_scan_bleep_pass : R.string.prio_scanner_scan_ticket));
    }

    @Override
    public void onBackPressed() {
        // the fragment decides: back to the previous scan, the sign-out question of a supplier cashier, or leave
        prioScannerFragment.onCodeRetrieved("");
    }
}
