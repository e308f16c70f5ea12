package com.pos.mpos.dashboard;

/**
 * A commission target of the distributor (distributor/targets/...): the commission percentage earned when the
 * sales of a shift lie between min_amount and max_amount. Also used as one bar (hour, amount) of the hourly chart.
 */
public class TargetDataModal {

    /**
     * Both min and max count as inside the range when TargetAdapter compares them with the sales
     * total.
     */
    private double min_amount;
    private double max_amount;
    private double commission;
    /**
     * An int flag, unlike is_tier_commission, which is a boolean.
     */
    private int is_active;
    private boolean is_tier_commission;

    public double getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(double min_amount) {
        this.min_amount = min_amount;
    }

    public double getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(double max_amount) {
        this.max_amount = max_amount;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public boolean isIs_tier_commission() {
        return is_tier_commission;
    }

    public void setIs_tier_commission(boolean is_tier_commission) {
        this.is_tier_commission = is_tier_commission;
    }
}
