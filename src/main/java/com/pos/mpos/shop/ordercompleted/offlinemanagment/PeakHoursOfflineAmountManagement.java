/*
 * Plain data holders with no logic beyond a null guard on the list. Each PeakHoursData entry
 * describes one offline sale or refund, and a split payment is kept as a map of
 * ManualSplitPayments parts.
 */
package com.pos.mpos.shop.ordercompleted.offlinemanagment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sales and refunds made offline that still have to be added to the cashier's shift report
 * (peak hours) in the realtime database; kept in Prefs until SyncOfflinePeakHours writes them.
 */
public class PeakHoursOfflineAmountManagement {

    /**
     * Although initialised here, the field can still end up null if it is set that way; the getter
     * then replaces it with a new empty list and keeps that list, so callers always get a list
     * they can add to.
     */
    private ArrayList<PeakHoursData> peakHoursData = new ArrayList<>();

    public ArrayList<PeakHoursData> getPeakHoursData() {
        if (peakHoursData == null) {
            peakHoursData = new ArrayList<>();
        }
        return peakHoursData;
    }

    public static class PeakHoursData {
        /**
         * Nothing here checks the amount's sign or size; whether an entry is a refund is carried
         * by the refunded flag.
         */
        private double amount;
        private String distributor_id;
        private String cashier_id;
        private int paymentType;
        private boolean refunded;
        private String path;
        /**
         * Starts as the empty string rather than null, unlike the other String fields.
         */
        private String index = "";
        /**
         * Stays null until set, and getPayments returns it as is, unlike getPeakHoursData, which
         * replaces a null list.
         */
        private HashMap<String, ManualSplitPayments> payments;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getDistributor_id() {
            return distributor_id;
        }

        public void setDistributor_id(String distributor_id) {
            this.distributor_id = distributor_id;
        }

        public String getCashier_id() {
            return cashier_id;
        }

        public void setCashier_id(String cashier_id) {
            this.cashier_id = cashier_id;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }

        public boolean isRefunded() {
            return refunded;
        }

        public void setRefunded(boolean refunded) {
            this.refunded = refunded;
        }

        /**
         * @return the shift report's peak hour node (users/.../peakHours/{hour})
         */
        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public HashMap<String, ManualSplitPayments> getPayments() {
            return payments;
        }

        public void setPayments(HashMap<String, ManualSplitPayments> payments) {
            this.payments = payments;
        }
    }

    /**
     * One part of a split payment (payment type and amount)
     */
    public static class ManualSplitPayments {
        /**
         * Nothing here checks that the parts add up to the entry's own amount.
         */
        private double amount;
        private int paymentType;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }
    }
}
