package com.pos.mpos.shop.ticketlisting.shoppingcart;

import com.pos.mpos.shop.model.TimeSlot;

import java.util.Calendar;

/**
 * Told when a date or a time slot is picked for the sub ticket at mainPosition
 */
public interface DateSelectedCallback {
    /**
     * Same calls as SubCombiTicketListener; mainPosition says which sub ticket the pick is for.
     */
    void onDateSelected(Calendar calendar, int mainPosition);

    void onSlotSelected(TimeSlot slot, int mainPosition);
}
