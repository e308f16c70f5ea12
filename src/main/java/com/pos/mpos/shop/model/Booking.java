/*
 * Holds one cart line and computes its totals. A Booking wraps a Ticket. Its BookingType keeps the
 * chosen time range and one BookingDetails per ticket type with the count and prices. ExtraOption
 * lists hang off each BookingDetails and off the booking itself. setSelectedTimeSlot copies the
 * slot's times and type into bookingType. getQuantity and getPrice walk bookingDetails on every
 * call, so they follow later changes to the counts. The nested classes, like Ticket and
 * CombiTicketsModel, implement Serializable, which Java serialization of a whole Booking needs.
 */
package com.pos.mpos.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of the shopping cart: a ticket with the chosen date, time slot, quantities per
 * ticket type and extra options.
 */
public class Booking implements Serializable {

    private Ticket ticket;
    /**
     * Created here and never replaced, so getBookingType never returns null, and callers fill its
     * bookingDetails list in place.
     */
    private BookingType bookingType = new BookingType();
    private String distributorReference;
    /**
     * Empty strings instead of null until a setter runs.
     */
    private String reference_id = "";
    private String selectedDate = "";
    /**
     * Kept in step with timeSlot only through setSelectedTimeSlot.
     */
    private String selectedTimeSlot;
    private TimeSlot timeSlot;
    private long immediateClusterParentID;
    private String combiPass = "";
    /**
     * These lists have no setters; callers add to the returned lists directly.
     */
    private List<String> combi_barcodes = new ArrayList<>();
    private List<ExtraOption> per_ticket_extra_options = new ArrayList<>();
    /**
     * Unlike the lists above, the setter can replace this one, with null too.
     */
    private ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();

