package com.pos.mpos.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.pos.mpos.R;

import java.util.List;

/**
 * The settings screen: one header per settings page (payment, printer, security, about). Opened with
 * "isConnectingPrinter" (a print that found no printer) it goes straight to the printer page, and the printer page
 * answers RESULT_OK once a printer is chosen.
 */
public class SettingsActivity extends PreferenceActivity {

    public static boolean isConnectingPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because PreferenceActivity reads EXTRA_SHOW_FRAGMENT
        // there to choose the first page. An explicit fragment extra is left as it is.
        isConnectingPrinter = getIntent().getBooleanExtra("isConnectingPrinter", false);
        if (isConnectingPrinter && !getIntent().hasExtra(EXTRA_SHOW_FRAGMENT)) {
            getIntent().putExtra(EXTRA_SHOW_FRAGMENT, PrinterFragment.class.getName());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.settings_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these four pages may be opened by name. PreferenceActivity throws for any other
        // fragment passed in the intent.
        return PaymentFragment.class.getName().equals(fragmentName)
                || PrinterFragment.class.getName().equals(fragmentName)
                || SecurityFragment.class.getName().equals(fragmentName)
                || AboutFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so code that reads the static flag after this screen closes sees false.
        isConnectingPrinter = false;
    }
}
