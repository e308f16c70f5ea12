/*
 * Subclass that adds nothing to the time-slot adapter it extends: every constructor argument is
 * passed straight through, so rows, enabling and selection behave exactly as in the parent, under
 * a separate type used while a cart item is edited.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter;

import android.content.Context;

import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.shoppingcart.DateSelectedCallback;
import com.pos.mpos.shop.ticketlisting.ticketdetail.timeslot.adapter.TicketTimeSlotCombiTicketListAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The time slots of a combi sub ticket while editing a cart item
 */
public class EditCartTicketTimeSlotCombiTicketListAdapter extends TicketTimeSlotCombiTicketListAdapter {

    public EditCartTicketTimeSlotCombiTicketListAdapter(int mainPosition, ArrayList<TimeSlot> timeSlots, Context context, Calendar calendar,
                                                        long totalSelectedTickets, DateSelectedCallback dateSelectedCallback) {
        super(mainPosition, timeSlots, context, calendar, totalSelectedTickets, dateSelectedCallback);
    }
}
