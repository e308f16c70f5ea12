package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.UpdateReservationResponseModel;

/**
 * Answer of a booking moved to another date or time slot.
 */
public interface UpdateTimeSlot {
    void timeSlotUpdated(String selectedDate, String fromTime, String toTime);

    /**
     * Same as the other overload, but also passes the slot type and the server's response to the
     * move.
     */
    void timeSlotUpdated(String selectedDate, String fromTime, String toTime, String slotType, UpdateReservationResponseModel responseModel);
}
