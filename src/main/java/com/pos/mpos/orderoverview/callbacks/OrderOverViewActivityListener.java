/*
 * Callbacks an order overview screen gets, one for each kind of change (added, changed, removed)
 * to a booking or an order, split into today and previous. Unlike OrderOverViewHandlerListener,
 * these methods carry no cashier id and there are no canceled callbacks, so a screen receives only
 * the changed item itself.
 */
package com.pos.mpos.orderoverview.callbacks;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;

/**
 * What an order overview screen hears from OrderOverViewHandler after its maps changed.
 */
public interface OrderOverViewActivityListener {
    /**
     * Booking callbacks pass the same row model that the booking overview adapters display.
     */
    void onTodayBookingAdded(BookingOverviewListDataModel booking);

    void onTodayBookingChanged(BookingOverviewListDataModel booking);

    void onTodayBookingRemoved(BookingOverviewListDataModel booking);

    void onPreviousBookingAdded(BookingOverviewListDataModel booking);

    void onPreviousBookingChanged(BookingOverviewListDataModel booking);

    void onPreviousBookingRemoved(BookingOverviewListDataModel booking);

    void onTodayOrderAdded(OrderOverviewDataModel order);

    void onTodayOrderChanged(OrderOverviewDataModel order);

    void onTodayOrderRemoved(OrderOverviewDataModel order);

    void onPreviousOrderAdded(OrderOverviewDataModel order);

    void onPreviousOrderChanged(OrderOverviewDataModel order);

    void onPreviousOrderRemoved(OrderOverviewDataModel order);
}
