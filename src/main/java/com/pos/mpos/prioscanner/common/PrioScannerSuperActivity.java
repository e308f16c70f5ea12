/*
 * onCreate records whether the device is wide enough for a side-by-side result pane.
 * setResultFragment swaps fragments into that pane, and the toolbar helpers act only when a
 * support action bar exists. enableDisableDateAndSlots works out how many places a voucher's
 * tickets take, then marks each slot and date of the given list in place and returns the dates
 * that still have an enabled slot. The dual-screen flag is static, so every class reading it sees
 * the value from the most recent onCreate of any scanner screen.
 */
package com.pos.mpos.prioscanner.common;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Base of the scanner screens: toolbar, the result pane of the dual-screen layout and the slot filtering
 * for reservation vouchers.
 */
public abstract class PrioScannerSuperActivity extends SuperActivity {
    /** Large screens show the scan result next to the camera instead of on a screen of its own. */
    public static boolean SHOW_DUAL_SCREEN = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A phone with a smallest width of 360dp sets false, and a tablet at 600dp or more sets
        // true.
        SHOW_DUAL_SCREEN = getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public void setResultFragment(Fragment fragment, Bundle bundle, boolean addToBackStack) {
        // In a layout without resultArea, or while the activity is finishing, there is nowhere to
        // put the fragment, so the call does nothing.
        if (findViewById(R.id.resultArea) == null || isFinishing())
            return;
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.resultArea, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        // Allowing state loss lets a result arrive after onSaveInstanceState without an exception,
        // at the cost of that change possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    public void setToolBarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    public void showToolBar(boolean show) {
        if (getSupportActionBar() == null)
            return;
        if (show)
            getSupportActionBar().show();
        else
            getSupportActionBar().hide();
    }

    /**
     * Keeps the dates and time slots that still have room for all the tickets of the voucher.
     */
    public List<SlotsPerDate> enableDisableDateAndSlots(List<SlotsPerDate> slotsPerDates, ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCount, long ownCapacityId, long sharedCapacityId) {
        List<SlotsPerDate> available = new ArrayList<>();
        if (slotsPerDates == null)
            return available;
        // Each ticket type adds count times capacity, with a capacity below 1 counted as 1. Types
        // {count 2, capacity 0} and {count 1, capacity 3} need 2 + 3 = 5 places.
        long needed = 0;
        if (typesCount != null)
            for (ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount type : typesCount)
                needed += type.getCount() * Math.max(1, type.getCapacity());
        // Dates arrive as yyyy-MM-dd text. A null or unparsable date skips its entry, which is
        // then missing from the result and keeps its old active flag.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        for (SlotsPerDate slotsPerDate : slotsPerDates) {
            Calendar date = Calendar.getInstance();
            try {
                date.setTime(format.parse(slotsPerDate.getDate()));
            } catch (ParseException | NullPointerException e) {
                continue;
            }
            ArrayList<TimeSlot> slots = new ArrayList<>();
            if (slotsPerDate.getTimeslots() != null)
                for (TimeSlot slot : slotsPerDate.getTimeslots()) {
                    // The slot is judged on its existing bookings plus the places this voucher
                    // needs, together with the parsed date.
                    boolean enable = slot.isTimeSlotAvailable(slot, date, needed + slot.getBookings());
                    // The enable flag is written on every slot, kept or not, so the caller's slot
                    // objects carry the outcome.
                    slot.setEnable(enable);
                    if (enable)
                        slots.add(slot);
                }
            slotsPerDate.setActive(!slots.isEmpty());
            if (!slots.isEmpty()) {
                // The date's own slot list is replaced by only the enabled slots, so the caller's
                // objects are changed in place.
                slotsPerDate.setTimeslots(slots);
                available.add(slotsPerDate);
            }
        }
        return available;
    }

    @Override
    public void onAppOffline(View view) {
    }
}
