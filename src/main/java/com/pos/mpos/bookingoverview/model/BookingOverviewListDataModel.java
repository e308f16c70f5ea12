/*
 * Holds one row of the booking overview as a plain serializable bean. Each booking attribute has
 * its own field, and each field has a matching getter and setter, except the booking details and
 * extra option lists, which can only be set. Dates and times stay as strings, and
 * getBookingDateTime turns such a string into a Date for ordering rows. Being Serializable lets a
 * row be written with Java serialization, for example as an Intent extra, which only succeeds if
 * every object held in its fields is serializable too.
 */
package com.pos.mpos.bookingoverview.model;

import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.utils.LocaleUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One booking of the booking overview: from Firebase (distributor/bookings_list/..., voucher_scans/...), the
 * server search, or sold offline (then with the sale's request JSON until it is synced).
 */
public class BookingOverviewListDataModel implements Serializable {
    /**
     * The snake_case names are also the accessor names. When a bean mapper such as Firebase's
     * getValue fills this class, keys are matched through those names, so renaming an accessor
     * changes which key fills it.
     */
    private String order_id;
    private long ticket_id;
    private String ticket_title;
    private String museum;
    private long museum_id;
    private String booking_name;
    private String booking_email;
    private String reference;
    /**
     * Kept as text. It is only turned into a Date by getBookingDateTime, so it has to follow
     * LocaleUtil.DEFAULT_DATE_TIME_FORMAT for rows to sort by real booking time.
     */
    private String booking_date_time;
    /**
     * The reservation date and the from and to times are stored exactly as received, with no
     * parsing or checks here.
     */
    private String reservation_date;
    private String from_time;
    private String to_time;
    private int is_reservation;
    /**
     * Quantity is a long and cancelled_tickets an int, and nothing here keeps the cancelled count
     * at or below the quantity.
     */
    private long quantity;
    private double amount;
    private int payment_method;
    private int status;
    private int cancelled_tickets;
    private int timezone;
    /**
     * Marks a booking sold without a connection. Such a row is the one expected to carry
     * jsoRequest until it is synced.
     */
    private boolean offline;
    private String booking_push_key;
    private String jsoRequest;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
     */
    private ArrayList<Booking.BookingType.BookingDetails> bookingDetails;
    private List<Booking.ExtraOption> ticketExtraOptions;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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

    public void setTicket_title(String ticket_title) {
        this.ticket_title = ticket_title;
    }

    public String getMuseum() {
        return museum;
    }

    public void setMuseum(String museum) {
        this.museum = museum;
    }

    public long getMuseum_id() {
        return museum_id;
    }

    public void setMuseum_id(long museum_id) {
        this.museum_id = museum_id;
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

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getBooking_date_time() {
        return booking_date_time;
    }

    public void setBooking_date_time(String booking_date_time) {
        this.booking_date_time = booking_date_time;
    }

    public String getReservation_date() {
        return reservation_date;
    }

    public void setReservation_date(String reservation_date) {
        this.reservation_date = reservation_date;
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

    public int getIs_reservation() {
        return is_reservation;
    }

    public void setIs_reservation(int is_reservation) {
        this.is_reservation = is_reservation;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCancelled_tickets() {
        return cancelled_tickets;
    }

    public void setCancelled_tickets(int cancelled_tickets) {
        this.cancelled_tickets = cancelled_tickets;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getBooking_push_key() {
        return booking_push_key;
    }

    public void setBooking_push_key(String booking_push_key) {
        this.booking_push_key = booking_push_key;
    }

    public String getJsoRequest() {
        return jsoRequest;
    }

    public void setJsoRequest(String jsoRequest) {
        this.jsoRequest = jsoRequest;
    }

    public void setBookingDetails(ArrayList<Booking.BookingType.BookingDetails> bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    public void setTicketExtraOptions(List<Booking.ExtraOption> ticketExtraOptions) {
        this.ticketExtraOptions = ticketExtraOptions;
    }

    /** The booking time as a date, for sorting (the epoch when it can't be read). */
    public Date getBookingDateTime(String bookingDateTime) {
        try {
            return LocaleUtil.DEFAULT_DATE_TIME_FORMAT.parse(bookingDateTime);
        } catch (ParseException | NullPointerException e) {
            // Returns the epoch as a fallback. For example, passing null or an unreadable string
            // yields Date(0), which sorts before every booking time after the epoch, so in an
            // ascending sort such rows come first.
            return new Date(0);
        }
    }
}
