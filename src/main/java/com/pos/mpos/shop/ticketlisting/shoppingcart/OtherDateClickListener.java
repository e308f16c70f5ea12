/*
 * Opens a date picker that starts at today and blocks past days, then reports the chosen day, set
 * to midnight, with the position given at construction.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * "Other date": picks a date from a calendar for the sub ticket at the position
 */
public class OtherDateClickListener implements View.OnClickListener {
    private final DateSelectedCallback callback;
    private final int position;

    public OtherDateClickListener(DateSelectedCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so it passes through
                // unchanged; the time fields and milliseconds are zeroed to give the start of the
                // day.
                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                callback.onDateSelected(calendar, position);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, which keeps today pickable and blocks earlier
        // days.
        dialog.getDatePicker().setMinDate(now.getTimeInMillis() - 1000);
        dialog.show();
    }
}
