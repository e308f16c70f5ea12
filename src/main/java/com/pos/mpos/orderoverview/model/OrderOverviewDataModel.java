package com.pos.mpos.orderoverview.model;

import java.util.HashMap;

/**
 * One order of the order overview (distributor/orders_list/...): its id (the Firebase key) and its tickets.
 */
public class OrderOverviewDataModel {
    /**
     * Also the key under which the booking maps group an order's bookings for each cashier.
     */
    private String orderId;
    /**
     * Empty, not null, until setTickets replaces it. setTickets accepts null.
     */
    private HashMap<String, Object> tickets = new HashMap<>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public HashMap<String, Object> getTickets() {
        return tickets;
    }

    public void setTickets(HashMap<String, Object> tickets) {
        this.tickets = tickets;
    }
}
