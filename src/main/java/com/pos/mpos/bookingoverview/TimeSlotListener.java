package com.pos.mpos.bookingoverview;

import com.pos.mpos.shop.model.SlotsPerDate;

import java.util.List;

/**
 * Answer of a time slot read: the dates with their slots, nothing found, or a failed read.
 */
public interface TimeSlotListener {
    void onSuccess(List<SlotsPerDate> slotsPerDates);

    void onError();

    /**
     * Called when the read works but finds no dates, instead of onSuccess.
     */
    void emptyData();
}
