/*
 * Holds the data of one checkout in plain private fields with setters, and has getters only for a
 * few values such as visitor_group_no, the discount, booking time and zone, total_amount, payment
 * method, credit card cost and prepaid tickets. Three static nested classes describe the device,
 * per-ticket references and per-type details. These nest inside subticket_details as outer key,
 * then inner key, then an ItemReference whose type_details map keys to TypeDetail objects. No
 * method validates, copies or derives anything, so every collection passed in is stored by
 * reference, and primitive fields read as zero until set.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The checkout request of an order (getPosCheckout), built by JsonRequest and kept for offline syncing.
 */
public class RequestModel {

    /**
     * A primitive double, so an unset sale amount reads as 0.0 rather than null; total_amount is a
     * separate String, and nothing here keeps the two in step.
     */
    private double actual_amount_sale;
    private String extra_note;
    /**
     * Values are typed Object, so each guest detail key can hold a string, a number or a nested
     * structure, and readers must cast.
     */
    private HashMap<String, Object> guest_details;
    /**
     * Stored as the caller's list; a null list stays null, and an empty list stays empty.
     */
    private ArrayList<SplitPayment> split_payment;
    /**
     * default_supplier_cashier, shift_id and reseller_id are longs that read as 0 when never set,
     * which cannot be told apart from a real id of 0.
     */
    private long default_supplier_cashier;
    private String visitor_group_no;
    /**
     * is_cancelled and the other is_* and auto_print_* flags are Strings, not booleans, so the
     * accepted values depend entirely on whoever sets them.
     */
    private String is_cancelled;
    private long shift_id;
    private String distributor_partner_id;
    private String distributor_partner_name;
    private String group_id;
    private String group_name;
    private String add_to_new_priopass;
    private String voucher_exception_code;
    /**
     * payment_type, is_discount_code and discount_type are ints that default to 0 when never set.
     */
    private int payment_type;
    private int is_discount_code;
    /**
     * The discount is spread over three types: discount_value as text, discount_amount as a double
     * and discount_type as an int. Only value and amount have getters, and no code here derives
     * one from another.
     */
    private String discount_value;
    private double discount_amount;
    private int discount_type;
    /**
     * booking_date_time and time_zone are separate strings, so a reader must combine them itself;
     * nothing here parses or checks either one.
     */
    private String booking_date_time;
    private String time_zone;
    private String device_type;
    private String update_cashier_register;
    private String channel_type;
    private String room_no;
    /**
     * total_amount, change and the three service_cost fields are Strings, so any rounding or
     * number format is fixed by the setter's caller.
     */
    private String total_amount;
    private String is_existing_pass;
    private String use_elo_system;
    private String is_voucher;
    /**
     * Null until setDevice_details is called; the DeviceDetails object is held by reference, so
     * later changes to it show here.
     */
    private DeviceDetails device_details;
    private String get_pos_point_id;
    private String auto_print_ticket;
    private String auto_print_receipt;
    private String get_location_code;
    private String pos_point_name;
    private String cashier_reference_no;
    private String get_cashier_code;
    private String get_id;
    private String cashier_name;
    private String hotel_id;
    /**
     * The six offline_*_barcode_count fields, like offline_pass_count, keep counts as text through
     * setters only; none of them is read back here.
     */
    private String offline_riplay_child_barcode_count;
    private String offline_riplay_adult_barcode_count;
    private String offline_rijksmuseum_child_barcode_count;
    private String offline_rijksmuseum_adult_barcode_count;
    private String offline_keukenhof_adult_barcode_count;
    private String offline_keukenhof_child_barcode_count;
    private String online_type;
    private String partner_name;
    private long reseller_id;
    /**
     * pass_json and combi_barcodes are Lists of Strings stored as passed, so null stays null and
     * the caller's later edits show here.
     */
    private List<String> pass_json;
    private String booking_email;
    private String booking_name;
    private String change;
    private String service_cost_amount;
    private String service_cost_tax;
    private String service_cost_type;
    private String payment_method;
    private String is_prioticket;
    /**
     * A two-level map: outer String key, then inner String key, then an ItemReference. Both maps
     * are stored as given, and nothing constrains their keys.
     */
    private HashMap<String, HashMap<String, ItemReference>> subticket_details;
    private List<String> combi_barcodes;
    /**
     * Both payment detail objects stay null unless their setters are called; neither setter checks
     * whether the other is already filled.
     */
    private AdyenDetails adyen_details;
    private NIPaymentDetails ni_payment_details;
    /**
     * A primitive double with a getter, reading 0.0 until set.
     */
    private double creditcard_cost;
    /**
     * The only list field that has a getter; see getPrepaid_tickets for how it is shared.
     */
    private ArrayList<Prepaid_Tickets> prepaid_tickets;
    /**
     * Held as an object reference; it stays null unless setShop_products is called.
     */
    private Shop_Products shop_products;
    private String offline_pass_count;
    /**
     * Maps a String key to the list of ExtraOptionRequest entries under it, so one key can carry
     * several options; the map and its lists are stored by reference.
     */
    private HashMap<String, ArrayList<ExtraOptionRequest>> extra_options_per_ticket;

