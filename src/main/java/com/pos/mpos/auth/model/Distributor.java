/*
 * Plain data holder for a distributor's configuration, built from nested static classes. Most are
 * beans of private fields with getters and setters; GuestDetailSetting uses public int fields
 * instead. Nothing is computed: values arrive through setters or a mapper writing the fields, and
 * getters hand back the stored references, not copies. Reference fields start null except
 * printSettings and ResellerSettings' map, which are created up front. Several classes declare int
 * constants beside their int fields.
 */
package com.pos.mpos.auth.model;

import com.pos.mpos.utils.CustomTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A distributor as stored under distributor/... in the realtime database: its details, settings, the
 * logged-in cashier's settings, POS points, supplier cashiers, partners and guides.
 */
public class Distributor {

    /**
     * Like the other fields here apart from printSettings, this stays null until set, so readers
     * need a null check.
     */
    private DistributorDetail distributorDetail;
    /**
     * Holds the distributor-wide options; the constants for reading its int fields are declared
     * inside DistributorSettings itself.
     */
    private DistributorSettings distributorSettings;
    private CashierSetting cashierSetting;
    /**
     * No lookup helper exists, so finding one point's settings means scanning this list for its
     * pos_point_id; the list itself may also be null.
     */
    private List<PosPointSettings> posPointSettingList;
    /**
     * Each SupplierCashiers entry carries its own allow_activation mode.
     */
    private List<SupplierCashiers> supplierCashiers;
    /**
     * Partner and group pairs; may be null like the other lists.
     */
    private List<SupplierPartners> supplierPartners;
    private List<Guide> guides;
    /**
     * Created eagerly and, with no setter, never reassigned by any method here, so
     * getPrintSettings returns an object unless a mapper overwrites the field.
     */
    private PrintSettings printSettings = new PrintSettings();

    public DistributorDetail getDistributorDetail() {
        return distributorDetail;
    }

    public void setDistributorDetail(DistributorDetail distributorDetail) {
        this.distributorDetail = distributorDetail;
    }

    public DistributorSettings getDistributorSettings() {
        return distributorSettings;
    }

    public void setDistributorSettings(DistributorSettings distributorSettings) {
        this.distributorSettings = distributorSettings;
    }

    public CashierSetting getCashierSetting() {
        return cashierSetting;
    }

    public void setCashierSetting(CashierSetting cashierSetting) {
        this.cashierSetting = cashierSetting;
    }

    public List<PosPointSettings> getPosPointSettingList() {
        return posPointSettingList;
    }

    public void setPosPointSettingList(List<PosPointSettings> posPointSettingList) {
        this.posPointSettingList = posPointSettingList;
    }

    public List<SupplierCashiers> getSupplierCashiers() {
        return supplierCashiers;
    }

    public void setSupplierCashiers(List<SupplierCashiers> supplierCashiers) {
        this.supplierCashiers = supplierCashiers;
    }

    public List<SupplierPartners> getSupplierPartners() {
        return supplierPartners;
    }

    public void setSupplierPartners(List<SupplierPartners> supplierPartners) {
        this.supplierPartners = supplierPartners;
    }

    public List<Guide> getGuides() {
        return guides;
    }

    public void setGuides(List<Guide> guides) {
        this.guides = guides;
    }

    public PrintSettings getPrintSettings() {
        return printSettings;
    }

    // What the print dialogs offer
    public static class PrintSettings {
        /**
         * With getters only, the three flags stay false unless something writes these private
         * fields directly, as reflective mappers such as Gson do.
         */
        private boolean disableCancelOption;
        private boolean allowReprint;
        private boolean printReceiptAndTicketAsOne;

        public boolean isDisableCancelOption() {
            return disableCancelOption;
        }

        public boolean isAllowReprint() {
            return allowReprint;
        }

        public boolean isPrintReceiptAndTicketAsOne() {
            return printReceiptAndTicketAsOne;
        }
    }

