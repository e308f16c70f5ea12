/*
 * Read-only values for one ticket type of a shift-report ticket: the type code and its display
 * text, the age group, the sold and refunded quantities, the total price, and the extra options
 * charged per age group. Sold and refunded quantities are separate counts, and nothing here
 * subtracts one from the other.
 */
package com.pos.mpos.settings.pospoints.modal;

import java.util.ArrayList;

// One ticket type (age group) of a TicketDetailModal
public class TicketTypeDetailModal {

    private String ticketType;
    private String ticketTypeText;
    private String ageGroup;
    private long quantity;
    private long refundQuantity;
    private double totalPrice;
    private ArrayList<PerTicketExtraOptionModal> perAgeGroupExtraOptions;

    public String getTicketType() {
        return ticketType;
    }

    public String getTicketTypeText() {
        return ticketTypeText;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public long getQuantity() {
        return quantity;
    }

    public long getRefundQuantity() {
        return refundQuantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public ArrayList<PerTicketExtraOptionModal> getPerAgeGroupExtraOptions() {
        return perAgeGroupExtraOptions;
    }
}
