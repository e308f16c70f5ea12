/*
 * The cashier recorded with a sale: the cashier id and display name copied from a User. It is
 * Serializable so it can be stored or passed along with the order.
 */
package com.pos.mpos.shop.payment.model;

import com.pos.mpos.auth.model.User;

import java.io.Serializable;

/**
 * The cashier who makes the sale
 */
public class Cashier implements Serializable {
    private String cashier_id;
    private String cashier_name;

    /**
     * A null user leaves both fields null.
     */
    public Cashier(User user) {
        if (user != null) {
            this.cashier_id = user.getCashierId();
            this.cashier_name = user.getDisplayName();
        }
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public String getCashier_name() {
        return cashier_name;
    }
}
