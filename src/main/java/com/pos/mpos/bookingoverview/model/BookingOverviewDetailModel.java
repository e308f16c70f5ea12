/*
 * Serializable model of a booking as the detail call returns it. The top level holds who sold it
 * and the channel and voucher flags; OrderDetails holds the product, the guest fields that
 * EditOrderDetailsDialog edits, payment and shift ids, amounts, and lists of booked ticket types,
 * passes, city cards and sub tickets. The same OrderDetails type also serves the full-order
 * lookup, which uses its camelCase fields orderId, paymentMethod and tickets. Most string and list
 * fields start with non-null defaults, so reads need fewer checks; the exceptions are noted at the
 * fields.
 */
package com.pos.mpos.bookingoverview.model;

import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.Ticket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the booking details call (getBookingOverviewDetailsApi): who sold the order and its details, the
 * booked ticket types with their passes, extra options and what may still be changed or cancelled.
 */
public class BookingOverviewDetailModel implements Serializable {
    /**
     * Shared constant 1, the same value that convertLongToBooleon treats as true.
     */
    public static final int RESERVED_TICKET = 1;

    /**
     * Strings at this level stay null when never set, except supplier_name.
     */
    private String hotel_id;
    private String hotel_name;
    private long cashier_id;
    private String cashier_name;
    /**
     * Defaults to "", so getSupplier_name returns a string rather than null when the value was
     * never set.
     */
    private String supplier_name = "";
    private String group_name;
    private String voucher_partner;
    /**
     * Flags and types are ints as received; the shown helper for reading 1 as true is
     * convertLongToBooleon in OrderDetails.
     */
    private int is_voucher;
    private int channel_type;
    private int allow_reprint;
    private String activated_by_id;
    private String activated_at;
    /**
     * Starts as an empty OrderDetails; keep it non-null, because EditOrderDetailsDialog reads it
     * without a null check and would throw after setOrder_details(null).
     */
    private OrderDetails order_details = new OrderDetails();

