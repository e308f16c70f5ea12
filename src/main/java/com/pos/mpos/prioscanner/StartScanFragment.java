/*
 * Inflates the scanner's idle pane, applies the theme colours and wires the manual-redeem button
 * to the partner dialog of the hosting PrioScanner.
 */
package com.pos.mpos.prioscanner;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pos.mpos.databinding.FragmentPrioScannerStartBinding;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.utils.ThemeUtil;

/**
 * Result pane of the scanner while nothing is scanned: asks to scan, and offers the voucher exception (manual redeem).
 */
public class StartScanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentPrioScannerStartBinding binding = FragmentPrioScannerStartBinding.inflate(inflater, container, false);
        binding.setColors(ThemeUtil.getCustomTheme(getActivity()).getColors());
        binding.manualRedeemButton.setOnClickListener(v -> {
            // Under any other host activity the button does nothing, which avoids a failed cast.
            if (getActivity() instanceof PrioScanner)
                ((PrioScanner) getActivity()).getPrioScannerFragment().showPartnerDialog(true);
        });
        return binding.getRoot();
    }
}
