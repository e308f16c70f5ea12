package com.pos.mpos.shop.ticketlisting;

import com.pos.mpos.shop.model.TimeSlot;

import java.util.Calendar;

/**
 * Told when the date or time slot of a combi ticket's sub ticket changes
 */
public interface SubCombiTicketListener {
    /**
     * calendar holds the picked day; mainPosition says which sub ticket it is for.
     */
    void onDateSelected(Calendar calendar, int mainPosition);

    void onSlotSelected(TimeSlot slot, int mainPosition);
}
