package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;

import java.io.Serializable;

/**
 * Answer of the full-order lookup by pass: the order with its tickets, the cashier who sold it and whether the
 * whole order may still be cancelled.
 */
public class CancelOrderDetails implements Serializable {
    /**
     * An int from the answer, not a boolean; this class does not limit it to 0 or 1.
     */
    private int canCancelOrder;
    private String cashierId;
    /**
     * Serialized with this object, so OrderDetails and everything it holds must stay Serializable.
     */
    private BookingOverviewDetailModel.OrderDetails orderDetails;

    public int getCanCancelOrder() {
        return canCancelOrder;
    }

    public void setCanCancelOrder(int canCancelOrder) {
        this.canCancelOrder = canCancelOrder;
    }

    public String getCashierId() {
        return cashierId;
    }

    public BookingOverviewDetailModel.OrderDetails getOrderDetails() {
        return orderDetails;
    }
}
