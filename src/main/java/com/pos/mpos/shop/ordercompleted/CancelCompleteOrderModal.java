/*
 * Plain holder pairing a cancelled order's id with the id of the cashier who cancelled it;
 * SyncOfflineCancelOrders reads both for each pending cancellation. Neither field is checked.
 */
package com.pos.mpos.shop.ordercompleted;

/**
 * A completed order the cashier cancelled (cancelled_orders/{user}/{order})
 */
public class CancelCompleteOrderModal {
    private String order_id;
    private String cashier_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }
}