    public void setActual_amount_sale(double actual_amount_sale) {
        this.actual_amount_sale = actual_amount_sale;
    }

    public void setExtra_note(String extra_note) {
        this.extra_note = extra_note;
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes to that map show up in this
     * model.
     */
    public void setGuest_details(HashMap<String, Object> guest_details) {
        this.guest_details = guest_details;
    }

    public void setSplit_payment(ArrayList<SplitPayment> split_payment) {
        this.split_payment = split_payment;
    }

    public void setDefault_supplier_cashier(long default_supplier_cashier) {
        this.default_supplier_cashier = default_supplier_cashier;
    }

    /**
     * Returns whatever was last set, which is null if setVisitor_group_no was never called.
     */
    public String getVisitor_group_no() {
        return visitor_group_no;
    }

    public void setVisitor_group_no(String visitor_group_no) {
        this.visitor_group_no = visitor_group_no;
    }

    public void setIs_cancelled(String is_cancelled) {
        this.is_cancelled = is_cancelled;
    }

    public void setShift_id(long shift_id) {
        this.shift_id = shift_id;
    }

    public void setDistributor_partner_id(String distributor_partner_id) {
        this.distributor_partner_id = distributor_partner_id;
    }

    public void setDistributor_partner_name(String distributor_partner_name) {
        this.distributor_partner_name = distributor_partner_name;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setAdd_to_new_priopass(String add_to_new_priopass) {
        this.add_to_new_priopass = add_to_new_priopass;
    }

    public void setVoucher_exception_code(String voucher_exception_code) {
        this.voucher_exception_code = voucher_exception_code;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }

    public void setIs_discount_code(int is_discount_code) {
        this.is_discount_code = is_discount_code;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public void setDiscount_value(String discount_value) {
        this.discount_value = discount_value;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setDiscount_type(int discount_type) {
        this.discount_type = discount_type;
    }

    public String getBooking_date_time() {
        return booking_date_time;
    }

    public void setBooking_date_time(String booking_date_time) {
        this.booking_date_time = booking_date_time;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setUpdate_cashier_register(String update_cashier_register) {
        this.update_cashier_register = update_cashier_register;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setIs_existing_pass(String is_existing_pass) {
        this.is_existing_pass = is_existing_pass;
    }

    public void setUse_elo_system(String use_elo_system) {
        this.use_elo_system = use_elo_system;
    }

    public void setIs_voucher(String is_voucher) {
        this.is_voucher = is_voucher;
    }

    public void setDevice_details(DeviceDetails device_details) {
        this.device_details = device_details;
    }

    public void setGet_pos_point_id(String get_pos_point_id) {
        this.get_pos_point_id = get_pos_point_id;
    }

    public void setAuto_print_ticket(String auto_print_ticket) {
        this.auto_print_ticket = auto_print_ticket;
    }

    public void setAuto_print_receipt(String auto_print_receipt) {
        this.auto_print_receipt = auto_print_receipt;
    }

    public void setGet_location_code(String get_location_code) {
        this.get_location_code = get_location_code;
    }

    public String getPos_point_name() {
        return pos_point_name;
    }

    public void setPos_point_name(String pos_point_name) {
        this.pos_point_name = pos_point_name;
    }

    public void setCashier_reference_no(String cashier_reference_no) {
        this.cashier_reference_no = cashier_reference_no;
    }

    public void setGet_cashier_code(String get_cashier_code) {
        this.get_cashier_code = get_cashier_code;
    }

    public String getGet_id() {
        return get_id;
    }

    public void setGet_id(String get_id) {
        this.get_id = get_id;
    }

    public String getCashier_name() {
        return cashier_name;
    }

    public void setCashier_name(String cashier_name) {
        this.cashier_name = cashier_name;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }

    public void setOffline_riplay_child_barcode_count(String offline_riplay_child_barcode_count) {
        this.offline_riplay_child_barcode_count = offline_riplay_child_barcode_count;
    }

    public void setOffline_riplay_adult_barcode_count(String offline_riplay_adult_barcode_count) {
        this.offline_riplay_adult_barcode_count = offline_riplay_adult_barcode_count;
    }

    public void setOffline_rijksmuseum_child_barcode_count(String offline_rijksmuseum_child_barcode_count) {
        this.offline_rijksmuseum_child_barcode_count = offline_rijksmuseum_child_barcode_count;
    }

    public void setOffline_rijksmuseum_adult_barcode_count(String offline_rijksmuseum_adult_barcode_count) {
        this.offline_rijksmuseum_adult_barcode_count = offline_rijksmuseum_adult_barcode_count;
    }

    public void setOffline_keukenhof_adult_barcode_count(String offline_keukenhof_adult_barcode_count) {
        this.offline_keukenhof_adult_barcode_count = offline_keukenhof_adult_barcode_count;
    }

    public void setOffline_keukenhof_child_barcode_count(String offline_keukenhof_child_barcode_count) {
        this.offline_keukenhof_child_barcode_count = offline_keukenhof_child_barcode_count;
    }

    public void setOnline_type(String online_type) {
        this.online_type = online_type;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public void setReseller_id(long reseller_id) {
        this.reseller_id = reseller_id;
    }

    public void setPass_json(List<String> pass_json) {
        this.pass_json = pass_json;
    }

    public void setBooking_email(String booking_email) {
        this.booking_email = booking_email;
    }

    public void setBooking_name(String booking_name) {
        this.booking_name = booking_name;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setService_cost_amount(String service_cost_amount) {
        this.service_cost_amount = service_cost_amount;
    }

    public void setService_cost_tax(String service_cost_tax) {
        this.service_cost_tax = service_cost_tax;
    }

    public void setService_cost_type(String service_cost_type) {
        this.service_cost_type = service_cost_type;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setIs_prioticket(String is_prioticket) {
        this.is_prioticket = is_prioticket;
    }

    public void setSubticket_details(HashMap<String, HashMap<String, ItemReference>> subticket_details) {
        this.subticket_details = subticket_details;
    }

    public void setCombi_barcodes(List<String> combi_barcodes) {
        this.combi_barcodes = combi_barcodes;
    }

    public void setAdyen_details(AdyenDetails adyen_details) {
        this.adyen_details = adyen_details;
    }

    public void setNi_payment_details(NIPaymentDetails ni_payment_details) {
        this.ni_payment_details = ni_payment_details;
    }

    public double getCreditcard_cost() {
        return creditcard_cost;
    }

    public void setCreditcard_cost(double creditcard_cost) {
        this.creditcard_cost = creditcard_cost;
    }

    /**
     * Returns the stored list itself, so adding or removing tickets through it changes this model
     * directly.
     */
    public ArrayList<Prepaid_Tickets> getPrepaid_tickets() {
        return prepaid_tickets;
    }

    public void setPrepaid_tickets(ArrayList<Prepaid_Tickets> prepaid_tickets) {
        this.prepaid_tickets = prepaid_tickets;
    }

    public void setShop_products(Shop_Products shop_products) {
        this.shop_products = shop_products;
    }

    public void setOffline_pass_count(String offline_pass_count) {
        this.offline_pass_count = offline_pass_count;
    }

    public void setExtra_options_per_ticket(HashMap<String, ArrayList<ExtraOptionRequest>> extra_options_per_ticket) {
        this.extra_options_per_ticket = extra_options_per_ticket;
    }

    /**
     * Device information as four String fields with setters only; each stays null until set.
     */
    public static class DeviceDetails {
        private String machine_id;
        private String app_version;
        private String device_name;
        private String OS_version;

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public void setOS_version(String OS_version) {
            this.OS_version = OS_version;
        }
    }

    /**
     * One ticket reference within subticket_details: its slot date and times, ticket id, supplier,
     * title, pass type, notification text and a map of type details. ticket_id and pass_type are
     * longs that read 0 when unset, and the class has no getters.
     */
    public static class ItemReference {
        private String selected_date;
        private String to_time;
        private String from_time;
        private String slot_type;
        private long ticket_id;
        private String supplier_name;
        private String ticket_title;
        private long pass_type;
        private String guest_notification;
        /**
         * String keys mapped to TypeDetail, stored as passed; this stays null if setType_details
         * is never called.
         */
        private HashMap<String, TypeDetail> type_details;

        public void setSelected_date(String selected_date) {
            this.selected_date = selected_date;
        }

        public void setTo_time(String to_time) {
            this.to_time = to_time;
        }

        public void setFrom_time(String from_time) {
            this.from_time = from_time;
        }

        public void setSlot_type(String slot_type) {
            this.slot_type = slot_type;
        }

        public void setTicket_id(long ticket_id) {
            this.ticket_id = ticket_id;
        }

        public void setSupplier_name(String supplier_name) {
            this.supplier_name = supplier_name;
        }

        public void setTicket_title(String ticket_title) {
            this.ticket_title = ticket_title;
        }

        public void setPass_type(long pass_type) {
            this.pass_type = pass_type;
        }

        public void setGuest_notification(String guest_notification) {
            this.guest_notification = guest_notification;
        }

        public void setType_details(HashMap<String, TypeDetail> type_details) {
            this.type_details = type_details;
        }
    }

    /**
     * Unlike the other nested classes, every field here has both a getter and a setter, so callers
     * can read a type back after building it.
     */
    public static class TypeDetail {
        private long tps_id;
        private long ticket_type;
        private String age_range;
        private String ticket_type_label;
        /**
         * Starts as an empty ArrayList, so getPasses on a new object returns a usable list, and
         * callers can add passes straight into it.
         */
        private List<String> passes = new ArrayList<>();

        public long getTps_id() {
            return tps_id;
        }

        public void setTps_id(long tps_id) {
            this.tps_id = tps_id;
        }

        public long getTicket_type() {
            return ticket_type;
        }

        public void setTicket_type(long ticket_type) {
            this.ticket_type = ticket_type;
        }

        public String getAge_range() {
            return age_range;
        }

        public void setAge_range(String age_range) {
            this.age_range = age_range;
        }

        public String getTicket_type_label() {
            return ticket_type_label;
        }

        public void setTicket_type_label(String ticket_type_label) {
            this.ticket_type_label = ticket_type_label;
        }

        /**
         * Returns the live list, not a copy, so changes through it alter this TypeDetail.
         */
        public List<String> getPasses() {
            return passes;
        }

        /**
         * Replaces the list outright; passing null makes getPasses return null from then on.
         */
        public void setPasses(List<String> passes) {
            this.passes = passes;
        }
    }
}
