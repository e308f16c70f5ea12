package com.pos.mpos.prioscanner.modal;

import java.io.Serializable;

/**
 * The receipt details the scan answer carries for the supplier receipt print.
 */
public class SupplierOrderReceiptDetailModel implements Serializable {
    /**
     * Stays null unless the scan answer carries an order id; no format is checked here.
     */
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
