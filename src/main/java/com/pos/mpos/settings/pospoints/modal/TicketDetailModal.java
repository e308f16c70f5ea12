/*
 * Read-only shift-report data for one sold ticket: its id, title and total amount, with one
 * breakdown entry per ticket type and a list of extra options charged per ticket. There are no
 * setters, so the values are fixed once the object is filled.
 */
package com.pos.mpos.settings.pospoints.modal;

import java.util.ArrayList;

// A ticket sold in the shift, as the shift report lists it (backend answer)
public class TicketDetailModal {

    private long ticketId;
    private String title;
    private double totalAmount;
    private ArrayList<TicketTypeDetailModal> ticketTypeDetails;
    private ArrayList<PerTicketExtraOptionModal> perTicketExtraOptions;

    public long getTicketId() {
        return ticketId;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public ArrayList<TicketTypeDetailModal> getTicketTypeDetails() {
        return ticketTypeDetails;
    }

    public ArrayList<PerTicketExtraOptionModal> getPerTicketExtraOptions() {
        return perTicketExtraOptions;
    }
}
