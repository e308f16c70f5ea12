/*
 * Screen that reads one pass code, by camera, typed entry or NFC through a ScannerFragment, and
 * starts the full-order lookup for it with ScanPassApi. Every code goes through the one-argument
 * onCodeRetrieved: a blank code or no connectivity ends with a Snackbar, otherwise the trimmed
 * code is sent. In each of these cases the fragment is reset for the next scan.
 */
package com.pos.mpos.bookingoverview.cancelbooking.scanner;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.api.cancelorder.ScanPassApi;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.prioscanner.fragments.ScannerFragment;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;

/**
 * Dashboard "Cancel": scan (camera, typed code or NFC) a pass of the order to cancel; the whole order is then
 * looked up by that pass and listed for cancelling (OrderTicketListingActivity).
 */
public class CancelBookingScanner extends SuperActivity implements CodeScannerListener {
    private ScannerFragment scannerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.activity_cancel_booking_scanner);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.bookings_cancel_order_title));
        // The toolbar colour comes from the custom theme at run time rather than from the layout.
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scannerFragment = new ScannerFragment();
        scannerFragment.setCodeScannerListener(this);
        // The fragment is told to check connectivity as well; onCodeRetrieved still checks again
        // before starting the lookup.
        scannerFragment.setCheckInternetConnection(true);
        scannerFragment.setAlertTitle(getString(R.string.bookings_cancel_order_title));
        scannerFragment.setHint(getString(R.string.alert_dialog_please_enter_text));
        setFragment(scannerFragment, new Bundle(), false);
    }

    @Override
    public void onCodeRetrieved(String code) {
        // A null, empty or spaces-only code, for example "   ", is rejected before any network
        // check.
        if (code == null || code.trim().isEmpty()) {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();
        } else if (!NetworkUtil.getConnectivityStatusString(this)) {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
        } else {
            // Trimmed so that a code typed as " 123 " is looked up as "123".
            new ScanPassApi(this).callRequestGetFullOrderDetails(code.trim());
        }
        // Runs after all three branches, so a rejected code also clears the scanner.
        scannerFragment.resetValues();
    }

    @Override
    public void onCodeRetrieved(String code, NFCUtil.CodeType type) {
        // The NFC code type is not used; NFC codes take the same path as typed or camera codes.
        onCodeRetrieved(code);
    }

    @Override
    public void onAppOffline(View view) {
    }
}
