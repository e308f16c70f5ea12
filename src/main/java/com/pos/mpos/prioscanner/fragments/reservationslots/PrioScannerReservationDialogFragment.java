/*
 * Lists every time slot of the dates in PrioPrepaidCombiVoucherLinkedScanner.perDates, one row per
 * slot. The three lists are filled in step, so a tapped row's index picks the matching date and
 * slot. The pair goes to the host activity only if it implements OnSlotSelected. With no slots, a
 * no-slot message replaces the rows.
 */
package com.pos.mpos.prioscanner.fragments.reservationslots;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.scanner.PrioPrepaidCombiVoucherLinkedScanner;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;

import java.util.ArrayList;

/**
 * Slot choice for a scanned reservation voucher: the free slots read from Firebase after the scan
 * (PrioPrepaidCombiVoucherLinkedScanner.perDates). The hosting activity is told the chosen slot.
 */
public class PrioScannerReservationDialogFragment extends DialogFragment {

    public interface OnSlotSelected {
        void onSlotSelected(SlotsPerDate slotsPerDate, TimeSlot timeSlot);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<SlotsPerDate> dates = new ArrayList<>();
        final ArrayList<TimeSlot> slots = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        if (PrioPrepaidCombiVoucherLinkedScanner.perDates != null)
            for (SlotsPerDate slotsPerDate : PrioPrepaidCombiVoucherLinkedScanner.perDates)
                for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                    dates.add(slotsPerDate);
                    slots.add(timeSlot);
                    // Date D with a slot from 10:00 to 11:00 gives the label "D  10:00 - 11:00".
                    labels.add(slotsPerDate.getDate() + "  " + timeSlot.getFrom_time() + " - " + timeSlot.getTo_time());
                }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.prio_scanner_select_slot);
        if (labels.isEmpty())
            builder.setMessage(R.string.ticket_detail_no_available_time_slot);
        else
            builder.setItems(labels.toArray(new String[0]), (dialog, which) -> {
                // A host that does not implement OnSlotSelected is told nothing, and the dialog
                // still closes on the tap.
                if (getActivity() instanceof OnSlotSelected)
                    ((OnSlotSelected) getActivity()).onSlotSelected(dates.get(which), slots.get(which));
            });
        return builder.setNegativeButton(R.string.alert_btn_negative, null).create();
    }
}
