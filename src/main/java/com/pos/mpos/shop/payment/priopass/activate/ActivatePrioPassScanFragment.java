package com.pos.mpos.shop.payment.priopass.activate;

import android.app.Fragment;
import android.os.Bundle;

import com.pos.mpos.R;

import java.util.ArrayList;

/**
 * Scans the passes to activate, one step per pass; then the guest's details are asked
 */
public class ActivatePrioPassScanFragment extends PrioPassScanFragment {
    public static final String TAG = "activateScanPass";

    public static ActivatePrioPassScanFragment newInstance(int scanTotalCount, int adults, ArrayList<String> passCodes) {
        ActivatePrioPassScanFragment fragment = new ActivatePrioPassScanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("scanTotalCount", scanTotalCount);
        bundle.putBoolean("isPriopass", true);
        bundle.putStringArrayList("passCodes", passCodes);
        bundle.putInt("adults", adults);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void nextScan() {
        currentCount++;
        show(newInstance(scanTotalCount, getArguments().getInt("adults"), new ArrayList<>(priopassCodes)), TAG);
    }

    @Override
    public void completeScan(boolean isScanComplete) {
        super.completeScan(isScanComplete);
        show(EnterDetailsFragment.newInstance(new ArrayList<>(priopassCodes), getArguments().getInt("adults")), EnterDetailsFragment.class.getSimpleName());
    }

    void show(Fragment fragment, String tag) {
        getActivity().getFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }
}
