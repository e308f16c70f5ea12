/*
 * Models the answer for a single scanned or confirmed pass: a few top-level int flags, the passes
 * already bleeped for an upsell, and one ScannerPassDetails block. That block holds ticket, price,
 * slot and receipt data plus per-type counts. The class also defines Intent extra keys shared by
 * the scanner screens. Because upsellBleepPasses carries a Gson annotation, this type is mapped by
 * Gson, which matches every unannotated field to a JSON key of exactly the same name, so the
 * snake_case field names are part of the wire format. Every nested class implements Serializable,
 * since the whole object is passed as a serializable Intent extra.
 */
package com.pos.mpos.prioscanner.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the scan/confirm pass APIs for one ticket (no ticket listing), and the extras keys of the scanner screens.
 */
public class ScannerModalWithoutTicketsListingModal implements Serializable {
    /**
     * Each key must be spelled the same where a value is put and where it is read. Value types
     * differ per key: the linking scanner sends TAG_TICKET_QUANTITY as a String, TAG_TICKET_PRICE
     * as a double, TAG_SHOWRECEIPT as a boolean, and the hotel name under TAG_TICKET_TITLE.
     */
    public static final String TAG_SHOW_OBJECT = "show_object";
    public static final String TAG_DETAILS_OBJECT = "details_object";
    public static final String TAG_PASS_NUMBER = "pass_number";
    public static final String TAG_TICKET_TIME = "ticket_time";
    public static final String TAG_TICKET_TYPE = "ticket_type";
    public static final String TAG_TICKET_SUB_TYPE = "ticket_sub_type";
    public static final String TAG_TICKET_TYPE_TEXT = "ticket_type_text";
    public static final String TAG_TITLE = "title";
    public static final String TAG_TICKET_TITLE = "ticket_title";
    public static final String TAG_TICKET_PRICE = "ticket_price";
    public static final String TAG_TICKET_QUANTITY = "ticket_quantity";
    public static final String TAG_TICKET_ID = "ticket_id";
    public static final String TAG_TPS_ID = "tps_id";
    public static final String TAG_ORDER_ID = "order_id";
    public static final String TAG_VISITOR_GROUP_NO = "visitor_group_no";
    public static final String TAG_CUSTOM_MESSAGE = "custom_message";
    public static final String TAG_SHOW_GROUP_CHECK_IN = "show_group_check_in";
    public static final String TAG_SHOW_UPSELL_BUTTON = "show_upsell_button";
    public static final String TAG_UPSELL_TICKET_ID = "upsell_ticket_id";
    public static final String TAG_UPSELL_LEFT_TIME = "upsell_left_time";
    public static final String TAG_SHOWRECEIPT = "show_receipt";
    public static final String TAG_CHANNEL_TYPE = "channel_type";
    public static final String TAG_CONFIRMED_TICKET = "confirmed_ticket";
    public static final String TAG_COMING_FROM = "coming_from";
    public static final String TAG_IS_ONLINE = "is_online";
    public static final String TAG_POSITION = "position";

    /**
     * Top-level flags of the answer. The linking scanner sends these top-level is_prepaid and
     * add_to_pass values back when confirming, not the same-named fields inside data.
     */
    private int is_early_reservation_entry;
    private int is_prepaid;
    private int add_to_pass;
    /**
     * Maps the JSON key upsell_bleep_passes to this camel-case field; without the annotation Gson
     * would look for a key named upsellBleepPasses.
     */
    @SerializedName("upsell_bleep_passes")
    private ArrayList<String> upsellBleepPasses;
    /**
     * The single pass detail block; it stays null if the answer carries no data object.
     */
    private ScannerPassDetails data;

    public int getIs_early_reservation_entry() {
        return is_early_reservation_entry;
    }

    public int getIs_prepaid() {
        return is_prepaid;
    }

    public int getAdd_to_pass() {
        return add_to_pass;
    }

    public ArrayList<String> getUpsellBleepPasses() {
        return upsellBleepPasses;
    }

    public ScannerPassDetails getData() {
        return data;
    }

    /**
     * Per-pass details of the answer. For show_scanner_receipt, the value 1 means the receipt is
     * shown and any other value means it is not.
     */
    public static class ScannerPassDetails implements Serializable {
        private long ticket_id;
        private long tps_id;
        private String title;
        private String hotel_name;
        private String supplier_name;
        private String pass_no;
        private String visitor_group_no;
        private String address;
        private String cashier_name;
        private String email;
        private String pos_point_name;
        private String guest_notification;
        private double price;
        private double total_amount;
        private double tax;
        private double combi_discount;
        private double option_discount;
        private double service_cost;
        private int payment_type;
        private int count;
        private long ticket_type;
        private String ticket_type_label;
        private int channel_type;
        private int citysightseen_card;
        private int is_voucher;
        private int is_reservation;
        private int is_redeem;
        private int is_prepaid;
        private int is_late;
        private int is_scan_countdown;
        private String countdown_interval;
        private String late_checkin_time;
        private String slot_type;
        private String selected_date;
        private String from_time;
        private String to_time;
        private long own_capacity_id;
        private long shared_capacity_id;
        private int show_extend_button;
        private int show_group_checkin_button;
        private int show_scanner_receipt;
        private String upsell_ticket_ids;
        private String upsell_left_time;
        private SupplierOrderReceiptDetailModel receipt_details;
        /**
         * Starts empty, so getTypes_count returns a list even when the answer omits the key;
         * unused_vouchers has no initializer and stays null in that case.
         */
        private ArrayList<TypesCount> types_count = new ArrayList<>();
        private ArrayList<String> unused_vouchers;

