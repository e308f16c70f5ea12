package com.pos.mpos.settings.pospoints.cssendshift.modal;

// One line of the grand-total breakdown of the end-shift dialog (discounts, refunds, service cost)
public class EndShiftTotalDetailModal {

    /**
     * Unlike the response models it has setters, so breakdown lines can be built in code.
     */
    private String title;
    private double amount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
