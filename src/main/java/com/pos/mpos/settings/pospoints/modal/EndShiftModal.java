package com.pos.mpos.settings.pospoints.modal;

import java.util.ArrayList;

// The sales of the cashier's shift per POS point (older end-shift report): totals, discounts, and the amounts per
// payment type of each POS point and of each user who refunded
public class EndShiftModal {

    private int status;
    private double totalAmount;
    private double totalRefundedAmount;
    private double combiDiscount;
    private double optionDiscount;
    private ArrayList<PosPointShiftDetail> shiftDetails = new ArrayList<>();
    private ArrayList<PosPointShiftDetail> userRefundedDetails = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalRefundedAmount() {
        return totalRefundedAmount;
    }

    public double getCombiDiscount() {
        return combiDiscount;
    }

    public double getOptionDiscount() {
        return optionDiscount;
    }

    public ArrayList<PosPointShiftDetail> getShiftDetails() {
        return shiftDetails;
    }

    public ArrayList<PosPointShiftDetail> getUserRefundedDetails() {
        return userRefundedDetails;
    }

    public static class PosPointShiftDetail {
        private long posPointId;
        private String posPointName;
        private ArrayList<PaymentShiftModal> paymentDetails = new ArrayList<>();

        public long getPosPointId() {
            return posPointId;
        }

        public String getPosPointName() {
            return posPointName;
        }

        public ArrayList<PaymentShiftModal> getPaymentDetails() {
            return paymentDetails;
        }
    }
}
