package com.pos.mpos.orderoverview.adapter;

import android.app.Activity;
import android.view.View;

import com.pos.mpos.bookingoverview.adapter.BookingOverviewListAdapter;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;

import java.util.ArrayList;

/**
 * The bookings of one order of the order overview (same rows as the booking overview).
 */
public class OrderOverviewBookingListAdapter extends BookingOverviewListAdapter {

    /**
     * Adds nothing to BookingOverviewListAdapter, so the opened order's bookings use the booking
     * overview's rows unchanged.
     */
    public OrderOverviewBookingListAdapter(Activity activity, ArrayList<BookingOverviewListDataModel> bookingList, View rootView) {
        super(activity, bookingList, rootView);
    }
}
