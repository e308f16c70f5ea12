package com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts;

/**
 * One entry of a cancel answer's "cancelled_tickets": how many tickets of a ticket type were cancelled.
 */
public class CancelledTicketPasses {
    /**
     * No setters; tps_id is a number here but text in BookedTickets, so matching the two needs a
     * conversion.
     */
    private long tps_id;
    private long quantity;
    private double cashier_discount;

    public long getTps_id() {
        return tps_id;
    }

    public long getQuantity() {
        return quantity;
    }

    public double getCashier_discount() {
        return cashier_discount;
    }
}
