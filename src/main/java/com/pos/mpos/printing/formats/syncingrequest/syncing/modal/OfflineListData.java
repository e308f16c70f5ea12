/*
 * Holds one queued offline order. The constructor sets the distributor id, the checkout request
 * and the booking list, and only the first two can be read back here. SyncData sends the request
 * model and matches it by visitor group number. BookingData gathers per-booking values through
 * setters only.
 */
package com.pos.mpos.printing.formats.syncingrequest.syncing.modal;

import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One order made offline: the distributor, its checkout request and the bookings it holds.
 */
public class OfflineListData {
    private String distributorId;
    private RequestModel requestModel;
    private ArrayList<BookingData> bookingData;

    public OfflineListData(String distributorId, RequestModel requestModel, ArrayList<BookingData> bookingData) {
        this.distributorId = distributorId;
        this.requestModel = requestModel;
        this.bookingData = bookingData;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public RequestModel getRequestModel() {
        return requestModel;
    }

    public static class BookingData {
        /**
         * Element types are left open as List<?>, so lists of any element type can be stored.
         */
        private List<?> bookingDetails;
        private List<?> ticketExtraOptions;
        private String bookingId;
        /**
         * Boxed, so an unset ticket id stays null, while the unset museum and reseller ids below
         * default to 0.
         */
        private Long ticketId;
        private long museumId;
        private long resellerId;

        public void setBookingDetails(List<?> bookingDetails) {
            this.bookingDetails = bookingDetails;
        }

        public void setTicketExtraOptions(List<?> ticketExtraOptions) {
            this.ticketExtraOptions = ticketExtraOptions;
        }

        public void setBookingId(String bookingId) {
            this.bookingId = bookingId;
        }

        public void setTicketId(Long ticketId) {
            this.ticketId = ticketId;
        }

        public void setMuseumId(long museumId) {
            this.museumId = museumId;
        }

        public void setResellerId(long resellerId) {
            this.resellerId = resellerId;
        }
    }
}
