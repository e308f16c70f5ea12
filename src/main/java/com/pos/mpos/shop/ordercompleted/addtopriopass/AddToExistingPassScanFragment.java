/*
 * Scan screen for one existing pass. newInstance asks for a single scan in priopass mode, starting
 * with an empty code list. When the scan completes, it resets the counter and sends the scanned
 * codes to ExistingValidationApi to validate the pass for adding the tickets.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.os.Bundle;

import com.pos.mpos.api.ExistingValidationApi;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;

import java.util.ArrayList;

/**
 * Scans the guest's existing pass; the pass is checked with the server and the tickets are added to it
 */
public class AddToExistingPassScanFragment extends PrioPassScanFragment {
    public static final String TAG = "AddToExistingPassScanFragment";

    public static AddToExistingPassScanFragment newInstance() {
        AddToExistingPassScanFragment fragment = new AddToExistingPassScanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("scanTotalCount", 1);
        bundle.putBoolean("isPriopass", true);
        bundle.putStringArrayList("passCodes", new ArrayList<String>());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void completeScan(boolean isScanComplete) {
        super.completeScan(isScanComplete);
        resetCurrentCount();
        // Sends a copy of the codes, so later changes to priopassCodes do not reach this request.
        new ExistingValidationApi(getActivity()).validatingPassforExisting(new ArrayList<>(priopassCodes), true);
    }
}
