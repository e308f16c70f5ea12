/*
 * Holds one sale or refund record for a shift report: order, booking, cashier, point of sale,
 * shift, total amount, payment type and split payments. The full constructor fills every field
 * except payments and derives time from the booking date-time. The empty constructor leaves all
 * fields at their defaults, and the setters fill or change them afterwards.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * One sale or refund to book in the cashier's shift report (users/{userId}/shiftreports/{cashierId}/{time}/{posPoint}/{shift}).
 */
public class PassesOrderId {
    private String orderId;
    private String bookingId;
    private String cashierId;
    private long posPointId;
    private String timeZone;
    private String bookingDateTime;
    private String time;
    private double totalAmount;
    private int paymentType;
    private String userId;
    private long shiftId;
    /**
     * Starts as an empty list instead of null, so getPayments can be iterated at once unless
     * setPayments is given null.
     */
    private List<ShiftReportRefundData.SplitManualPayments> payments = new ArrayList<>();

    /**
     * Leaves every field at its default; only payments holds an empty list.
     */
    public PassesOrderId() {
    }

    public PassesOrderId(String orderId, String bookingId, String cashierId, long posPointId, String timeZone,
                         String bookingDateTime, double totalAmount, int paymentType, String userId, long shiftId) {
        this.orderId = orderId;
        this.bookingId = bookingId;
        this.cashierId = cashierId;
        this.posPointId = posPointId;
        this.timeZone = timeZone;
        this.bookingDateTime = bookingDateTime;
        // time is the first 10 characters of bookingDateTime, for example the yyyy-MM-dd part of a
        // "yyyy-MM-dd HH:mm:ss" value. A shorter value is kept whole and null stays null.
        this.time = bookingDateTime != null && bookingDateTime.length() >= 10 ? bookingDateTime.substring(0, 10) : bookingDateTime;
        this.totalAmount = totalAmount;
        this.paymentType = paymentType;
        this.userId = userId;
        this.shiftId = shiftId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public long getPosPointId() {
        return posPointId;
    }

    public void setPosPointId(long posPointId) {
        this.posPointId = posPointId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Changes only bookingDateTime; the time derived in the constructor is not updated.
     */
    public void setBookingDateTime(String bookingDateTime) {
        this.bookingDateTime = bookingDateTime;
    }

    public String getTime() {
        return time;
    }

    /**
     * Overwrites the date derived from the booking date-time in the constructor.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public List<ShiftReportRefundData.SplitManualPayments> getPayments() {
        return payments;
    }

    public void setPayments(List<ShiftReportRefundData.SplitManualPayments> payments) {
        this.payments = payments;
    }
}
