/*
 * Maps a ticket node of the realtime database to Java objects and adds lookups on it. Firebase
 * fills the listing fields, the nested Details and its TicketTypeDetails through the public
 * getters and setters, and members marked @Exclude stay out of that mapping. Static helpers turn a
 * ticket type code and an optional label into text for display, for the server and for print.
 * updateAllowCityCartInShoppingCart pushes new Details into matching cart bookings and then
 * rechecks city cards. getTimeSlotsPerDays matches a date against the slot days given to
 * setTime_slots_all_days.
 */
package com.pos.mpos.shop.model;

import com.google.firebase.database.Exclude;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.utils.LocaleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A ticket of the distributor as stored under ticket/ in the realtime database: the listing part
 * (prices, counters) and its details (ticket/details/{id}) with the ticket types.
 */
public class Ticket implements Serializable {

    /**
     * Indexed by ticket type code: position 0 is blank and codes 1 to 14 have names. typeName maps
     * any other number to position 1.
     */
    private static final String[] TICKET_TYPES = {"", "Adult", "Child", "Senior", "Infant", "Student", "Family", "Group", "Resident", "Military", "Person", "Youth", "Baby", "Disabled", "Companion"};

    /**
     * Boxed, so it can be null; code that compares it with a long checks for null first.
     */
    private Long ticket_id;
    private long is_combi_ticket;
    private long is_combi_discount;
    private long is_cluster_ticket;
    private long per_day_sold_count;
    private long ticket_sold_count;
    /**
     * Holds the same TicketTypeDetails type as Details.ticket_type_details.
     */
    private List<Details.TicketTypeDetails> prices;
    private Details details;
    /**
     * Kept out of the database mapping; the slot days are only set in code.
     */
    @Exclude
    private List<SlotsPerDate> time_slots_all_days;
    private boolean list;

