/*
 * Instance fields mirror one stored shift report. The static calculateAmount rebuilds two static
 * summaries from the signed-in user's report: a map from payment type to summed totals, including
 * split-payment parts under their own string keys, and a list with one entry per hour label from
 * ShiftConstants.getPeakHours, in that order. The two static getters return whatever the last
 * calculateAmount call built, so callers run it first. setPeakHours stores a copy of the map it is
 * given.
 */
package com.pos.mpos.settings.pospoints.modal;

import android.content.Context;

import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cashier's shift report under users/{uid}/shiftreports/{cashier}/{date}/{pos point}/{shift}: start amount and
 * time, and the sales per GMT hour and payment type. The static part sums the current report for the screens.
 */
public class CashierShiftReport {

    /**
     * Static and shared by all instances; both containers are empty until calculateAmount first
     * runs.
     */
    private static HashMap<Integer, PaymentShiftModal> paymentManagement = new HashMap<>();
    private static ArrayList<TargetDataModal> hoursManagement = new ArrayList<>();

    private double startAmount;
    private String startShiftTime;
    private String lastUpdated;
    private String timeZone;
    private HashMap<String, List<PaymentShiftModal>> peakHours;
    private ArrayList<PaymentShiftModal> payments;

    // Sums the signed-in cashier's shift report: per payment type, and per hour (for the hourly chart); returns the sales total
    public static double calculateAmount() {
        double totalAmount = 0;
        // New containers are assigned before the null checks, so with no report the getters return
        // empty collections and the total is 0, never sums from an earlier call; references taken
        // before this call keep the old data.
        paymentManagement = new HashMap<>();
        hoursManagement = new ArrayList<>();
        if (UserManager.getUser() == null || UserManager.getUser().getCashierShiftReport() == null
                || UserManager.getUser().getCashierShiftReport().getPeakHours() == null)
            return totalAmount;
        // Iterates the hour labels from ShiftConstants, not the map's keys, so report hours not in
        // that list are ignored, and every listed hour gets an entry even with no sales.
        for (String hour : ShiftConstants.getPeakHours()) {
            List<PaymentShiftModal> hourPayments = UserManager.getUser().getCashierShiftReport().getPeakHours().get(hour);
            // A missing hour counts as empty and adds an hour entry of 0.
            if (hourPayments == null)
                hourPayments = new ArrayList<>();
            double hourAmount = 0;
            for (PaymentShiftModal payment : hourPayments) {
                if (payment == null)
                    continue;
                hourAmount += payment.getAmount();
                // Totals are keyed by the int payment type; the first payment of a type creates a
                // zeroed total with an empty parts map, which the parts merge below relies on.
                PaymentShiftModal total = paymentManagement.get(payment.getPaymentType());
                if (total == null) {
                    total = new PaymentShiftModal(payment.getPaymentType(), 0.0, 0.0);
                    total.setPayments(new HashMap<>());
                    paymentManagement.put(payment.getPaymentType(), total);
                }
                // For example, hour one with type 1 at 20 and type 2 at 30, and hour two with type
                // 1 at 5, gives type 1 amount 25, type 2 amount 30, hour entries 50 and 5, and a
                // return of 55.
                total.setAmount(total.getAmount() + payment.getAmount());
                total.setRefundedAmount(total.getRefundedAmount() + payment.getRefundedAmount());
                total.setWebEndRefundedAmount(total.getWebEndRefundedAmount() + payment.getWebEndRefundedAmount());
                // Commission is summed per payment type only; it does not enter the hour sum or
                // the returned total.
                total.setCommission(total.getCommission() + payment.getCommission());
                if (payment.getPayments() != null) {
                    for (Map.Entry<String, PaymentShiftModal> part : payment.getPayments().entrySet()) {
                        // Parts are merged by their string key; only amount, refunded and web-end
                        // refunded amounts are summed for parts.
                        PaymentShiftModal partTotal = total.getPayments().get(part.getKey());
                        if (partTotal == null) {
                            partTotal = new PaymentShiftModal(part.getValue().getPaymentType(), 0.0, 0.0);
                            total.getPayments().put(part.getKey(), partTotal);
                        }
                        partTotal.setAmount(partTotal.getAmount() + part.getValue().getAmount());
                        partTotal.setRefundedAmount(partTotal.getRefundedAmount() + part.getValue().getRefundedAmount());
                        partTotal.setWebEndRefundedAmount(partTotal.getWebEndRefundedAmount() + part.getValue().getWebEndRefundedAmount());
                    }
                }
            }
            TargetDataModal hourTotal = new TargetDataModal();
            // The hour's sales sum is stored in TargetDataModal's commission field, so readers of
            // hoursManagement must take it from that field.
            hourTotal.setCommission(hourAmount);
            hoursManagement.add(hourTotal);
            // The total sums sale amounts only; refunds and commission are not subtracted.
            totalAmount += hourAmount;
        }
        return totalAmount;
    }

    public static HashMap<Integer, PaymentShiftModal> getPaymentManagement() {
        return paymentManagement;
    }

    public static ArrayList<TargetDataModal> getHoursManagement() {
        return hoursManagement;
    }

    // Books a refund into the shift report the order was sold in
    public static void syncRefundedAmount(Context context, PassesOrderId passesOrderId) {
        // Passes the order ids to
        // MyFireBaseRealTimeDatabase.UserDatabase.getShiftReportforCancelOrder; this method
        // changes no field of this class.
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportforCancelOrder(passesOrderId);
    }

    public double getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(double startAmount) {
        this.startAmount = startAmount;
    }

    public String getStartShiftTime() {
        return startShiftTime;
    }

    public void setStartShiftTime(String startShiftTime) {
        this.startShiftTime = startShiftTime;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public HashMap<String, List<PaymentShiftModal>> getPeakHours() {
        return peakHours;
    }

    public void setPeakHours(HashMap<String, ? extends List<PaymentShiftModal>> peakHours) {
        // Copies into a new map, so later changes to the caller's map do not show here, while the
        // lists inside stay shared; null stays null. The wildcard accepts maps whose values are
        // any List subtype.
        this.peakHours = peakHours == null ? null : new HashMap<String, List<PaymentShiftModal>>(peakHours);
    }

    public ArrayList<PaymentShiftModal> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<PaymentShiftModal> payments) {
        this.payments = payments;
    }
}
