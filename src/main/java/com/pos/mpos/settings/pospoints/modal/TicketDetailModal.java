package com.pos.mpos.settings.pospoints.modal;

import java.util.ArrayList;

// One ticket sold in a shift, as the sales details of the end-shift report list it
public class TicketDetailModal {

    private long ticketId;
    private String title;
    private double totalAmount;
    private ArrayList<TicketTypeDetailModal> ticketTypeDetails = new ArrayList<>();
    private ArrayList<PerTicketExtraOptionModal> perTicketExtraOptions = new ArrayList<>();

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
