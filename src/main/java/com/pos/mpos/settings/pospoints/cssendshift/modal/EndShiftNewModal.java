/*
 * Holds one shift's sales report as read-only data: top-level totals and discounts, plus nested
 * lists that group TicketDetailModal entries by location, by payment method and category, for the
 * whole shift and by city-card category. It also holds refunds by role and the redeemed-ticket
 * report grouped by channel and ticket type. Every list field starts as an empty ArrayList, while
 * shiftDetails has no default and may be null. Getters return the live lists, so changes made
 * through them alter this object.
 */
package com.pos.mpos.settings.pospoints.cssendshift.modal;

import com.pos.mpos.settings.pospoints.modal.TicketDetailModal;

import java.util.ArrayList;

// The sales details of the cashier's shift as the backend returns them (sales_details): totals, sales per location,
// per payment method, all tickets sold, scanned city cards, refunds and the scan (redeem) report
public class EndShiftNewModal {

    /**
     * Amounts are plain doubles with no rounding or currency applied here, so display code must
     * format them.
     */
    private double totalAmount;
    private double serviceCost;
    private double totalRefundedAmount;
    private double combiDiscount;
    private double optionDiscount;
    private ArrayList<LocationDetailModal> locationDetails = new ArrayList<>();
    private ArrayList<PaymentDetailsModal> paymentDetails = new ArrayList<>();
    /**
     * Unlike the list fields, this has no default, so getShiftDetails can return null.
     */
    private ShiftDetailsModal shiftDetails;
    private ArrayList<ScannedCityCardsDetail> scannedCityCardsDetail = new ArrayList<>();
    private ArrayList<RefundedDetailModal> refundedDetailsArray = new ArrayList<>();
    /**
     * Same ScanReportData type that EndShiftScanReportModal and both ShiftManager holders use, so
     * EndBalanceTabScanChannelTicketListAdapter can render either source.
     */
    private ArrayList<ScanReportData> scanReportDetails = new ArrayList<>();

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getServiceCost() {
        return serviceCost;
    }

    public double getTotalRefundedAmount() {
        return totalRefundedAmount;
    }

    public double getCombiDiscount() {
        return combiDiscount;
    }

    public double getOptionDiscount() {
        return optionDiscount;
    }

    public ArrayList<LocationDetailModal> getLocationDetails() {
        return locationDetails;
    }

    public ArrayList<PaymentDetailsModal> getPaymentDetails() {
        return paymentDetails;
    }

    public ShiftDetailsModal getShiftDetails() {
        return shiftDetails;
    }

    public ArrayList<ScannedCityCardsDetail> getScannedCityCardsDetail() {
        // EndBalanceVoucherScannedAdapter keeps the returned list itself, so later changes to it
        // reach that adapter.
        return scannedCityCardsDetail;
    }

    public ArrayList<RefundedDetailModal> getRefundedDetailsArray() {
        return refundedDetailsArray;
    }

    public ArrayList<ScanReportData> getScanReportDetails() {
        return scanReportDetails;
    }

    // Sales of one POS point (location)
    public static class LocationDetailModal {
        private String posPointName;
        private double totalAmount;
        private double commission;
        private ArrayList<TicketDetailModal> ticketDetails = new ArrayList<>();

        public String getPosPointName() {
            return posPointName;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getCommission() {
            return commission;
        }

        public ArrayList<TicketDetailModal> getTicketDetails() {
            return ticketDetails;
        }
    }

    // Sales of one payment method, per ticket category
    public static class PaymentDetailsModal {
        /**
         * A numeric code, not a display name, so it must be mapped to text before it is shown.
         */
        private int paymentMethod;
        private double totalAmount;
        private ArrayList<CategoryModal> categories = new ArrayList<>();

        public int getPaymentMethod() {
            return paymentMethod;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public ArrayList<CategoryModal> getCategories() {
            return categories;
        }

        /**
         * One ticket category within a payment method, identified by id and name, with the tickets
         * sold in it.
         */
        public static class CategoryModal {
            private long categoryId;
            private String categoryName;
            private ArrayList<TicketDetailModal> ticketDetails = new ArrayList<>();

            public long getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public ArrayList<TicketDetailModal> getTicketDetails() {
                return ticketDetails;
            }
        }
    }

    // Everything sold in the shift
    public static class ShiftDetailsModal {
        private double totalAmount;
        private ArrayList<TicketDetailModal> ticketDetails = new ArrayList<>();

        public double getTotalAmount() {
            return totalAmount;
        }

        public ArrayList<TicketDetailModal> getTicketDetails() {
            return ticketDetails;
        }
    }

    // City cards (vouchers) scanned in the shift, per category
    public static class ScannedCityCardsDetail {
        private String categoryName;
        private ArrayList<TicketDetailModal> ticketDetails = new ArrayList<>();

        public String getCategoryName() {
            return categoryName;
        }

        public ArrayList<TicketDetailModal> getTicketDetails() {
            return ticketDetails;
        }
    }

    // An amount refunded in the shift, by whom (user role 0 super admin, 1 cashier, 2 supervisor, 3 admin)
    public static class RefundedDetailModal {
        private long cashierId;
        /**
         * The codes 2 and 3 here match EndShiftModal.RefundedAmountModal.userType, which
         * EndBalancePosPointsAdapter reads as supervisor and admin.
         */
        private int userRole;
        private double cancelledAmount;

        public long getCashierId() {
            return cashierId;
        }

        public int getUserRole() {
            return userRole;
        }

        public double getCancelledAmount() {
            return cancelledAmount;
        }
    }

    // Tickets redeemed (scanned) through one channel
    public static class ScanReportData {
        /**
         * The nested scan-report classes use snake_case field and getter names, unlike the rest of
         * the model; callers use those names as they stand.
         */
        private String channel_type;
        private ArrayList<RedeemTickets> ticket_details = new ArrayList<>();

        public String getChannel_type() {
            return channel_type;
        }

        public ArrayList<RedeemTickets> getTicket_details() {
            return ticket_details;
        }
    }

    /**
     * One redeemed ticket within a channel: its id and title, and per ticket type the raw type,
     * its label, the age group and the quantity redeemed.
     */
    public static class RedeemTickets {
        private long ticket_id;
        private String title;
        /**
         * Starts empty, but EndBalanceTabScanChannelTicketListAdapter still checks for null, so a
         * ticket whose list is null shows only its title.
         */
        private ArrayList<TicketTypeDetails> ticket_type_details = new ArrayList<>();

        public long getTicket_id() {
            return ticket_id;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<TicketTypeDetails> getTicket_type_details() {
            return ticket_type_details;
        }

        public static class TicketTypeDetails {
            /**
             * Passed with ticket_type_label to Ticket.getTicketTypeText to build the shown type
             * text.
             */
            private String ticket_type;
            private String ticket_type_label;
            private String age_group;
            /**
             * Printed before " X " in each type line of the channel list.
             */
            private long quantity;

            public String getTicket_type() {
                return ticket_type;
            }

            public String getTicket_type_label() {
                return ticket_type_label;
            }

            public String getAge_group() {
                return age_group;
            }

            public long getQuantity() {
                return quantity;
            }
        }
    }
}
