package com.pos.mpos.cpos.manualpayment.model;

import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;

// A manual (amount only) card payment: its order number, amount and, once the terminal accepted it, the Adyen details
public class ManualPaymentRequestModel {

    /**
     * The field names are kept in snake_case because Gson maps JSON keys to field names.
     */
    private String visitor_group_no;
    private double manual_amount;
    private AdyenDetails adyen_details;

    public String getVisitor_group_no() {
        return visitor_group_no;
    }

    public double getManual_amount() {
        return manual_amount;
    }

    /**
     * The only setter. The Adyen details are added after the terminal accepts the payment.
     */
    public void setAdyen_details(AdyenDetails adyen_details) {
        this.adyen_details = adyen_details;
    }
}
