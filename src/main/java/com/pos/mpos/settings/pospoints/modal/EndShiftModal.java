package com.pos.mpos.settings.pospoints.modal;

import java.util.ArrayList;

// The backend's sales report of a cashier's shift(s): totals, discounts, per POS point and payment type, refunds
public class EndShiftModal {

    /**
     * There are no setters, so these fields are filled when the backend answer is parsed. A list
     * missing from the answer comes back null from its getter.
     */
    private int status;
    private double totalAmount;
    /**
     * Refunds are kept apart from totalAmount rather than taken off it.
     */
    private double totalRefundedAmount;
    private double combiDiscount;
    private double optionDiscount;
    private ArrayList<ShiftDetail> shiftDetails;
    /**
     * Refunds per POS point, in the same ShiftDetail shape as the sales.
     */
    private ArrayList<ShiftDetail> userRefundedDetails;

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

    public ArrayList<ShiftDetail> getShiftDetails() {
        return shiftDetails;
    }

    public ArrayList<ShiftDetail> getUserRefundedDetails() {
        return userRefundedDetails;
    }

    // sales of one POS point in the shift
    public static class ShiftDetail {
        private long posPointId;
        private ArrayList<PaymentDetail> paymentDetails;

        public long getPosPointId() {
            return posPointId;
        }

        public ArrayList<PaymentDetail> getPaymentDetails() {
            return paymentDetails;
        }
    }

    // one payment type's sales, with the refunds made on it
    public static class PaymentDetail {
        private ArrayList<RefundedAmountModal> refundedAmountModalArrayList;

        public ArrayList<RefundedAmountModal> getRefundedAmountModalArrayList() {
            return refundedAmountModalArrayList;
        }
    }

    // a refund and who made it (userType 2 supervisor, 3 admin)
    public static class RefundedAmountModal {
        private int userType;
        private double refundedAmount;

        public int getUserType() {
            return userType;
        }

        public double getRefundedAmount() {
            return refundedAmount;
        }
    }
}
