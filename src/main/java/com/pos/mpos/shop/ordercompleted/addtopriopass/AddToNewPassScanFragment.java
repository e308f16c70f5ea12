/*
 * Chains scan screens, one per pass. nextScan raises the count and replaces itself with a new
 * instance carrying the same total and a copy of the codes so far; that transaction goes on the
 * back stack, so Back returns to the previous scan. When scanning completes and an order exists,
 * each code becomes a PrioPass on the current order. The same codes also become the validation
 * pass numbers, the ticket type is set to ADD_TO_NEW_PRIOPASS, and the payment listener's
 * onCheckoutFinished continues the checkout.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;

import java.util.ArrayList;

/**
 * Scans the new passes (16 characters, no duplicates) the order's tickets go on, one per ticket
 * (or one for the whole order), then confirms the order.
 */
public class AddToNewPassScanFragment extends PrioPassScanFragment {
    public static final String TAG = "AddToNewPassScanFragment";

    public static AddToNewPassScanFragment newInstance(int scanTotalCount, ArrayList<String> passCodes) {
        AddToNewPassScanFragment fragment = new AddToNewPassScanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("scanTotalCount", scanTotalCount);
        bundle.putBoolean("isPriopass", true);
        bundle.putStringArrayList("passCodes", passCodes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void nextScan() {
        currentCount++;
        getActivity().getFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, newInstance(scanTotalCount, new ArrayList<>(priopassCodes)), TAG)
                .addToBackStack(TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void completeScan(boolean isScanComplete) {
        super.completeScan(isScanComplete);
        // Without a current order nothing is stored, the counter is not reset and checkout is not
        // continued, so the scanned codes are dropped.
        if (OrderHandler.getCurrentOrder() == null) {
            return;
        }
        ArrayList<PrioPass> passes = new ArrayList<>();
        for (String code : priopassCodes) {
            passes.add(new PrioPass(code));
        }
        OrderHandler.getCurrentOrder().setPrioPasses(passes);
        // The codes go both into the PrioPass list and into the validation pass numbers, each as
        // its own separate list.
        OrderHandler.getCurrentOrder().getValidatePass().setPassNo(new ArrayList<>(priopassCodes));
        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
        resetCurrentCount();
        OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished((AppCompatActivity) getActivity());
    }
}
