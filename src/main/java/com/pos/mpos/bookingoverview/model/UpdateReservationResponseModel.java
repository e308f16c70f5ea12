package com.pos.mpos.bookingoverview.model;

/**
 * Answer of a booking moved to another date or time slot: the guest's arrival state for the new slot.
 */
public class UpdateReservationResponseModel {
    /**
     * There are no setters, so values only come from deserializing the answer. This is null when
     * the answer has no ticket_details.
     */
    private TicketDetails ticket_details;

    public TicketDetails getTicket_details() {
        return ticket_details;
    }

    /** Arrival state of the moved booking. */
    public static class TicketDetails {
        private String arrival_message;
        private long arrival_status;

        public String getArrival_message() {
            return arrival_message;
        }

        public long getArrival_status() {
            return arrival_status;
        }
    }
}