    public Long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(Long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public long getIs_combi_ticket() {
        return is_combi_ticket;
    }

    public void setIs_combi_ticket(long is_combi_ticket) {
        this.is_combi_ticket = is_combi_ticket;
    }

    public long getIs_combi_discount() {
        return is_combi_discount;
    }

    public void setIs_combi_discount(long is_combi_discount) {
        this.is_combi_discount = is_combi_discount;
    }

    public long getIs_cluster_ticket() {
        return is_cluster_ticket;
    }

    public void setIs_cluster_ticket(long is_cluster_ticket) {
        this.is_cluster_ticket = is_cluster_ticket;
    }

    public long getPer_day_sold_count() {
        return per_day_sold_count;
    }

    public void setPer_day_sold_count(long per_day_sold_count) {
        this.per_day_sold_count = per_day_sold_count;
    }

    public long getTicket_sold_count() {
        return ticket_sold_count;
    }

    public void setTicket_sold_count(long ticket_sold_count) {
        this.ticket_sold_count = ticket_sold_count;
    }

    public List<Details.TicketTypeDetails> getPrices() {
        return prices;
    }

    public void setPrices(List<Details.TicketTypeDetails> prices) {
        this.prices = prices;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    /**
     * Excluded from the mapping together with the field.
     */
    @Exclude
    public List<SlotsPerDate> getTime_slots_all_days() {
        // Created on first use, so callers, including getTimeSlotsPerDays, never get null.
        if (time_slots_all_days == null) {
            time_slots_all_days = new ArrayList<>();
        }
        return time_slots_all_days;
    }

    @Exclude
    public void setTime_slots_all_days(List<SlotsPerDate> time_slots_all_days) {
        this.time_slots_all_days = time_slots_all_days;
    }

    /**
     * @return the time slots of the ticket on that date (an empty, inactive day when it has none)
     */
    @Exclude
    public SlotsPerDate getTimeSlotsPerDays(Date date) {
        // The date is formatted in the distributor's time zone, so an instant is matched to the
        // distributor's calendar day. The slot days must use the same text format for a match.
        String slug = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(date);
        // A linear search; the first day with an equal date string wins.
        for (SlotsPerDate slotsPerDate : getTime_slots_all_days()) {
            if (slug.equals(slotsPerDate.getDate())) {
                return slotsPerDate;
            }
        }
        // The placeholder is not added to the list, so every miss builds a new inactive day.
        SlotsPerDate none = new SlotsPerDate();
        none.setDate(slug);
        none.setActive(false);
        return none;
    }

    /**
     * true when the ticket is listed in the shop (false for tickets only sold inside cluster tickets)
     */
    public boolean isList() {
        return list;
    }

    public void setList(boolean list) {
        this.list = list;
    }

    /**
     * Turns a code into a name when there is no label; getTicketTypeText is its only caller.
     */
    private static String typeName(Object type) {
        int index;
        try {
            // String.valueOf accepts any code type: 3, 3L and "3" all parse to 3, which gives
            // "Senior".
            index = Integer.parseInt(String.valueOf(type).trim());
        } catch (NumberFormatException e) {
            // Codes that are not numbers come back unchanged: "VIP" stays "VIP", and a null code
            // yields the text "null".
            return String.valueOf(type);
        }
        // 0, negative codes and codes of 15 or more all give "Adult".
        return index > 0 && index < TICKET_TYPES.length ? TICKET_TYPES[index] : TICKET_TYPES[1];
    }

    /**
     * @param type  ticket type code (1 adult, 2 child ...)
     * @param label label the supplier gave the type, used when present
     */
    public static String getTicketTypeText(Object type, String label) {
        // A label of only spaces is ignored, and a usable label is returned untrimmed.
        if (label != null && !label.trim().isEmpty()) {
            return label;
        }
        return typeName(type);
    }

    /**
     * The same text upper-cased with the default locale; e.g. code 2 without a label gives
     * "CHILD".
     */
    public static String getTicketTypeTextForServer(Object type, String label) {
        return getTicketTypeText(type, label).toUpperCase();
    }

    /**
     * Text longer than three characters keeps its first three plus a dot: "Senior" becomes "Sen.",
     * while "Kid" stays "Kid".
     */
    public static String getTicketTypeTextShortened(Object type, String label) {
        String text = getTicketTypeText(type, label);
        return text.length() > 3 ? text.substring(0, 3) + "." : text;
    }

    /**
     * Cuts the text to at most eight characters with no marker: "Companion" becomes "Companio".
     */
    public static String getTicketTypeTextShortenedForPrint(Object type, String label) {
        String text = getTicketTypeText(type, label);
        return text.length() > 8 ? text.substring(0, 8) : text;
    }

    /**
     * A changed ticket can change whether city cards may be mixed with other tickets in the cart
     */
    public static void updateAllowCityCartInShoppingCart(Details details) {
        // With null details the method returns before the city-card recheck.
        if (details == null) {
            return;
        }
        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            // The null checks come first because comparing the boxed id with a long unboxes it.
            if (booking.getTicket() != null && booking.getTicket().getTicket_id() != null
                    && booking.getTicket().getTicket_id() == details.getTicket_id()) {
                // Every matching booking gets the same Details object.
                booking.getTicket().setDetails(details);
            }
        }
        // Runs once after the loop, even when no booking matched.
        ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards();
    }

    /**
     * A ticket's descriptive data and its ticket types; Ticket holds one as details, and
     * BookingDetails copies its values from a TicketTypeDetails.
     */
    public static class Details implements Serializable {
        public static final long CLUSTER_TICKET = 2;
        public static final long COMBI_TICKET = 3;

        private long ticket_id;
        private long category_id;
        private String title;
        private String short_description;
        private String long_description;
        private String venue_name;
        private long museum_id;
        private long reseller_id;
        private long own_capacity_id;
        private long shared_capacity_id;
        private long is_reservation;
        private long is_combi_ticket_allowed;
        private long is_booking_combi_ticket_allowed;
        private long pass_type;
        private int pass_allocation_type;
        private long product_type;
        private long ticket_sub_type;
        private long third_party;
        private long third_party_ticket;
        private Map<String, Object> third_party_details;
        private long deleted;
        private double tax;
        private String guest_notification;
        private long book_size_min;
        private long book_size_max;
        /**
         * Has no default, so it stays null until set, unlike ticket_type_details.
         */
        private ArrayList<Long> cluster_tickets;
        /**
         * Starts as an empty list, but setTicket_type_details can still replace it, with null too.
         */
        private List<TicketTypeDetails> ticket_type_details = new ArrayList<>();

        public long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(long ticket_id) {
            this.ticket_id = ticket_id;
        }

        public long getCategory_id() {
            return category_id;
        }

        public void setCategory_id(long category_id) {
            this.category_id = category_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShort_description() {
            return short_description;
        }

        public void setShort_description(String short_description) {
            this.short_description = short_description;
        }

        public String getLong_description() {
            return long_description;
        }

        public void setLong_description(String long_description) {
            this.long_description = long_description;
        }

        public String getVenue_name() {
            return venue_name;
        }

        public void setVenue_name(String venue_name) {
            this.venue_name = venue_name;
        }

        public long getMuseum_id() {
            return museum_id;
        }

        public void setMuseum_id(long museum_id) {
            this.museum_id = museum_id;
        }

        public long getReseller_id() {
            return reseller_id;
        }

        public void setReseller_id(long reseller_id) {
            this.reseller_id = reseller_id;
        }

        public long getOwn_capacity_id() {
            return own_capacity_id;
        }

        public void setOwn_capacity_id(long own_capacity_id) {
            this.own_capacity_id = own_capacity_id;
        }

        public long getShared_capacity_id() {
            return shared_capacity_id;
        }

        public void setShared_capacity_id(long shared_capacity_id) {
            this.shared_capacity_id = shared_capacity_id;
        }

        public long getIs_reservation() {
            return is_reservation;
        }

        public void setIs_reservation(long is_reservation) {
            this.is_reservation = is_reservation;
        }

        public long getIs_combi_ticket_allowed() {
            return is_combi_ticket_allowed;
        }

        public void setIs_combi_ticket_allowed(long is_combi_ticket_allowed) {
            this.is_combi_ticket_allowed = is_combi_ticket_allowed;
        }

        public long getIs_booking_combi_ticket_allowed() {
            return is_booking_combi_ticket_allowed;
        }

        public void setIs_booking_combi_ticket_allowed(long is_booking_combi_ticket_allowed) {
            this.is_booking_combi_ticket_allowed = is_booking_combi_ticket_allowed;
        }

        public long getPass_type() {
            return pass_type;
        }

        public void setPass_type(long pass_type) {
            this.pass_type = pass_type;
        }

        public int getPass_allocation_type() {
            return pass_allocation_type;
        }

        public void setPass_allocation_type(int pass_allocation_type) {
            this.pass_allocation_type = pass_allocation_type;
        }

        public long getProduct_type() {
            return product_type;
        }

        public void setProduct_type(long product_type) {
            this.product_type = product_type;
        }

        public long getTicket_sub_type() {
            return ticket_sub_type;
        }

        public void setTicket_sub_type(long ticket_sub_type) {
            this.ticket_sub_type = ticket_sub_type;
        }

        public long getThird_party() {
            return third_party;
        }

        public void setThird_party(long third_party) {
            this.third_party = third_party;
        }

        public long getThird_party_ticket() {
            return third_party_ticket;
        }

        public void setThird_party_ticket(long third_party_ticket) {
            this.third_party_ticket = third_party_ticket;
        }

        public Map<String, Object> getThird_party_details() {
            return third_party_details;
        }

        public void setThird_party_details(Map<String, Object> third_party_details) {
            this.third_party_details = third_party_details;
        }

        public long getDeleted() {
            return deleted;
        }

        public void setDeleted(long deleted) {
            this.deleted = deleted;
        }

        public double getTax() {
            return tax;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public String getGuest_notification() {
            return guest_notification;
        }

        public void setGuest_notification(String guest_notification) {
            this.guest_notification = guest_notification;
        }

        public long getBook_size_min() {
            return book_size_min;
        }

        public void setBook_size_min(long book_size_min) {
            this.book_size_min = book_size_min;
        }

        public long getBook_size_max() {
            return book_size_max;
        }

        public void setBook_size_max(long book_size_max) {
            this.book_size_max = book_size_max;
        }

        public ArrayList<Long> getCluster_tickets() {
            return cluster_tickets;
        }

        public void setCluster_tickets(ArrayList<Long> cluster_tickets) {
            this.cluster_tickets = cluster_tickets;
        }

        public List<TicketTypeDetails> getTicket_type_details() {
            return ticket_type_details;
        }

        public void setTicket_type_details(List<TicketTypeDetails> ticket_type_details) {
            this.ticket_type_details = ticket_type_details;
        }

        /**
         * One ticket type's prices. BookingDetails' constructor copies them, choosing between
         * price and price_after_discount and between net_price and net_price_after_discount.
         */
        public static class TicketTypeDetails implements Serializable {
            private long tps_id;
            private long type;
            private String ticket_type_label;
            private String age_range;
            private long capacity;
            private int day;
            private String start_date;
            private String end_date;
            private double price;
            private double net_price;
            private double price_after_discount;
            private double net_price_after_discount;
            private double display_price;
            private double discount;
            private long discount_type;
            private double combi_discount;
            private long apply_service_tax;

            public long getTps_id() {
                return tps_id;
            }

            public void setTps_id(long tps_id) {
                this.tps_id = tps_id;
            }

            public long getType() {
                return type;
            }

            public void setType(long type) {
                this.type = type;
            }

            public String getTicket_type_label() {
                return ticket_type_label;
            }

            public void setTicket_type_label(String ticket_type_label) {
                this.ticket_type_label = ticket_type_label;
            }

            /**
             * @return the age range as shown ("0-99" when the ticket has none)
             */
            public String getAge_range() {
                return age_range;
            }

            public void setAge_range(String age_range) {
                this.age_range = age_range;
            }

            /**
             * @return the age range in "from-to" form, for sorting
             */
            @Exclude
            public String getActualAge_range() {
                // Excluded from the mapping because it is derived from age_range. Only two whole
                // numbers joined by a dash pass, with spaces allowed around each; null, "18+" or
                // "adult" all give "0-99".
                if (age_range == null || !age_range.matches("\\s*\\d+\\s*-\\s*\\d+\\s*")) {
                    return "0-99";
                }
                // Removes spaces, so " 12 - 17 " becomes "12-17".
                return age_range.replace(" ", "");
            }

            public long getCapacity() {
                return capacity;
            }

            public void setCapacity(long capacity) {
                this.capacity = capacity;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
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

            public double getPrice_after_discount() {
                return price_after_discount;
            }

            public void setPrice_after_discount(double price_after_discount) {
                this.price_after_discount = price_after_discount;
            }

            public double getNet_price_after_discount() {
                return net_price_after_discount;
            }

            public void setNet_price_after_discount(double net_price_after_discount) {
                this.net_price_after_discount = net_price_after_discount;
            }

            public double getDisplay_price() {
                return display_price;
            }

            public void setDisplay_price(double display_price) {
                this.display_price = display_price;
            }

            public double getDiscount() {
                return discount;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public long getDiscount_type() {
                return discount_type;
            }

            public void setDiscount_type(long discount_type) {
                this.discount_type = discount_type;
            }

            public double getCombi_discount() {
                return combi_discount;
            }

            public void setCombi_discount(double combi_discount) {
                this.combi_discount = combi_discount;
            }

            public long getApply_service_tax() {
                return apply_service_tax;
            }

            public void setApply_service_tax(long apply_service_tax) {
                this.apply_service_tax = apply_service_tax;
            }
        }
    }
}