    public String getHotel_id() {
        return hotel_id;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public long getCashier_id() {
        return cashier_id;
    }

    public String getCashier_name() {
        return cashier_name;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getVoucher_partner() {
        return voucher_partner;
    }

    public int getIs_voucher() {
        return is_voucher;
    }

    public int getChannel_type() {
        return channel_type;
    }

    public int getAllow_reprint() {
        return allow_reprint;
    }

    public String getActivated_by_id() {
        return activated_by_id;
    }

    public String getActivated_at() {
        return activated_at;
    }

    public OrderDetails getOrder_details() {
        return order_details;
    }

    public void setOrder_details(OrderDetails order_details) {
        this.order_details = order_details;
    }

    /** The ordered product; also the order of a full-order lookup (orderId, tickets, paymentMethod). */
    public static class OrderDetails implements Serializable {
        /**
         * Two order id fields: order_id, defaulting to "", from the detail call, and orderId,
         * defaulting to null, from the full-order lookup; read the one that matches the call that
         * filled the object.
         */
        private String order_id = "";
        private String orderId;
        /**
         * Long id; EditOrderDetailsDialog sends it as ticket_id together with order_id when saving
         * notes.
         */
        private long ticket_id;
        /**
         * Strings given "" here stay non-null when absent, while selected_date, from_time,
         * to_time, booking_date_time, timezone and the other strings without a default stay null.
         */
        private String ticket_title = "";
        private String order_status = "";
        private String channel_name;
        private String selected_date;
        private String from_time;
        private String to_time;
        private String timeslot_type = "";
        private String booking_date_time;
        private String timezone;
        private long shared_capacity_id;
        private long own_capacity_id;
        private String prepaid_ticket_id;
        /**
         * Starts at -1, so a status that was never set can be told apart from a real 0.
         */
        private int ticket_status = -1;
        /**
         * The four fields the edit dialog shows and saves; their setters let the model be updated
         * with saved values.
         */
        private String booking_name = "";
        private String booking_email = "";
        private String client_reference = "";
        private String note = "";
        private String merchant_reference = "";
        private String guest_notification;
        /**
         * Flags kept as ints, and is_combi_ticket as a long; convertLongToBooleon reads any of
         * them as 1-means-true.
         */
        private int can_cancelled;
        private int is_cancelled;
        private int is_citycard;
        private long is_combi_ticket;
        private int is_reservation;
        private int is_third_party;
        private int is_upsell;
        /**
         * Three payment fields, each 0 when not filled; paymentMethod is the spelling the
         * full-order lookup uses, so reading the other one after that lookup gives 0.
         */
        private int payment_method;
        private int paymentMethod;
        private int payment_type;
        /**
         * The same pair of ids that ShiftReportRefundData carries for a shift report.
         */
        private long pos_point_id;
        private long shift_id;
        /**
         * Amounts are doubles, so sums of them can show binary rounding, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004; round before displaying or comparing.
         */
        private double total_amount;
        private double total_combi_discount;
        private double total_combi_discount_on_order;
        private double discountCodeAmount;
        private long supplier_id;
        /**
         * Declared as Object, so its shape is not fixed; callers must check its runtime type, and
         * a non-serializable value here would make Java serialization of the model fail.
         */
        private Object third_party_details;
        /**
         * Lists with an initial value stay non-null unless null is assigned; city_cards and
         * sub_tickets have none and are null until filled, and ViewPassCityCardListingDialog calls
         * size() on the list it is given.
         */
        private List<String> bleep_passes = new ArrayList<>();
        private List<ActivatedPasses> activated_passes = new ArrayList<>();
        private List<CityCards> city_cards;
        /**
         * Nests OrderDetails inside OrderDetails, so one product can carry child products with the
         * same fields.
         */
        private List<OrderDetails> sub_tickets;
        /**
         * Declared as ArrayList, unlike the other lists, and replaceable through
         * setBooked_tickets, which stores the given list itself.
         */
        private ArrayList<BookedTickets> booked_tickets = new ArrayList<>();
        /**
         * Uses BookedTickets.ExtraOptions, the flat name, price and tax form, not the grouped
         * orderdetails.ExtraOptions that Ticket uses.
         */
        private List<BookedTickets.ExtraOptions> per_ticket_extra_option = new ArrayList<>();
        /**
         * List of the full-order lookup; each Ticket in it has its own TicketTypeDetail list.
         */
        private List<Ticket> tickets = new ArrayList<>();

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrderId() {
            return orderId;
        }

        public long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(long ticket_id) {
            this.ticket_id = ticket_id;
        }

        public String getTicket_title() {
            return ticket_title;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public String getSelected_date() {
            return selected_date;
        }

        public void setSelected_date(String selected_date) {
            this.selected_date = selected_date;
        }

        public String getFrom_time() {
            return from_time;
        }

        public void setFrom_time(String from_time) {
            this.from_time = from_time;
        }

        public String getTo_time() {
            return to_time;
        }

        public void setTo_time(String to_time) {
            this.to_time = to_time;
        }

        public String getTimeslot_type() {
            return timeslot_type;
        }

        public void setTimeslot_type(String timeslot_type) {
            this.timeslot_type = timeslot_type;
        }

        public String getBooking_date_time() {
            return booking_date_time;
        }

        public void setBooking_date_time(String booking_date_time) {
            this.booking_date_time = booking_date_time;
        }

        public String getTimezone() {
            return timezone;
        }

        public long getShared_capacity_id() {
            return shared_capacity_id;
        }

        public void setShared_capacity_id(long shared_capacity_id) {
            this.shared_capacity_id = shared_capacity_id;
        }

        public long getOwn_capacity_id() {
            return own_capacity_id;
        }

        public void setOwn_capacity_id(long own_capacity_id) {
            this.own_capacity_id = own_capacity_id;
        }

        public String getPrepaid_ticket_id() {
            return prepaid_ticket_id;
        }

        public void setPrepaid_ticket_id(String prepaid_ticket_id) {
            this.prepaid_ticket_id = prepaid_ticket_id;
        }

        public int getTicket_status() {
            return ticket_status;
        }

        public void setTicket_status(int ticket_status) {
            this.ticket_status = ticket_status;
        }

        public String getBooking_name() {
            return booking_name;
        }

        public void setBooking_name(String booking_name) {
            this.booking_name = booking_name;
        }

        public String getBooking_email() {
            return booking_email;
        }

        public void setBooking_email(String booking_email) {
            this.booking_email = booking_email;
        }

        public String getClient_reference() {
            return client_reference;
        }

        public void setClient_reference(String client_reference) {
            this.client_reference = client_reference;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getMerchant_reference() {
            return merchant_reference;
        }

        public String getGuest_notification() {
            return guest_notification;
        }

        public int getCan_cancelled() {
            return can_cancelled;
        }

        public int getIs_cancelled() {
            return is_cancelled;
        }

        public int getIs_citycard() {
            return is_citycard;
        }

        public long getIs_combi_ticket() {
            return is_combi_ticket;
        }

        public int getIs_reservation() {
            return is_reservation;
        }

        public int getIs_third_party() {
            return is_third_party;
        }

        public int getIs_upsell() {
            return is_upsell;
        }

        public int getPayment_method() {
            return payment_method;
        }

        public int getPaymentMethod() {
            return paymentMethod;
        }

        public int getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(int payment_type) {
            this.payment_type = payment_type;
        }

        public long getPos_point_id() {
            return pos_point_id;
        }

        public void setPos_point_id(long pos_point_id) {
            this.pos_point_id = pos_point_id;
        }

        public long getShift_id() {
            return shift_id;
        }

        public void setShift_id(long shift_id) {
            this.shift_id = shift_id;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(double total_amount) {
            this.total_amount = total_amount;
        }

        public double getTotal_combi_discount() {
            return total_combi_discount;
        }

        public double getTotal_combi_discount_on_order() {
            return total_combi_discount_on_order;
        }

        public double getDiscountCodeAmount() {
            return discountCodeAmount;
        }

        public long getSupplier_id() {
            return supplier_id;
        }

        public Object getThird_party_details() {
            return third_party_details;
        }

        public List<String> getBleep_passes() {
            return bleep_passes;
        }

        public List<ActivatedPasses> getActivated_passes() {
            return activated_passes;
        }

        public List<CityCards> getCity_cards() {
            return city_cards;
        }

        public List<OrderDetails> getSub_tickets() {
            return sub_tickets;
        }

        public ArrayList<BookedTickets> getBooked_tickets() {
            return booked_tickets;
        }

        public void setBooked_tickets(ArrayList<BookedTickets> booked_tickets) {
            this.booked_tickets = booked_tickets;
        }

        public List<BookedTickets.ExtraOptions> getPer_ticket_extra_option() {
            return per_ticket_extra_option;
        }

        public List<Ticket> getTickets() {
            return tickets;
        }

        /**
         * True only for exactly 1: 1 gives true, while 0, 2 and -1 give false. Takes a long so int
         * flags widen into it, and reads no field of the object.
         */
        public boolean convertLongToBooleon(long value) {
            return value == 1;
        }

        /** One booked ticket type with its passes and extra options. */
        public static class BookedTickets implements Serializable {
            /**
             * tps_id is a String here, while TicketTypeDetail and CancelledTicketPasses keep tps
             * ids as longs; matching them needs a parse or toString.
             */
            private String tps_id;
            private long ticket_type;
            private String ticket_type_label;
            /**
             * age_group defaults to "", while ticket_type_label has no default and may be null.
             */
            private String age_group = "";
            /**
             * quantity and unit_price are kept apart; a line total is their product, e.g. 3 × 12.5
             * = 37.5, computed by callers.
             */
            private long quantity;
            private double unit_price;
            /**
             * capacity is 1 rather than 0 when never set.
             */
            private long capacity = 1;
            /**
             * Start and end dates are strings kept as set, plus a day count; nothing here parses
             * them or checks that day matches the dates.
             */
            private String start_date;
            private String end_date;
            private int day;
            /**
             * clustering_ids and extra_options start empty and have no setters, so callers work on
             * the lists returned by the getters.
             */
            private List<String> clustering_ids = new ArrayList<>();
            private List<ExtraOptions> extra_options = new ArrayList<>();
            /**
             * Starts as an empty PassNo whose three lists are empty; there is no setter.
             */
            private PassNo passNo = new PassNo();

            public String getTps_id() {
                return tps_id;
            }

            public void setTps_id(String tps_id) {
                this.tps_id = tps_id;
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

            public String getAge_group() {
                return age_group;
            }

            public long getQuantity() {
                return quantity;
            }

            public void setQuantity(long quantity) {
                this.quantity = quantity;
            }

            public double getUnit_price() {
                return unit_price;
            }

            public void setUnit_price(double unit_price) {
                this.unit_price = unit_price;
            }

            public long getCapacity() {
                return capacity;
            }

            public void setCapacity(long capacity) {
                this.capacity = capacity;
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

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public List<String> getClustering_ids() {
                return clustering_ids;
            }

            public List<ExtraOptions> getExtra_options() {
                return extra_options;
            }

            public PassNo getPassNo() {
                return passNo;
            }

            /** An extra option bought with the ticket type (or per ticket). */
            public static class ExtraOptions implements Serializable {
                /**
                 * Flat extra option: name defaults to "", price and tax are doubles, and the
                 * booked quantity and refund_quantity are separate longs; nothing here keeps
                 * refund_quantity at or below quantity.
                 */
                private String name = "";
                private double price;
                private double tax;
                private long quantity;
                private long refund_quantity;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public double getPrice() {
                    return price;
                }

                public double getTax() {
                    return tax;
                }

                public long getQuantity() {
                    return quantity;
                }

                public long getRefund_quantity() {
                    return refund_quantity;
                }
            }

            /** The pass numbers of a ticket type by state. */
            public static class PassNo implements Serializable {
                /**
                 * Pass numbers split by state into three lists, each starting empty and exposed
                 * without setters; nothing here stops one number from appearing in more than one
                 * list.
                 */
                private List<String> used_passes = new ArrayList<>();
                private List<String> unused_passes = new ArrayList<>();
                private List<String> refunded_passes = new ArrayList<>();

                public List<String> getUsed_passes() {
                    return used_passes;
                }

                public List<String> getUnused_passes() {
                    return unused_passes;
                }

                public List<String> getRefunded_passes() {
                    return refunded_passes;
                }
            }
        }

        /** A pass activated for the order. */
        public static class ActivatedPasses implements Serializable {
            /**
             * Single pass number string, null when never set.
             */
            private String passNo;

            public String getPassNo() {
                return passNo;
            }
        }

        /** A city card used for the order. */
        public static class CityCards implements Serializable {
            /**
             * Card number string that ViewPassCityCardListingDialog reads for its list rows.
             */
            private String city_card_no;

            public String getCity_card_no() {
                return city_card_no;
            }
        }
    }
}
