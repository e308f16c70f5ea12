/*
 * Collects the PrioPass codes scanned after a sale and then finishes the checkout. It is one
 * shared instance that serves as the listener for both the add-to-pass dialog and the pass scan
 * screens. The flow starts when one of the two show methods opens the dialog. The dialog then
 * calls onScanPasses, which opens the new-pass or existing-pass scan screen. Each scan goes
 * through onNewPrioPassAdded into addedPassList and addedPassMap. onCompleteAddingNewPasses ends
 * the flow through the current order's payment listener. Cancelling calls clearScannedPasses,
 * which empties both collections.
 */
package com.pos.mpos.shop.payment;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToExistingPassScanFragment;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToNewPassScanFragment;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToPassDialogFragment;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;
import com.pos.mpos.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Puts the sold tickets on PrioPasses: new passes (one per ticket when the cashier scans per ticket,
 * else one for the order) or the guest's existing pass.
 */
public class PrioPassHandler implements PrioPassScanFragment.AddPassListener, AddToPassDialogFragment.AddToPassCallback {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static PrioPassHandler instance;
    /**
     * Static list of scanned codes in scan order. It never holds duplicates because
     * onNewPrioPassAdded checks contains first.
     */
    public static ArrayList<String> addedPassList = new ArrayList<>();
    /**
     * Maps each code in addedPassList to its scan location, or to "" when no location was given.
     */
    public HashMap<String, String> addedPassMap = new HashMap<>();

    public static PrioPassHandler getInstance() {
        if (instance == null) {
            instance = new PrioPassHandler();
        }
        return instance;
    }

    /**
     * Opens the dialog with the flag set to true and a copy of the codes scanned so far, so the
     * dialog cannot change addedPassList through it.
     */
    public void showAddToNewPassDialog(Activity activity) {
        AddToPassDialogFragment.newInstance(this, this, true, new ArrayList<>(addedPassList))
                .show(activity.getFragmentManager(), activity.getString(R.string.tag_add_to_existing_pass_dialog));
    }

    /**
     * Opens the same dialog with the flag set to false and an empty list instead of the scanned
     * codes.
     */
    public void showAddToExistingPassDialog(Activity activity) {
        AddToPassDialogFragment.newInstance(this, this, false, new ArrayList<String>())
                .show(activity.getFragmentManager(), activity.getString(R.string.tag_add_to_existing_pass_dialog));
    }

    /**
     * True on the host app. Otherwise it is true only when the logged-in user's cashier setting
     * scan_per_ticket equals LoginPrioDataModal.TAG_SUCCESS. A null user, distributor data or
     * cashier setting gives false.
     */
    private static boolean scanPerTicket() {
        return AppUtil.isHostApp() || (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getCashierSetting() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS);
    }

    @Override
    public void onScanPasses(Activity activity, boolean newPass) {
        // Starts every scan run from a fresh counter in PrioPassScanFragment.
        PrioPassScanFragment.resetCurrentCount();
        if (newPass) {
            int count = 1;
            // In per-ticket mode one scan is asked for each ticket, with at least one. For
            // example, an order with 3 tickets asks for 3 scans. An order reporting 0 tickets
            // still asks for 1 because of Math.max.
            if (scanPerTicket() && OrderHandler.getCurrentOrder() != null) {
                count = (int) Math.max(1, OrderHandler.getCurrentOrder().getItems().getTotalTicketCount());
            }
            // Replaces the main container and puts the step on the back stack, so back returns to
            // the previous screen. commitAllowingStateLoss lets the change go through even after
            // the activity has saved its state.
            activity.getFragmentManager().beginTransaction()
                    .replace(R.id.mainContainer, AddToNewPassScanFragment.newInstance(count, new ArrayList<String>()), AddToNewPassScanFragment.TAG)
                    .addToBackStack(AddToNewPassScanFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction()
                    .replace(R.id.mainContainer, AddToExistingPassScanFragment.newInstance(), AddToExistingPassScanFragment.TAG)
                    .addToBackStack(AddToExistingPassScanFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onAddToPassCancelled(Activity activity) {
        clearScannedPasses();
    }

    @Override
    public boolean onCompleteAddingPasses(AppCompatActivity activity, boolean moreScan) {
        // Reports the adding as finished only when no more scans are wanted.
        return !moreScan;
    }

    @Override
    public boolean onCompleteAddingNewPasses(AppCompatActivity activity) {
        // Without a current order there is no checkout to finish, so the result is false and
        // nothing happens.
        if (OrderHandler.getCurrentOrder() == null) {
            return false;
        }
        OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(activity);
        return true;
    }

    @Override
    public void onCompleteAddingNewPassesManually(AppCompatActivity activity) {
        // The manual path ends the same way, and the boolean result is dropped.
        onCompleteAddingNewPasses(activity);
    }

    @Override
    public void onNewPrioPassAdded(String priopassCode) {
        onNewPrioPassAdded(priopassCode, null, null);
    }

    @Override
    public void onNewPrioPassAdded(String priopassCode, String selectedPosToken, @Nullable String location) {
        // A code scanned twice is ignored, so the first location recorded for it stays.
        if (!addedPassList.contains(priopassCode)) {
            addedPassList.add(priopassCode);
            addedPassMap.put(priopassCode, location != null ? location : "");
        }
    }

    @Override
    public void onPrioPassAdded(String priopassCode) {
        onNewPrioPassAdded(priopassCode);
    }

    @Override
    public void clearScannedPasses() {
        // Both collections are cleared together so that the list and the map keep the same codes.
        addedPassList.clear();
        addedPassMap.clear();
    }
}
