/*
 * Deactivates a pass as soon as the screen opens, then shows the server's answer with the device
 * time. onCreate hides the result area and calls deactivatePass, which shows a progress dialog and
 * sends the pass number, visitor group and device time with this activity as listener. Each of the
 * four listener callbacks ends in showOutcome, which dismisses the dialog and reveals the message.
 * The next button and Back both return to scanning.
 */
package com.pos.mpos.prioscanner.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.api.prioscanner.PrioScannerDeactivateUserPass;
import com.pos.mpos.databinding.ActivityPrioScannerPartiallyCancelTicketsBinding;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.listener.ApiDeactivatePassListener;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONObject;

/**
 * Cancels the scan of a PrioTicket pass: the visitor pass of the order is deactivated and the outcome shown.
 */
public class PrioTicketCancelActivity extends PrioScannerSuperActivity implements ApiDeactivatePassListener {
    /**
     * Kept as a field because showOutcome fills the message and time views later, when the
     * asynchronous reply arrives.
     */
    private ActivityPrioScannerPartiallyCancelTicketsBinding binding;
    /**
     * Set in deactivatePass and null until then; showOutcome checks for null before dismissing.
     */
    private ProgressBarDialog progressBarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrioScannerPartiallyCancelTicketsBinding.inflate(getLayoutInflater());
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        setContentView(binding.getRoot());
        // The result area stays hidden until showOutcome reveals it, so only the spinner shows
        // while the request runs.
        binding.bottomLayout.setVisibility(View.GONE);
        binding.llbtnNext.setOnClickListener(v -> onBackPressed());
        // Skipped on recreation, so a rotation does not send the deactivation a second time.
        if (savedInstanceState == null)
            deactivatePass();
    }

    private void deactivatePass() {
        try {
            progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            JSONObject request = new JSONObject();
            request.put("pass_no", getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER));
            request.put("visitor_group_no", getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_VISITOR_GROUP_NO));
            // The same helper stamps the outcome time in showOutcome.
            request.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            new PrioScannerDeactivateUserPass(this).deactivatePass(request, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOutcome(String message) {
        if (progressBarDialog != null)
            progressBarDialog.dismissDialog();
        binding.tvMessage.setText(message);
        // The time shown is the device time when the reply arrived, not the time sent in the
        // request.
        binding.tvTime.setText(LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
        binding.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Success, server error, authorization error and network error are all shown the same way;
     * only the text differs.
     */
    @Override
    public void onSuccessDeactivatePAss(String message) {
        showOutcome(message);
    }

    @Override
    public void onErrorDeactivatingPass(String message) {
        showOutcome(message);
    }

    @Override
    public void onAuthorizationError(String message) {
        showOutcome(message);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        showOutcome(BaseAPI.parseVolleyError(error));
    }

    @Override
    public void onBackPressed() {
        DualScreenPrioScannerConfirmedFragment.scanNext(this);
    }
}
