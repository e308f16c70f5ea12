/*
 * Keeps the choices for one sub ticket of a combi ticket in the cart and finds its time slots.
 * filterTimeSlotListOnDate looks the sub ticket up in TicketManager's ticket map and takes that
 * day's slots from Ticket.getTimeSlotsPerDays. defaultTimeSlot then picks which of those slots to
 * preselect. The chosen calendar, slot and expanded flag are only stored here and are set by
 * callers.
 */
package com.pos.mpos.shop.model;

import com.pos.mpos.shop.ticketlisting.TicketManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A sub ticket of a combi ticket in the cart: its bookable dates and the chosen date and time slot
 */
public class CombiTicketsModel implements Serializable {
    private long ticketID;
    private int reservation;
    private List<Calendar> calendars = new ArrayList<>();
    private ArrayList<Calendar> onScreenDateModelListing = new ArrayList<>();
    private ArrayList<TimeSlot> slots = new ArrayList<>();
    private Calendar selectedCalendar;
    private TimeSlot selectedSlot;
    private boolean expanded;

    public CombiTicketsModel(long ticketID, int reservation) {
        this.ticketID = ticketID;
        this.reservation = reservation;
    }

    public long getTicketID() {
        return ticketID;
    }

    public int getReservation() {
        return reservation;
    }

    public List<Calendar> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<Calendar> calendars) {
        this.calendars = calendars;
    }

    public ArrayList<Calendar> getOnScreenDateModelListing() {
        return onScreenDateModelListing;
    }

    public void setOnScreenDateModelListing(ArrayList<Calendar> onScreenDateModelListing) {
        this.onScreenDateModelListing = onScreenDateModelListing;
    }

    public ArrayList<TimeSlot> getSlots() {
        return slots;
    }

    public void setSlots(ArrayList<TimeSlot> slots) {
        this.slots = slots;
    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    public void setSelectedCalendar(Calendar selectedCalendar) {
        this.selectedCalendar = selectedCalendar;
    }

    public TimeSlot getSelectedSlot() {
        return selectedSlot;
    }

    public void setSelectedSlot(TimeSlot selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * @return the time slots of this sub ticket on the given date
     */
    public ArrayList<TimeSlot> filterTimeSlotListOnDate(Date date) {
        // ticketID is boxed to serve as the map key; a ticket missing from the map yields an empty
        // list.
        Ticket ticket = TicketManager.getTicketMap().get(ticketID);
        if (ticket == null) {
            return new ArrayList<>();
        }
        SlotsPerDate day = ticket.getTimeSlotsPerDays(date);
        // A date without slots comes back inactive from getTimeSlotsPerDays, so it also yields an
        // empty list.
        return day.isActive() ? day.getTimeslots() : new ArrayList<TimeSlot>();
    }

    /**
     * Picks the slot to preselect: the previous one when it is still bookable (keepPrevious),
     * else the first slot with room for the tickets.
     */
    public TimeSlot defaultTimeSlot(List<TimeSlot> timeSlots, Calendar calendar, long quantity, boolean keepPrevious, TimeSlot previous, CombiTicketsModel model) {
        // First pass: when keepPrevious is set and a previous slot exists, return the slot whose
        // from and to times both equal the previous ones, whatever its capacity.
        for (TimeSlot slot : timeSlots) {
            if (keepPrevious && previous != null && slot.getFrom_time() != null && slot.getFrom_time().equals(previous.getFrom_time())
                    && slot.getTo_time() != null && slot.getTo_time().equals(previous.getTo_time())) {
                return slot;
            }
        }
        // Second pass: take the first slot that isTimeSlotAvailable accepts and whose free places
        // cover max(quantity, 1). E.g. capacity 20 with 15 bookings and 3 offline leaves 2 free
        // places, which is enough for quantity 0, 1 or 2 but not for 3.
        for (TimeSlot slot : timeSlots) {
            if (slot.isTimeSlotAvailable(slot, calendar, quantity)
                    && slot.getTotal_capacity() - (slot.getBookings() + slot.getOffline_bookings()) >= Math.max(quantity, 1)) {
                return slot;
            }
        }
        // null when no slot qualifies, which includes an empty list.
        return null;
    }
}
