package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

/**
 * Amounts of a payment split over cash, card and direct payment.
 */
public class SplitPayment {

    /**
     * Amounts are strings, as the request carries them; the class has getters only, no setters.
     */
    private String cash_amount;
    private String card_amount;
    private String direct_amount;

    public String getCash_amount() {
        return cash_amount;
    }

    public String getCard_amount() {
        return card_amount;
    }

    public String getDirect_amount() {
        return direct_amount;
    }
}
