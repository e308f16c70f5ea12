/*
 * Mutable record that a cancel flow fills through setters and that a cancel receipt is printed
 * from; CancelReceiptManager keeps one instance in a static field until it is cleared. The order
 * level carries the order id, the discounts, the payment type and the refunded total, plus two
 * lists of CancelledTicketPasses. Below it, each TicketData is one product and each of its
 * TicketTypeDetails is one ticket type with quantity, unit price and extra options. Every list
 * starts empty, and every list setter keeps the caller's list object itself, so later edits to
 * that list show up here.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts;

import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * What a cancel receipt prints: the order, the cancelled tickets per ticket type and the amount refunded.
 */
public class CancelReceiptsDetail {
    private String orderId;
    /**
     * Discount amounts kept only to be printed; nothing in this class subtracts them from
     * totalRendedAmount, so the caller sets that total already net of them.
     */
    private double combiDiscount;
    private double optionDiscount;
    private boolean fullOrderCancel;
    private int paymentType;
    /**
     * Refunded total as set by the caller; it is not computed from ticketData or the pass lists,
     * so changing those later leaves it as it was.
     */
    private double totalRendedAmount;
    /**
     * Entries shaped like the cancel answer's cancelled_tickets (tps id, quantity, cashier
     * discount); orderTicketPasses below uses the same shape.
     */
    private List<CancelledTicketPasses> cancelledTicketPasses = new ArrayList<>();
    private List<CancelledTicketPasses> orderTicketPasses = new ArrayList<>();
    private List<TicketData> ticketData = new ArrayList<>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCombiDiscount(double combiDiscount) {
        this.combiDiscount = combiDiscount;
    }

    public void setOptionDiscount(double optionDiscount) {
        this.optionDiscount = optionDiscount;
    }

    public void setFullOrderCancel(boolean fullOrderCancel) {
        this.fullOrderCancel = fullOrderCancel;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getTotalRendedAmount() {
        return totalRendedAmount;
    }

    public void setTotalRendedAmount(double totalRendedAmount) {
        this.totalRendedAmount = totalRendedAmount;
    }

    /**
     * Stores the given reference, not a copy; passing null replaces the initial empty list with
     * null, and later reads then see null.
     */
    public void setCancelledTicketPasses(List<CancelledTicketPasses> cancelledTicketPasses) {
        this.cancelledTicketPasses = cancelledTicketPasses;
    }

    public void setOrderTicketPasses(List<CancelledTicketPasses> orderTicketPasses) {
        this.orderTicketPasses = orderTicketPasses;
    }

    public List<TicketData> getTicketData() {
        return ticketData;
    }

    public void setTicketData(List<TicketData> ticketData) {
        this.ticketData = ticketData;
    }

    /** One cancelled product of the order. */
    public static class TicketData {
        /**
         * Dates and times are plain strings exactly as set; nothing here parses or checks them, so
         * any format the caller uses is printed as is.
         */
        private String ticketId;
        private String ticketTitle;
        private String selectedDate;
        private String fromTime;
        private String toTime;
        private String slot_type;
        private String guestManifest;
        /**
         * Two levels of extra options: per product here, and per ticket type in extraOptionsPerAge
         * inside each TicketTypeDetails.
         */
        private List<ExtraOptions> extraOptionsPerTicket = new ArrayList<>();
        private List<TicketTypeDetails> ticketTypeDetails = new ArrayList<>();

        public void setTicketId(String ticketId) {
            this.ticketId = ticketId;
        }

        public String getTicketTitle() {
            return ticketTitle;
        }

        public void setTicketTitle(String ticketTitle) {
            this.ticketTitle = ticketTitle;
        }

        public void setSelectedDate(String selectedDate) {
            this.selectedDate = selectedDate;
        }

        public void setFromTime(String fromTime) {
            this.fromTime = fromTime;
        }

        public void setToTime(String toTime) {
            this.toTime = toTime;
        }

        public void setSlot_type(String slot_type) {
            this.slot_type = slot_type;
        }

        public void setGuestManifest(String guestManifest) {
            this.guestManifest = guestManifest;
        }

        public void setExtraOptionsPerTicket(List<ExtraOptions> extraOptionsPerTicket) {
            this.extraOptionsPerTicket = extraOptionsPerTicket;
        }

        public List<TicketTypeDetails> getTicketTypeDetails() {
            return ticketTypeDetails;
        }

        /**
         * Replaces the whole list reference; with no add method, callers either pass a filled list
         * or add to the one returned by getTicketTypeDetails.
         */
        public void setTicketTypeDetails(List<TicketTypeDetails> ticketTypeDetails) {
            this.ticketTypeDetails = ticketTypeDetails;
        }

        /** Cancelled quantity of one ticket type (age group). */
        public static class TicketTypeDetails {
            /**
             * Long ids here, while BookedTickets in BookingOverviewDetailModel holds tps_id as a
             * String, so a value taken from there needs parsing first.
             */
            private long tpsId;
            private long ticketType;
            private String ticket_type_label;
            private String ageGroup;
            /**
             * Unit price and quantity are stored apart; a line total such as 12.50 × 3 = 37.50 is
             * left to whoever prints or sums them.
             */
            private double unitPrice;
            private long quantity;
            private List<ExtraOptions> extraOptionsPerAge = new ArrayList<>();

            public void setTpsId(long tpsId) {
                this.tpsId = tpsId;
            }

            public long getTicketType() {
                return ticketType;
            }

            public void setTicketType(long ticketType) {
                this.ticketType = ticketType;
            }

            public String getTicket_type_label() {
                return ticket_type_label;
            }

            public void setTicket_type_label(String ticket_type_label) {
                this.ticket_type_label = ticket_type_label;
            }

            public void setAgeGroup(String ageGroup) {
                this.ageGroup = ageGroup;
            }

            public double getUnitPrice() {
                return unitPrice;
            }

            public void setUnitPrice(double unitPrice) {
                this.unitPrice = unitPrice;
            }

            public long getQuantity() {
                return quantity;
            }

            public void setQuantity(long quantity) {
                this.quantity = quantity;
            }

            public void setExtraOptionsPerAge(List<ExtraOptions> extraOptionsPerAge) {
                this.extraOptionsPerAge = extraOptionsPerAge;
            }
        }
    }
}
