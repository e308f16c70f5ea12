/*
 * The callbacks fall into four groups: today's bookings, previous bookings, today's orders and
 * previous orders. Each group has added, changed and removed methods that pass the cashier id
 * along with the item, and a canceled method that takes no arguments. The cashier id lets an
 * implementer tell which cashier a booking or order belongs to.
 */
package com.pos.mpos.orderoverview.callbacks;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;

/**
 * Live changes of the bookings and orders of today and yesterday as OrderOverViewDB reads them, per cashier id.
 */
public interface OrderOverViewHandlerListener {
    void onTodayBookingAdded(long cashierId, BookingOverviewListDataModel booking);

    void onTodayBookingChanged(long cashierId, BookingOverviewListDataModel booking);

    void onTodayBookingRemoved(long cashierId, BookingOverviewListDataModel booking);

    /**
     * Carries no cashier id and no booking, so an implementer gets only the signal and must decide
     * for itself which of its today-booking data it concerns.
     */
    void onTodayBookingCanceled();

    void onPreviousBookingAdded(long cashierId, BookingOverviewListDataModel booking);

    void onPreviousBookingChanged(long cashierId, BookingOverviewListDataModel booking);

    void onPreviousBookingRemoved(long cashierId, BookingOverviewListDataModel booking);

    void onPreviousBookingCanceled();

    void onTodayOrderAdded(long cashierId, OrderOverviewDataModel order);

    void onTodayOrderChanged(long cashierId, OrderOverviewDataModel order);

    void onTodayOrderRemoved(long cashierId, OrderOverviewDataModel order);

    /**
     * Like the other canceled callbacks, it passes nothing, unlike the added, changed and removed
     * methods of its group.
     */
    void onTodayOrderCanceled();

    void onPreviousOrderAdded(long cashierId, OrderOverviewDataModel order);

    void onPreviousOrderChanged(long cashierId, OrderOverviewDataModel order);

    void onPreviousOrderRemoved(long cashierId, OrderOverviewDataModel order);

    void onPreviousOrderCanceled();
}
