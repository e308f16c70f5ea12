/*
 * Serializable model of one extra option group of an ordered product: its id, a description, two
 * int flags and the list of chosen Options. Each Options entry keeps the booked quantity and its
 * prices, plus a second quantity, tempQuantity, that a partial cancel fills with the amount to
 * cancel while the booked quantity keeps its value.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An extra option group of an ordered product, with its chosen options.
 */
public class ExtraOptions implements Serializable {
    private String id;
    private String main_description;
    /**
     * Flags kept as ints as received; nothing here turns them into booleans or checks their range.
     */
    private int single;
    private int optional;
    /**
     * Starts empty, so getOptions returns a list rather than null unless setOptions was given
     * null; the setter keeps the caller's list itself.
     */
    private List<Options> options = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMain_description() {
        return main_description;
    }

    public void setMain_description(String main_description) {
        this.main_description = main_description;
    }

    public int getSingle() {
        return single;
    }

    public void setSingle(int single) {
        this.single = single;
    }

    public int getOptional() {
        return optional;
    }

    public void setOptional(int optional) {
        this.optional = optional;
    }

    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }

    /** One chosen option: quantity, prices and, while a partial cancel is prepared, the quantity to cancel. */
    public static class Options implements Serializable {
        private String description;
        /**
         * price, net_price and tax are three separate doubles; nothing here derives one from
         * another, so they agree only if the source sends them so.
         */
        private double price;
        private double net_price;
        private double tax;
        private long quantity;
        /**
         * Stays 0 until setTempQuantity is called, independent of quantity.
         */
        private long tempQuantity;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getNet_price() {
            return net_price;
        }

        public void setNet_price(double net_price) {
            this.net_price = net_price;
        }

        public double getTax() {
            return tax;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public long getTempQuantity() {
            return tempQuantity;
        }

        public void setTempQuantity(long tempQuantity) {
            this.tempQuantity = tempQuantity;
        }
    }
}
