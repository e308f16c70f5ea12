package com.pos.mpos.settings.pospoints.modal;

// An extra option sold with a ticket (or a ticket type) in the shift report
public class PerTicketExtraOptionModal {

    private String description;
    private long quantity;
    /**
     * There are only getters; the fields come from the report answer.
     */
    private double totalPrice;

    public String getDescription() {
        return description;
    }

    public long getQuantity() {
        return quantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }
}