        /**
         * Narrows with a plain cast that keeps only the low 32 bits, so out-of-range values wrap
         * instead of failing: 4294967297L becomes 1 and 2147483648L becomes -2147483648.
         */
        public int convertLongToInt(long value) {
            return (int) value;
        }

        /**
         * Tests the argument, not the object's own field, so callers pass
         * getShow_scanner_receipt() in, as the linking scanner does. Only 1 gives true; 0 or 2
         * both give false.
         */
        public boolean getShowScannerReceipt(int showScannerReceipt) {
            return showScannerReceipt == 1;
        }

        public long getTicket_id() {
            return ticket_id;
        }

        public long getTps_id() {
            return tps_id;
        }

        public String getTitle() {
            return title;
        }

        public String getHotel_name() {
            return hotel_name;
        }

        public String getSupplier_name() {
            return supplier_name;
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

        public double getPrice() {
            return price;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public double getTax() {
            return tax;
        }

        public double getCombi_discount() {
            return combi_discount;
        }

        public double getOption_discount() {
            return option_discount;
        }

        public double getService_cost() {
            return service_cost;
        }

        public int getPayment_type() {
            return payment_type;
        }

        public int getCount() {
            return count;
        }

        public long getTicket_type() {
            return ticket_type;
        }

        public String getTicket_type_label() {
            return ticket_type_label;
        }

        public int getChannel_type() {
            return channel_type;
        }

        public int getCitysightseen_card() {
            return citysightseen_card;
        }

        public int getIs_voucher() {
            return is_voucher;
        }

        public int getIs_reservation() {
            return is_reservation;
        }

        public int getIs_redeem() {
            return is_redeem;
        }

        public int getIs_prepaid() {
            return is_prepaid;
        }

        public int getIs_late() {
            return is_late;
        }

        public int getIs_scan_countdown() {
            return is_scan_countdown;
        }

        /**
         * Returns an empty string in place of null, as getSlot_type and getSelected_date also do;
         * getFrom_time and getTo_time return the raw field and may give null.
         */
        public String getCountdown_interval() {
            return countdown_interval == null ? "" : countdown_interval;
        }

        public String getLate_checkin_time() {
            return late_checkin_time;
        }

        public String getSlot_type() {
            return slot_type == null ? "" : slot_type;
        }

        public String getSelected_date() {
            return selected_date == null ? "" : selected_date;
        }

        public String getFrom_time() {
            return from_time;
        }

        public String getTo_time() {
            return to_time;
        }

        public long getOwn_capacity_id() {
            return own_capacity_id;
        }

        public long getShared_capacity_id() {
            return shared_capacity_id;
        }

        public int getShow_extend_button() {
            return show_extend_button;
        }

        public int getShow_group_checkin_button() {
            return show_group_checkin_button;
        }

        public int getShow_scanner_receipt() {
            return show_scanner_receipt;
        }

        public String getUpsell_ticket_ids() {
            return upsell_ticket_ids;
        }

        public String getUpsell_left_time() {
            return upsell_left_time;
        }

        public SupplierOrderReceiptDetailModel getReceipt_details() {
            return receipt_details;
        }

        public ArrayList<TypesCount> getTypes_count() {
            return types_count;
        }

        public ArrayList<String> getUnused_vouchers() {
            return unused_vouchers;
        }

        /**
         * One ticket type in the pass, with its ids, count, unit price and slot range. Type,
         * label, count and price have setters and can change after parsing, while ids, dates, pax
         * and capacity have getters only.
         */
        public static class TypesCount implements Serializable {
            private long ticket_id;
            private long tps_id;
            private long clustering_id;
            private String title;
            private long ticket_type;
            private String ticket_type_label;
            private int count;
            private double price;
            private String start_date;
            private String end_date;
            private long pax;
            private long capacity;

            public long getTicket_id() {
                return ticket_id;
            }

            public long getTps_id() {
                return tps_id;
            }

            public long getClustering_id() {
                return clustering_id;
            }

            public String getTitle() {
                return title;
            }

            public long getTicket_type() {
                return ticket_type;
            }

            public void setTicket_type(long ticket_type) {
                this.ticket_type = ticket_type;
            }

            public String getTicket_type_label() {
                return ticket_type_label;
            }

            public void setTicket_type_label(String ticket_type_label) {
                this.ticket_type_label = ticket_type_label;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public long getPax() {
                return pax;
            }

            public long getCapacity() {
                return capacity;
            }
        }
    }
}
