/*
 * Mutable holder for the active POS point's settings, the shift id, the starting balance, two
 * start-time strings and a list of payment details.
 */
package com.pos.mpos.settings.pospoints.modal;

import com.pos.mpos.auth.model.Distributor;

import java.util.List;

// The POS point and shift the cashier works in, kept in the preferences while the shift is open
public class SelectedPosPoint {

    private Distributor.PosPointSettings posPointSettings;
    private long shiftId;
    private double startBalance;
    /**
     * Both time strings start non-null, so a freshly built object can be read without a null
     * check; shiftId and startBalance start at 0, and posPointSettings at null.
     */
    private String startTime = "";
    private String startShiftTime = "";
    /**
     * Typed with EndShiftModal.PaymentDetail, whose only data is a list of refunds.
     */
    private List<EndShiftModal.PaymentDetail> payments;

    public Distributor.PosPointSettings getPosPointSettings() {
        return posPointSettings;
    }

    public void setPosPointSettings(Distributor.PosPointSettings posPointSettings) {
        this.posPointSettings = posPointSettings;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public double getStartBalance() {
        return startBalance;
    }

    public void setStartBalance(double startBalance) {
        this.startBalance = startBalance;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartShiftTime() {
        return startShiftTime;
    }

    public void setStartShiftTime(String startShiftTime) {
        this.startShiftTime = startShiftTime;
    }

    public void setPayments(List<EndShiftModal.PaymentDetail> payments) {
        this.payments = payments;
    }
}
