/*
 * Holds the answer of a pass scan that lists several tickets: four int flags describing the
 * listing, plus a list of ticket entries, each with its own ticket types and counts. Every field
 * is private and has only a getter, so values arrive only through something that writes the fields
 * directly. Fields left unset keep Java defaults (0, 0.0, null), apart from the two lists, which
 * start empty. All three levels implement Serializable, so the whole tree can travel as one Intent
 * extra, and the nested classes must stay Serializable for that to keep working.
 */
package com.pos.mpos.prioscanner.modal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the scan pass API when the pass holds several tickets (ticket listing / group check-in / post-paid listing).
 */
public class PrioScannerTicketListModal implements Serializable {
    private int is_extended;
    private int is_order_listing;
    private int is_prepaid;
    private int show_group_checkin_listing;
    /**
     * Starts as an empty list, so a default-constructed instance returns no entries from getData
     * rather than null.
     */
    private ArrayList<PrioTicketDetail> data = new ArrayList<>();

    public int getIs_extended() {
        return is_extended;
    }

    public int getIs_order_listing() {
        return is_order_listing;
    }

    public int getIs_prepaid() {
        return is_prepaid;
    }

    public int getShow_group_checkin_listing() {
        return show_group_checkin_listing;
    }

    public ArrayList<PrioTicketDetail> getData() {
        return data;
    }

    /**
     * One ticket of the listing. Its TAG constants also serve as Intent extra keys for the scanner
     * screens. In the linking scanner, TAG_PRIO_DETAIL, TAG_PREVIOUS_PASS, TAG_START_COUNT and
     * TAG_PASSES_ARRAY carry the voucher, the voucher's pass, the first step index and the passes
     * list.
     */
    public static class PrioTicketDetail implements Serializable {
        /**
         * Sender and receiver look values up by these exact strings, so changing one breaks every
         * pair of screens that passes data under it.
         */
        public static final String TAG_PREVIOUS_PASS = "previous_pass";
        public static final String TAG_PRIO_DETAIL = "prio_detail";
        public static final String TAG_CITY_CARD_COUNT = "city_card_count";
        public static final String TAG_START_COUNT = "start_count";
        public static final String TAG_PASSES_ARRAY = "passes_array";
        public static final String TAG_IS_PREPAID = "is_prepaid";
        public static final String TAG_POSTPAID_PROCESS = "postpaid_process";
        public static final String TAG_SHOW_PRICE = "show_price";

        private long ticket_id;
        private String title;
        private String hotel_name;
        private String pass_no;
        private String visitor_group_no;
        private String address;
        private String cashier_name;
        private String email;
        private String pos_point_name;
        private String guest_notification;
        private double tax;
        private int add_to_pass;
        private int is_scan_countdown;
        private String countdown_interval;
        private int show_extend_button;
        private String upsell_ticket_ids;
        private String upsell_left_time;
        /**
         * Ticket types of this entry, each with its unit price and count; empty rather than null
         * unless replaced.
         */
        private ArrayList<Types> types = new ArrayList<>();

        public long getTicket_id() {
            return ticket_id;
        }

        public String getTitle() {
            return title;
        }

        public String getHotel_name() {
            return hotel_name;
        }

        public String getPass_no() {
            return pass_no;
        }

        public String getVisitor_group_no() {
            return visitor_group_no;
        }

        public String getAddress() {
            return address;
        }

        public String getCashier_name() {
            return cashier_name;
        }

        public String getEmail() {
            return email;
        }

        public String getPos_point_name() {
            return pos_point_name;
        }

        public String getGuest_notification() {
            return guest_notification;
        }

        public double getTax() {
            return tax;
        }

        public int getAdd_to_pass() {
            return add_to_pass;
        }

        public int getIs_scan_countdown() {
            return is_scan_countdown;
        }

        /**
         * Returns an empty string in place of null, so callers can use it without a null check;
         * the other string getters of this class return the raw field, which may be null.
         */
        public String getCountdown_interval() {
            return countdown_interval == null ? "" : countdown_interval;
        }

        public int getShow_extend_button() {
            return show_extend_button;
        }

        public String getUpsell_ticket_ids() {
            return upsell_ticket_ids;
        }

        public String getUpsell_left_time() {
            return upsell_left_time;
        }

        public ArrayList<Types> getTypes() {
            return types;
        }

        /**
         * One ticket type within an entry: its ids, its label, its unit price and the count of
         * that type in the entry.
         */
        public static class Types implements Serializable {
            private long tps_id;
            private long clustering_id;
            private long ticket_type;
            private String ticket_type_label;
            private double price;
            private int count;

            public long getTps_id() {
                return tps_id;
            }

            public long getClustering_id() {
                return clustering_id;
            }

            public long getTicket_type() {
                return ticket_type;
            }

            public String getTicket_type_label() {
                return ticket_type_label;
            }

            public double getPrice() {
                return price;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
