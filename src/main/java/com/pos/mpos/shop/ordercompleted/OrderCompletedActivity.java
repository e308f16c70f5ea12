/*
 * Hosts the order-completed screen. On first creation it wraps the shop layout in a
 * CoordinatorLayout and places an OrderCompletedFragment, passing the launching intent's extras
 * (or an empty Bundle) as its arguments. Printing is shown through one lazily created progress
 * dialog: startPrintAnimation opens it, and finishPrintAnimation closes it and shows a toast on
 * failure. removePrintOption records whether to hide printing and refreshes the options menu.
 * setOnNewPassValidated rebuilds the fragment once the tickets are on an existing pass.
 */
package com.pos.mpos.shop.ordercompleted;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.widgets.ProgressBarDialog;

/**
 * Shown when an order is confirmed: hosts OrderCompletedFragment and shows the progress of printing
 */
public class OrderCompletedActivity extends SuperActivity {

    private ProgressBarDialog printProgress;
    private boolean printOptionRemoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // in a coordinator, which the offline snackbar needs
        CoordinatorLayout root = new CoordinatorLayout(this);
        getLayoutInflater().inflate(R.layout.shop_content, root);
        setContentView(root);
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment itself and adding one here would stack a second copy.
        if (savedInstanceState == null) {
            OrderCompletedFragment fragment = new OrderCompletedFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment, OrderCompletedFragment.TAG).commit();
        }
    }

    @Override
    public void onAppOffline(View containerView) {
        showConnectionStatusSnackbar(containerView != null ? containerView : findViewById(R.id.mainContainer), false, false);
    }

    public void startPrintAnimation() {
        if (printProgress == null) {
            printProgress = new ProgressBarDialog(this);
        }
        printProgress.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
    }

    /**
     * Dismisses only when the dialog exists and is showing, so this can be called even if
     * startPrintAnimation never ran.
     */
    public void finishPrintAnimation(boolean success) {
        if (printProgress != null && printProgress.isProgressDialogShowing()) {
            printProgress.dismissDialog();
        }
        if (!success) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Everything is printed: no need to offer printing again
     */
    public void removePrintOption(boolean show) {
        // Passing true clears the flag and passing false sets it; invalidateOptionsMenu asks
        // Android to rebuild the options menu so the new value can take effect.
        printOptionRemoved = !show;
        invalidateOptionsMenu();
    }

    /**
     * The tickets were put on the guest's existing pass from this screen
     */
    public void setOnNewPassValidated() {
        Toast.makeText(this, getString(R.string.add_to_existing_pass), Toast.LENGTH_SHORT).show();
        OrderCompletedFragment fragment = new OrderCompletedFragment();
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, but the change is lost if the activity is later restored from that state.
        getFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment, OrderCompletedFragment.TAG).commitAllowingStateLoss();
    }
}
