/*
 * Mirrors one product of an order for reprinting as nested beans. The product carries its ids, its
 * status and a map of ticket types. Each ticket type carries its pass codes, its bought and
 * refunded quantities and per-age-group extras, and each extra option carries only its bought and
 * refunded counts. Bought and refunded counts are stored side by side and nothing here subtracts
 * them; with quantity 3 and refund_quantity 1, two remain.
 */
package com.pos.mpos.bookingoverview.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One product of an order as stored in Firebase for a reprint: its ticket types with passes and quantities
 * (refunded ones left out before printing) and its extra options.
 */
public class OrderRePrintModel {
    private long ticket_id;
    private long main_ticket_id;
    private int status;
    /**
     * Starts as an empty map, so getTicket_types returns a map rather than null until
     * setTicket_types replaces it with whatever it is given.
     */
    private Map<String, TicketType> ticket_types = new HashMap<>();
    /**
     * Has no initializer, so it stays null until it is set, and readers must allow for that.
     */
    private List<ExtraOption> per_ticket_extra_options;

    public long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public long getMain_ticket_id() {
        return main_ticket_id;
    }

    public void setMain_ticket_id(long main_ticket_id) {
        this.main_ticket_id = main_ticket_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<String, TicketType> getTicket_types() {
        return ticket_types;
    }

    public void setTicket_types(Map<String, TicketType> ticket_types) {
        this.ticket_types = ticket_types;
    }

    public List<ExtraOption> getPer_ticket_extra_options() {
        return per_ticket_extra_options;
    }

    public void setPer_ticket_extra_options(List<ExtraOption> per_ticket_extra_options) {
        this.per_ticket_extra_options = per_ticket_extra_options;
    }

    /** A ticket type of the product. */
    public static class TicketType {
        private String type;
        private long tps_id;
        private long quantity;
        private long refund_quantity;
        /**
         * Null until set. Its length is not tied to quantity anywhere in this class.
         */
        private List<String> passes;
        private List<ExtraOption> per_age_group_extra_options;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getTps_id() {
            return tps_id;
        }

        public void setTps_id(long tps_id) {
            this.tps_id = tps_id;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public long getRefund_quantity() {
            return refund_quantity;
        }

        public void setRefund_quantity(long refund_quantity) {
            this.refund_quantity = refund_quantity;
        }

        public List<String> getPasses() {
            return passes;
        }

        public void setPasses(List<String> passes) {
            this.passes = passes;
        }

        public List<ExtraOption> getPer_age_group_extra_options() {
            return per_age_group_extra_options;
        }

        public void setPer_age_group_extra_options(List<ExtraOption> per_age_group_extra_options) {
            this.per_age_group_extra_options = per_age_group_extra_options;
        }
    }

    /** An extra option with the quantity bought and refunded. */
    public static class ExtraOption {
        private long quantity;
        private long refund_quantity;

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public long getRefund_quantity() {
            return refund_quantity;
        }

        public void setRefund_quantity(long refund_quantity) {
            this.refund_quantity = refund_quantity;
        }
    }
}
