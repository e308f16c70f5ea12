package com.pos.mpos.orderoverview.adapter;

import android.app.Activity;
import android.view.View;

import com.pos.mpos.bookingoverview.adapter.BookingOverviewListAdapter;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;

import java.util.ArrayList;

/**
 * The bookings found by an order overview search (same rows as the booking overview).
 */
public class OrderOverviewSearchBookingListAdapter extends BookingOverviewListAdapter {

    /**
     * Adds nothing to BookingOverviewListAdapter, so the bookings a search found use the booking
     * overview's rows unchanged.
     */
    public OrderOverviewSearchBookingListAdapter(Activity activity, ArrayList<BookingOverviewListDataModel> bookingList, View rootView) {
        super(activity, bookingList, rootView);
    }
}
