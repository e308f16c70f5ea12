package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;

/**
 * Answer of a saved change of a booking's note, name, e-mail or reference.
 */
public interface UpdateNotes {
    /**
     * Gets the booking as it stands after the change was saved.
     */
    void notesUpdated(BookingOverviewDetailModel bookingOverviewDetailModel);
}
