package com.pos.mpos.bookingoverview.cancelbooking.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a cancel answer's "shift_report_array": the refund to book in the shift report of the sale.
 */
public class ShiftReportRefundData {
    /**
     * There are no setters; the values come in with the answer, whose keys the snake_case names
     * follow.
     */
    private double amount;
    private String booking_date;
    private long cashier_id;
    private String firebase_user_id;
    private long pos_point_id;
    private long shift_id;
    /**
     * Starts empty, so a new entry returns an empty list rather than null.
     */
    private List<SplitManualPayments> payments = new ArrayList<>();

    public double getAmount() {
        return amount;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public long getCashier_id() {
        return cashier_id;
    }

    public String getFirebase_user_id() {
        return firebase_user_id;
    }

    public long getPos_point_id() {
        return pos_point_id;
    }

    public long getShift_id() {
        return shift_id;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show in this entry.
     */
    public List<SplitManualPayments> getPayments() {
        return payments;
    }

    /** Part of a split payment: its payment type and the amount refunded to it. */
    public static class SplitManualPayments {
        private double amount;
        private int payment_type;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(int payment_type) {
            this.payment_type = payment_type;
        }
    }
}