    /**
     * Identifies the distributor by id and display name only.
     */
    public static class DistributorDetail {
        /**
         * Primitive, so an unset id reads as 0 rather than null.
         */
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class CashierSetting {
        /**
         * The allow_* switches are ints rather than booleans and are not interpreted in this
         * class; only show_redeems_on_endshift below is a boolean.
         */
        private int allow_cancel_orders;
        private int allow_guest_manifest;
        private int allow_order_overview;
        /**
         * A list of long ids; null when absent, which differs from an empty list.
         */
        private List<Long> allow_redeem_on_location;
        private int allow_redeem_orders;
        private int allow_sell_tickets;
        private String cashier_code;
        /**
         * Declared as ArrayList, not List, so the setter and any mapper must supply that concrete
         * type.
         */
        private ArrayList<Long> cashier_ids;
        private long default_supplier_cashier;
        /**
         * An int like the allow_* switches, with no meaning assigned to its values here.
         */
        private int scan_per_ticket;
        /**
         * Same int type as CancellationSetting.user_role, so the cashier's role can be compared
         * directly with each per-role cancellation entry of a POS point.
         */
        private int user_role;
        private String username;
        /**
         * Its accessor is named isShow_redeems_on_endshift, so bean-style tools see the property
         * as show_redeems_on_endshift, matching the field.
         */
        private boolean show_redeems_on_endshift;

        public boolean isShow_redeems_on_endshift() {
            return show_redeems_on_endshift;
        }

        public void setShow_redeems_on_endshift(boolean show_redeems_on_endshift) {
            this.show_redeems_on_endshift = show_redeems_on_endshift;
        }

        public int getAllow_cancel_orders() {
            return allow_cancel_orders;
        }

        public void setAllow_cancel_orders(int allow_cancel_orders) {
            this.allow_cancel_orders = allow_cancel_orders;
        }

        public int getAllow_guest_manifest() {
            return allow_guest_manifest;
        }

        public void setAllow_guest_manifest(int allow_guest_manifest) {
            this.allow_guest_manifest = allow_guest_manifest;
        }

        public int getAllow_order_overview() {
            return allow_order_overview;
        }

        public void setAllow_order_overview(int allow_order_overview) {
            this.allow_order_overview = allow_order_overview;
        }

        public List<Long> getAllow_redeem_on_location() {
            return allow_redeem_on_location;
        }

        public void setAllow_redeem_on_location(List<Long> allow_redeem_on_location) {
            this.allow_redeem_on_location = allow_redeem_on_location;
        }

        public int getAllow_redeem_orders() {
            return allow_redeem_orders;
        }

        public void setAllow_redeem_orders(int allow_redeem_orders) {
            this.allow_redeem_orders = allow_redeem_orders;
        }

        public int getAllow_sell_tickets() {
            return allow_sell_tickets;
        }

        public void setAllow_sell_tickets(int allow_sell_tickets) {
            this.allow_sell_tickets = allow_sell_tickets;
        }

        public String getCashier_code() {
            return cashier_code;
        }

        public void setCashier_code(String cashier_code) {
            this.cashier_code = cashier_code;
        }

        public ArrayList<Long> getCashier_ids() {
            return cashier_ids;
        }

        public void setCashier_ids(ArrayList<Long> cashier_ids) {
            this.cashier_ids = cashier_ids;
        }

        public long getDefault_supplier_cashier() {
            return default_supplier_cashier;
        }

        public void setDefault_supplier_cashier(long default_supplier_cashier) {
            this.default_supplier_cashier = default_supplier_cashier;
        }

        public int getScan_per_ticket() {
            return scan_per_ticket;
        }

        public void setScan_per_ticket(int scan_per_ticket) {
            this.scan_per_ticket = scan_per_ticket;
        }

        public int getUser_role() {
            return user_role;
        }

        public void setUser_role(int user_role) {
            this.user_role = user_role;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    public static class DistributorSettings {
        /**
         * SIMPLE_POS_TYPE and ORDER_OVERVIEW both equal 1, so a raw 1 only means something
         * together with the field it was read from.
         */
        public static final int SIMPLE_POS_TYPE = 1;
        public static final int GRAPH_DASHBOARD = 2;
        public static final int ORDER_OVERVIEW = 1;

        public enum Layout {
            DEFAULT
        }

        /**
         * An int switch, so an absent value reads 0; the boolean settings further down read false
         * instead.
         */
        private int add_endshift_note;
        private AdyenDetails adyen_details;
        private List<CashierShift> cashier_shifts;
        /**
         * The same CreditLimitDetails type is reused per reseller in ResellerSettings.Settings.
         */
        private CreditLimitDetails credit_limit_details;
        private int dashboard_type;
        /**
         * The three format strings are kept as raw text; nothing here checks or applies them.
         */
        private String date_format;
        private String date_time_format;
        private String time_format;
        /**
         * Nothing ties default_language_code to a key of languages, so a HashMap lookup with it
         * can come back null.
         */
        private String default_language_code;
        private HashMap<String, String> languages;
        private int order_overview_type;
        /**
         * Primitive long ids, like reseller_id below, read 0 when unset.
         */
        private long own_supplier_id;
        private int pass_activation_via;
        private int pos_type;
        private long reseller_id;
        /**
         * Amount, tax and type are stored separately; no method here combines them into a charge.
         */
        private double service_cost_amount;
        private double service_cost_tax;
        private int service_cost_type;
        /**
         * CustomTheme comes from the utils package; null when the data has no theme.
         */
        private CustomTheme theme;
        private GuestDetailSetting guest_detail_settings;
        private boolean enable_inApp_pos;
        private boolean multi_user_login;
        /**
         * Currency code and timezone are plain strings, not Currency or TimeZone objects, so an
         * unknown code is not rejected here.
         */
        private String currency_code;
        private String timezone;

        public String getCurrency_code() {
            return currency_code;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public int getAdd_endshift_note() {
            return add_endshift_note;
        }

        public void setAdd_endshift_note(int add_endshift_note) {
            this.add_endshift_note = add_endshift_note;
        }

        public AdyenDetails getAdyen_details() {
            return adyen_details;
        }

        public void setAdyen_details(AdyenDetails adyen_details) {
            this.adyen_details = adyen_details;
        }

        public List<CashierShift> getCashier_shifts() {
            return cashier_shifts;
        }

        public void setCashier_shifts(List<CashierShift> cashier_shifts) {
            this.cashier_shifts = cashier_shifts;
        }

        public CreditLimitDetails getCredit_limit_details() {
            return credit_limit_details;
        }

        public void setCredit_limit_details(CreditLimitDetails credit_limit_details) {
            this.credit_limit_details = credit_limit_details;
        }

        public int getDashboard_type() {
            return dashboard_type;
        }

        public void setDashboard_type(int dashboard_type) {
            this.dashboard_type = dashboard_type;
        }

        public String getDate_format() {
            return date_format;
        }

        public void setDate_format(String date_format) {
            this.date_format = date_format;
        }

        public String getDate_time_format() {
            return date_time_format;
        }

        public void setDate_time_format(String date_time_format) {
            this.date_time_format = date_time_format;
        }

        public String getTime_format() {
            return time_format;
        }

        public void setTime_format(String time_format) {
            this.time_format = time_format;
        }

        public String getDefault_language_code() {
            return default_language_code;
        }

        public void setDefault_language_code(String default_language_code) {
            this.default_language_code = default_language_code;
        }

        public HashMap<String, String> getLanguages() {
            return languages;
        }

        public void setLanguages(HashMap<String, String> languages) {
            this.languages = languages;
        }

        public int getOrder_overview_type() {
            return order_overview_type;
        }

        public void setOrder_overview_type(int order_overview_type) {
            this.order_overview_type = order_overview_type;
        }

        public long getOwn_supplier_id() {
            return own_supplier_id;
        }

        public void setOwn_supplier_id(long own_supplier_id) {
            this.own_supplier_id = own_supplier_id;
        }

        public int getPass_activation_via() {
            return pass_activation_via;
        }

        public void setPass_activation_via(int pass_activation_via) {
            this.pass_activation_via = pass_activation_via;
        }

        public int getPos_type() {
            return pos_type;
        }

        public void setPos_type(int pos_type) {
            this.pos_type = pos_type;
        }

        public long getReseller_id() {
            return reseller_id;
        }

        public void setReseller_id(long reseller_id) {
            this.reseller_id = reseller_id;
        }

        public double getService_cost_amount() {
            return service_cost_amount;
        }

        public void setService_cost_amount(double service_cost_amount) {
            this.service_cost_amount = service_cost_amount;
        }

        public double getService_cost_tax() {
            return service_cost_tax;
        }

        public void setService_cost_tax(double service_cost_tax) {
            this.service_cost_tax = service_cost_tax;
        }

        public int getService_cost_type() {
            return service_cost_type;
        }

        public void setService_cost_type(int service_cost_type) {
            this.service_cost_type = service_cost_type;
        }

        public CustomTheme getTheme() {
            return theme;
        }

        public void setTheme(CustomTheme theme) {
            this.theme = theme;
        }

        public GuestDetailSetting getGuest_detail_settings() {
            return guest_detail_settings;
        }

        public void setGuest_detail_settings(GuestDetailSetting guest_detail_settings) {
            this.guest_detail_settings = guest_detail_settings;
        }

        public boolean isEnable_inApp_pos() {
            return enable_inApp_pos;
        }

        public void setEnable_inApp_pos(boolean enable_inApp_pos) {
            this.enable_inApp_pos = enable_inApp_pos;
        }

        public boolean isMulti_user_login() {
            return multi_user_login;
        }

        public void setMulti_user_login(boolean multi_user_login) {
            this.multi_user_login = multi_user_login;
        }

        /**
         * Wraps a single string, so adyen_details being null and the merchant account being null
         * are separate cases.
         */
        public static class AdyenDetails {
            private String adyen_merchant_account;

            public String getAdyen_merchant_account() {
                return adyen_merchant_account;
            }

            public void setAdyen_merchant_account(String adyen_merchant_account) {
                this.adyen_merchant_account = adyen_merchant_account;
            }
        }

        public static class CashierShift {
            /**
             * start_time and end_time are strings; nothing here parses them or checks that a shift
             * ends after it starts.
             */
            private long shift_id;
            private String shift_name;
            private String start_time;
            private String end_time;

            public long getShift_id() {
                return shift_id;
            }

            public void setShift_id(long shift_id) {
                this.shift_id = shift_id;
            }

            public String getShift_name() {
                return shift_name;
            }

            public void setShift_name(String shift_name) {
                this.shift_name = shift_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }
        }

        public static class CreditLimitDetails {
            /**
             * Only suspend_account has a setter; credit_limit and used_credit can be filled only
             * by writing the fields directly.
             */
            private int suspend_account;
            private double credit_limit;
            private double used_credit;

            public double getCredit_limit() {
                return credit_limit;
            }

            public double getUsed_credit() {
                return used_credit;
            }

            public int getSuspend_account() {
                return suspend_account;
            }

            public void setSuspend_account(int suspend_account) {
                this.suspend_account = suspend_account;
            }
        }

        public static class CustomApps {
        }
    }

    public static class GuestDetailSetting {
        /**
         * Names the levels 0, 1 and 2. Because the fields below are primitive ints, a detail
         * absent from the data keeps 0, the value of HIDDEN.
         */
        public static final int HIDDEN = 0;
        public static final int OPTIONAL = 1;
        public static final int MANDATORY = 2;

        /**
         * Public fields with no accessors, unlike the other settings classes; one int per guest
         * detail.
         */
        public int name;
        public int email;
        public int date_of_birth;
        public int nationality;
        public int gender;
        public int country_of_residence;
        public int phone_no;
        public int passport_no;
        public int departure_point;
        public int arrival_point;
        public int dietary_information;
        public int additional_information;
    }

    public static class PosPointSettings {
        /**
         * Primitive id, so a missing pos_point_id reads as 0.
         */
        private long pos_point_id;
        private String pos_point_name;
        private String email_address;
        private String location_code;
        private String adyen_terminal;
        /**
         * Each CancellationSetting entry holds a user_role; nothing here enforces one entry per
         * role, so the same role can appear more than once.
         */
        private List<CancellationSetting> allow_cancellation_upon_scan;
        private GeneralSettings general_settings;
        private PrinterSettings printer_settings;

        public long getPos_point_id() {
            return pos_point_id;
        }

        public void setPos_point_id(long pos_point_id) {
            this.pos_point_id = pos_point_id;
        }

        public String getPos_point_name() {
            return pos_point_name;
        }

        public void setPos_point_name(String pos_point_name) {
            this.pos_point_name = pos_point_name;
        }

        public String getEmail_address() {
            return email_address;
        }

        public void setEmail_address(String email_address) {
            this.email_address = email_address;
        }

        public String getLocation_code() {
            return location_code;
        }

        public void setLocation_code(String location_code) {
            this.location_code = location_code;
        }

        public String getAdyen_terminal() {
            return adyen_terminal;
        }

        public void setAdyen_terminal(String adyen_terminal) {
            this.adyen_terminal = adyen_terminal;
        }

        public List<CancellationSetting> getAllow_cancellation_upon_scan() {
            return allow_cancellation_upon_scan;
        }

        public void setAllow_cancellation_upon_scan(List<CancellationSetting> allow_cancellation_upon_scan) {
            this.allow_cancellation_upon_scan = allow_cancellation_upon_scan;
        }

        public GeneralSettings getGeneral_settings() {
            return general_settings;
        }

        public void setGeneral_settings(GeneralSettings general_settings) {
            this.general_settings = general_settings;
        }

        public PrinterSettings getPrinter_settings() {
            return printer_settings;
        }

        public void setPrinter_settings(PrinterSettings printer_settings) {
            this.printer_settings = printer_settings;
        }

        public static class GeneralSettings {
            /**
             * The ticket_show_style field defaults to 0, which matches neither TICKET_STYLE_TILES
             * (1) nor TICKET_STYLE_MATRIX (2).
             */
            public static final int TICKET_STYLE_TILES = 1;
            public static final int TICKET_STYLE_MATRIX = 2;

            /**
             * Kept as a raw string; no address format is checked here.
             */
            private String boca_ip;
            private int sales_report_in_email;
            private int ticket_show_style;
            /**
             * Plain booleans, so values absent from the data read false.
             */
            private boolean show_opening_balance;
            private boolean show_order_complete_screen;

            public String getBoca_ip() {
                return boca_ip;
            }

            public void setBoca_ip(String boca_ip) {
                this.boca_ip = boca_ip;
            }

            public int getSales_report_in_email() {
                return sales_report_in_email;
            }

            public void setSales_report_in_email(int sales_report_in_email) {
                this.sales_report_in_email = sales_report_in_email;
            }

            public int getTicket_show_style() {
                return ticket_show_style;
            }

            public void setTicket_show_style(int ticket_show_style) {
                this.ticket_show_style = ticket_show_style;
            }

            public boolean isShow_opening_balance() {
                return show_opening_balance;
            }

            public void setShow_opening_balance(boolean show_opening_balance) {
                this.show_opening_balance = show_opening_balance;
            }

            public boolean isShow_order_complete_screen() {
                return show_order_complete_screen;
            }

            public void setShow_order_complete_screen(boolean show_order_complete_screen) {
                this.show_order_complete_screen = show_order_complete_screen;
            }
        }

        public static class PrinterSettings {
            /**
             * Four int switches side by side; their values are not interpreted in this class.
             */
            private int auto_print_receipt;
            private int auto_print_ticket;
            private int scan;
            private int email;

            public int getAuto_print_receipt() {
                return auto_print_receipt;
            }

            public void setAuto_print_receipt(int auto_print_receipt) {
                this.auto_print_receipt = auto_print_receipt;
            }

            public int getAuto_print_ticket() {
                return auto_print_ticket;
            }

            public void setAuto_print_ticket(int auto_print_ticket) {
                this.auto_print_ticket = auto_print_ticket;
            }

            public int getScan() {
                return scan;
            }

            public void setScan(int scan) {
                this.scan = scan;
            }

            public int getEmail() {
                return email;
            }

            public void setEmail(int email) {
                this.email = email;
            }
        }

        // Whether a cashier role may cancel an order right after scanning, and until when
        public static class CancellationSetting {
            private int user_role;
            private int allow_cancellation;
            /**
             * The time limit is a string and is not parsed here, so its format is whatever the
             * data holds.
             */
            private String cancel_time_limit;

            public int getUser_role() {
                return user_role;
            }

            public void setUser_role(int user_role) {
                this.user_role = user_role;
            }

            public int getAllow_cancellation() {
                return allow_cancellation;
            }

            public void setAllow_cancellation(int allow_cancellation) {
                this.allow_cancellation = allow_cancellation;
            }

            public String getCancel_time_limit() {
                return cancel_time_limit;
            }

            public void setCancel_time_limit(String cancel_time_limit) {
                this.cancel_time_limit = cancel_time_limit;
            }
        }
    }

    public static class SupplierCashiers {
        /**
         * ACTIVATEANDREDEEM is 0, so an allow_activation missing from the data, which keeps its
         * default 0, equals ACTIVATEANDREDEEM.
         */
        public static final int ACTIVATEANDREDEEM = 0;
        public static final int ACTIVATEONLY = 1;
        public static final int REDEEMONLY = 2;

        /**
         * user_id is primitive, so it reads 0 when unset, while email stays null.
         */
        private long user_id;
        private String email;
        private int allow_activation;

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getAllow_activation() {
            return allow_activation;
        }

        public void setAllow_activation(int allow_activation) {
            this.allow_activation = allow_activation;
        }
    }

    public static class SupplierPartners {
        /**
         * Partner and group are each stored as an id plus a name; nothing here checks that the two
         * agree.
         */
        private long partner_id;
        private String partner_name;
        private long group_id;
        private String group_name;

        public long getPartner_id() {
            return partner_id;
        }

        public void setPartner_id(long partner_id) {
            this.partner_id = partner_id;
        }

        public String getPartner_name() {
            return partner_name;
        }

        public void setPartner_name(String partner_name) {
            this.partner_name = partner_name;
        }

        public long getGroup_id() {
            return group_id;
        }

        public void setGroup_id(long group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }
    }

    public static class Guide {
    }

    // Credit settings of the resellers whose tickets the distributor sells, per reseller id
    public static class ResellerSettings {
        /**
         * Not held by any Distributor field. It is created empty with no setter, so entries are
         * added through the returned map or by a mapper writing the field. Keys are Strings, so a
         * reseller id must be looked up as text: get("42") finds the entry, while get(42L) returns
         * null.
         */
        private HashMap<String, Settings> resellerCreditDetails = new HashMap<>();

        public HashMap<String, Settings> getResellerCreditDetails() {
            return resellerCreditDetails;
        }

        /**
         * Wraps only credit_limit_details, the same type that DistributorSettings uses.
         */
        public static class Settings {
            private DistributorSettings.CreditLimitDetails credit_limit_details;

            public DistributorSettings.CreditLimitDetails getCredit_limit_details() {
                return credit_limit_details;
            }

            public void setCredit_limit_details(DistributorSettings.CreditLimitDetails credit_limit_details) {
                this.credit_limit_details = credit_limit_details;
            }
        }
    }
}