    public Booking(Ticket ticket, String distributorReference) {
        this.ticket = ticket;
        this.distributorReference = distributorReference;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public BookingType getBookingType() {
        return bookingType;
    }

    public String getDistributorReference() {
        return distributorReference;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    // the slot as the order and the offline code read it: "from - to", or one time for a specific slot
    public String getSelectedTimeSlot() {
        return selectedTimeSlot;
    }

    public TimeSlot getTimeSlot() {
        return timeSlot;
    }

    /**
     * Stores the slot and its toString text together, then copies from, to and type into
     * bookingType. With null, both slot fields become null, but bookingType keeps the values
     * copied from the previous slot.
     */
    public void setSelectedTimeSlot(TimeSlot selectedTimeSlot) {
        this.timeSlot = selectedTimeSlot;
        this.selectedTimeSlot = selectedTimeSlot == null ? null : selectedTimeSlot.toString();
        if (selectedTimeSlot != null) {
            bookingType.setFrom_date_time(selectedTimeSlot.getFrom_time());
            bookingType.setTo_date_time(selectedTimeSlot.getTo_time());
            bookingType.setTypeSelcted(selectedTimeSlot.getType());
        }
    }

    public long getImmediateClusterParentID() {
        return immediateClusterParentID;
    }

    public void setImmediateClusterParentID(long immediateClusterParentID) {
        this.immediateClusterParentID = immediateClusterParentID;
    }

    public String getCombiPass() {
        return combiPass;
    }

    public void setCombiPass(String combiPass) {
        this.combiPass = combiPass;
    }

    public List<String> getCombi_barcodes() {
        return combi_barcodes;
    }

    public List<ExtraOption> getPer_ticket_extra_options() {
        return per_ticket_extra_options;
    }

    public ArrayList<CombiTicketsModel> getCombiTicketsModels() {
        return combiTicketsModels;
    }

    public void setCombiTicketsModels(ArrayList<CombiTicketsModel> combiTicketsModels) {
        this.combiTicketsModels = combiTicketsModels;
    }

    /**
     * @return number of tickets of all types in this booking
     */
    public long getQuantity() {
        // Example: details with counts 2 and 3 give 5, and an empty bookingDetails gives 0.
        long quantity = 0;
        for (BookingType.BookingDetails details : bookingType.getBookingDetails()) {
            quantity += details.getCount();
        }
        return quantity;
    }

    /**
     * @return price of the tickets and extra options of this booking
     */
    public double getPrice() {
        // Each ticket type adds count × discounted price plus its own extra options; e.g. 2 ×
        // 12.50 with one option of 1 × 3.00 adds 28.00.
        double price = 0;
        for (BookingType.BookingDetails details : bookingType.getBookingDetails()) {
            price += details.getCount() * details.getPrice_after_discount() + ExtraOption.total(details.getExtra_options());
        }
        // Booking-level extra options are added once, not once per ticket.
        return price + ExtraOption.total(per_ticket_extra_options);
    }

    /**
     * The chosen time and the quantities per ticket type
     */
    public static class BookingType implements Serializable {
        /**
         * Empty strings until setSelectedTimeSlot copies a slot's values.
         */
        private String from_date_time = "";
        private String to_date_time = "";
        private String typeSelcted = "";
        private ArrayList<BookingDetails> bookingDetails = new ArrayList<>();

        public String getFrom_date_time() {
            return from_date_time;
        }

        public void setFrom_date_time(String from_date_time) {
            this.from_date_time = from_date_time;
        }

        public String getTo_date_time() {
            return to_date_time;
        }

        public void setTo_date_time(String to_date_time) {
            this.to_date_time = to_date_time;
        }

        public String getTypeSelcted() {
            return typeSelcted;
        }

        public void setTypeSelcted(String typeSelcted) {
            this.typeSelcted = typeSelcted;
        }

        public ArrayList<BookingDetails> getBookingDetails() {
            return bookingDetails;
        }

        /**
         * Quantity and prices of one ticket type
         */
        public static class BookingDetails implements Serializable {
            private long tps_id;
            private Long ticketType;
            private String ticket_type_label;
            private String age_range;
            /**
             * Starts at 0 and is set later through setCount; getQuantity and getPrice multiply by
             * it.
             */
            private long count;
            private long discountcount;
            private long capacity;
            private long pax;
            private String start_date;
            private String end_date;
            private double original_price;
            private double price_after_discount;
            private double net_price;
            private double tax;
            private double discount;
            private long discount_type;
            private double combi_discount;
            private long apply_service_tax;
            private String pass_number = "";
            private List<String> passNumberList = new ArrayList<>();
            /**
             * Options of this ticket type only; getPrice adds them once for this type, on top of
             * count × price.
             */
            private List<ExtraOption> extra_options = new ArrayList<>();

            /**
             * Leaves the numbers at 0 and the strings null, apart from pass_number and the two
             * lists, which start empty.
             */
            public BookingDetails() {
            }

            /**
             * Copies one ticket type's values. Tax is a parameter, so it comes from the caller,
             * not from the type.
             */
            public BookingDetails(Ticket.Details.TicketTypeDetails type, double tax) {
                this.tps_id = type.getTps_id();
                this.ticketType = type.getType();
                this.ticket_type_label = type.getTicket_type_label();
                this.age_range = type.getAge_range();
                this.capacity = type.getCapacity();
                // Falls back to 1 when the type has no positive capacity; e.g. capacity 4 gives
                // pax 4, and capacity 0 gives 1.
                this.pax = type.getCapacity() > 0 ? type.getCapacity() : 1;
                this.start_date = type.getStart_date();
                this.end_date = type.getEnd_date();
                this.original_price = type.getPrice();
                // The discounted price is used when it is positive or when a discount exists. So
                // price 10 with discount 10 and discounted price 0 keeps 0, while price 10 with no
                // discount and discounted price 0 uses 10.
                this.price_after_discount = type.getPrice_after_discount() > 0 || type.getDiscount() > 0 ? type.getPrice_after_discount() : type.getPrice();
                // The discounted net price is used only when it is positive; unlike the line
                // above, a discount alone does not select it.
                this.net_price = type.getNet_price_after_discount() > 0 ? type.getNet_price_after_discount() : type.getNet_price();
                this.tax = tax;
                this.discount = type.getDiscount();
                this.discount_type = type.getDiscount_type();
                this.combi_discount = type.getCombi_discount();
                this.apply_service_tax = type.getApply_service_tax();
            }

            public long getTps_id() {
                return tps_id;
            }

            public Long getTicketType() {
                return ticketType;
            }

            public String getTicket_type_label() {
                return ticket_type_label;
            }

            public String getAge_range() {
                return age_range;
            }

            public long getCount() {
                return count;
            }

            public void setCount(long count) {
                this.count = count;
            }

            public long getDiscountcount() {
                return discountcount;
            }

            public void setDiscountcount(long discountcount) {
                this.discountcount = discountcount;
            }

            public long getCapacity() {
                return capacity;
            }

            public long getPax() {
                return pax;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public double getOriginal_price() {
                return original_price;
            }

            public double getPrice_after_discount() {
                return price_after_discount;
            }

            public double getNet_price() {
                return net_price;
            }

            public double getTax() {
                return tax;
            }

            public double getDiscount() {
                return discount;
            }

            public long getDiscount_type() {
                return discount_type;
            }

            public double getCombi_discount() {
                return combi_discount;
            }

            public long getApply_service_tax() {
                return apply_service_tax;
            }

            public String getPass_number() {
                return pass_number;
            }

            public void setPass_number(String pass_number) {
                this.pass_number = pass_number;
            }

            public List<String> getPassNumberList() {
                return passNumberList;
            }

            public List<ExtraOption> getExtra_options() {
                return extra_options;
            }
        }
    }

    /**
     * An extra option (per ticket or per ticket type) with its choices
     */
    public static class ExtraOption implements Serializable {
        private long extra_option_id;
        private String main_description;
        private long optional;
        private List<Option> options = new ArrayList<>();

        public long getExtra_option_id() {
            return extra_option_id;
        }

        public String getMain_description() {
            return main_description;
        }

        public long getOptional() {
            return optional;
        }

        public List<Option> getOptions() {
            return options;
        }

        /**
         * Sums count × price over every option of every extra option. net_price and tax play no
         * part, options with count 0 add nothing, and an empty list gives 0. getPrice calls it for
         * each ticket type and once for the booking-level list.
         */
        static double total(List<ExtraOption> extraOptions) {
            double total = 0;
            for (ExtraOption extraOption : extraOptions) {
                for (Option option : extraOption.getOptions()) {
                    total += option.getCount() * option.getPrice();
                }
            }
            return total;
        }

        public static class Option implements Serializable {
            private String description;
            private long count;
            private double price;
            private double net_price;
            private double tax;

            public String getDescription() {
                return description;
            }

            public long getCount() {
                return count;
            }

            /**
             * count is the only value of an option that can change after it is built.
             */
            public void setCount(long count) {
                this.count = count;
            }

            public double getPrice() {
                return price;
            }

            public double getNet_price() {
                return net_price;
            }

            public double getTax() {
                return tax;
            }
        }
    }
}
