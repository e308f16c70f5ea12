/*
 * Lets the cashier admit a reservation voucher for its date and slot, which may first be changed.
 * onCreate shows the voucher's title, its type counts and its current slot. The edit icon opens
 * PrioScannerReservationDialogFragment, whose choice comes back through onSlotSelected. showSlot
 * keeps the displayed slot and the fields in step, and allowEntry sends whatever slot is shown at
 * that moment to PrioScannerConfirmedActivity.redeem.
 */
package com.pos.mpos.prioscanner.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pos.mpos.R;
import com.pos.mpos.databinding.ActivityPrioScannerBinding;
import com.pos.mpos.prioscanner.adapter.PrioScannerEarlyCheckInDetailsAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ThemeUtil;

import org.json.JSONObject;

/**
 * A reservation voucher that already has its date and slot: the cashier lets the guests in for that slot,
 * or moves them to another free slot first.
 */
public class PreAssignedVoucherActivity extends PrioScannerSuperActivity implements PrioScannerReservationDialogFragment.OnSlotSelected {
    private ActivityPrioScannerBinding binding;
    /**
     * Read from the TAG_SHOW_OBJECT extra and used both for display and for the pass number and
     * ticket id sent with the redeem.
     */
    private ScannerModalWithoutTicketsListingModal voucher;
    /**
     * Together with fromTime and toTime, this is the slot that will be redeemed; only showSlot
     * writes these fields.
     */
    private String selectedDate;
    private String fromTime;
    private String toTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrioScannerBinding.inflate(getLayoutInflater());
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        setToolBarTitle(getString(R.string.prio_scanner_select_slot));
        voucher = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails data = voucher.getData();
        binding.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(data.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, data.getTitle()));
        showSlot(data.getSelected_date(), data.getFrom_time(), data.getTo_time());
        // This layout is shared with the camera scanner; the preview is hidden here because
        // nothing is scanned on this screen.
        binding.cameraPreview.setVisibility(View.GONE);
        binding.rvStep.setLayoutManager(new LinearLayoutManager(this));
        // One row per entry of the voucher's types_count.
        binding.rvStep.setAdapter(new PrioScannerEarlyCheckInDetailsAdapter(this, data.getTypes_count()));
        binding.ivEdit.setOnClickListener(v -> new PrioScannerReservationDialogFragment().show(getFragmentManager(), PrioScannerReservationDialogFragment.class.getSimpleName()));
        // The scan button is reused as the allow-entry action.
        binding.tvScan.setText(R.string.prio_scanner_allow_entry);
        binding.tvScan.setOnClickListener(v -> allowEntry());
    }

    /**
     * Writes the fields and the labels together, so what is sent always matches what the cashier
     * sees.
     */
    private void showSlot(String date, String from, String to) {
        selectedDate = date;
        fromTime = from;
        toTime = to;
        binding.tvSelectedDate.setText(date);
        binding.tvFrom.setText(from);
        binding.tvTill.setText(to);
    }

    @Override
    public void onSlotSelected(SlotsPerDate slotsPerDate, TimeSlot timeSlot) {
        // Only the date and times of the chosen slot are kept; capacity is not checked here.
        showSlot(slotsPerDate.getDate(), timeSlot.getFrom_time(), timeSlot.getTo_time());
    }

    private void allowEntry() {
        try {
            // redeem adds the redeem flags, the device time and the POS point; this method
            // supplies only the pass and slot keys.
            JSONObject request = new JSONObject();
            request.put("pass_no", voucher.getData().getPass_no());
            request.put("ticket_id", voucher.getData().getTicket_id());
            request.put("selected_date", selectedDate);
            request.put("from_time", fromTime);
            request.put("to_time", toTime);
            PrioScannerConfirmedActivity.redeem(this, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the voucher without redeeming and returns to scanning.
        DualScreenPrioScannerConfirmedFragment.scanNext(this);
    }
}
