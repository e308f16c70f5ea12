/*
 * Serializable product of an order, read mostly through getters; only the order status and the
 * cancel flag have setters, so those are the two fields callers change after loading. Each product
 * holds its ticket types as TicketTypeDetail entries and its per-ticket extra options.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One product of an order that can be cancelled (wholly or per ticket type).
 */
public class Ticket implements Serializable {
    private String ticketId;
    private String title;
    private String supplierName;
    private String bookingDateTime;
    /**
     * Only this string has a default, so it reads as empty rather than null when never set; the
     * other strings stay null.
     */
    private String selectedDate = "";
    private String fromTime;
    private String toTime;
    private String timeslotType;
    private String guestNotification;
    private String orderStatus;
    /**
     * Ints as received; nothing here maps them to booleans, so callers compare the values
     * themselves.
     */
    private int canCancelled;
    private int is_upsell;
    private int upsell_performed;
    /**
     * Both lists start empty and have no setters, so callers read and add to the same list objects
     * the getters return.
     */
    private List<TicketTypeDetail> ticketTypeDetails = new ArrayList<>();
    private List<ExtraOptions> perTicketExtraOption = new ArrayList<>();

    public String getTicketId() {
        return ticketId;
    }

    public String getTitle() {
        return title;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getBookingDateTime() {
        return bookingDateTime;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getTimeslotType() {
        return timeslotType;
    }

    public String getGuestNotification() {
        return guestNotification;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getCanCancelled() {
        return canCancelled;
    }

    public void setCanCancelled(int canCancelled) {
        this.canCancelled = canCancelled;
    }

    public int getIs_upsell() {
        return is_upsell;
    }

    public int getUpsell_performed() {
        return upsell_performed;
    }

    public List<TicketTypeDetail> getTicketTypeDetails() {
        return ticketTypeDetails;
    }

    public List<ExtraOptions> getPerTicketExtraOption() {
        return perTicketExtraOption;
    }
}
