/*
 * Collects what is needed to pre-assign a scanned reservation voucher. This covers pass, ticket
 * and capacity ids, flags copied from the scan answer, the chosen SlotsPerDate with start and end
 * dates, the voucher's ticket types, its unused vouchers, and one BleepPassDetails per pass to
 * link. It is a plain mutable bean, and none of its lists is created by the class, so each stays
 * null until its setter runs. Serializing an instance needs every non-null field's type to be
 * serializable, which holds for the nested BleepPassDetails and for
 * ReservationSlotsExtraDataModel.TicketType.
 */
package com.pos.mpos.prioscanner.modal.preassigned;

import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.shop.model.SlotsPerDate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A scanned reservation voucher whose passes are to be pre-assigned to a slot (bleep passes linked one by one).
 */
public class PreAssignedModel implements Serializable {
    /**
     * Set-only: nothing in this class reads it back, and the same holds for is_reservation, both
     * capacity ids, cityCard, guest_notification, the two dates, ticketTypes and unusedVouchers.
     */
    private long preAssignedId;
    private String pass_no;
    private int add_to_pass;
    private long ticket_id;
    private long tps_id;
    private int is_scan_countdown;
    /**
     * Returned raw, so unlike ScannerPassDetails.getCountdown_interval this getter can yield null.
     */
    private String countdown_interval;
    private int is_prepaid;
    private String visitor_group_no;
    private int is_reservation;
    private long own_capacity_id;
    private long shared_capacity_id;
    private boolean cityCard;
    private String guest_notification;
    private SlotsPerDate slotsPerDate;
    private String startDate;
    private String endDate;
    private String ticketTitle;
    /**
     * Typed by the nested class of ReservationSlotsExtraDataModel, whose dates and pax are also
     * set-only.
     */
    private ArrayList<ReservationSlotsExtraDataModel.TicketType> ticketTypes;
    /**
     * One entry per pass to link, or null until set. Each entry carries the same four values the
     * linking scanner sends for every bleep pass (pass_no, tps_id, clustering_id, ticket_type),
     * plus the ticket type label.
     */
    private ArrayList<BleepPassDetails> bleep_pass_no;
    private ArrayList<String> unusedVouchers;

    public void setPreAssignedId(long preAssignedId) {
        this.preAssignedId = preAssignedId;
    }

    public String getPass_no() {
        return pass_no;
    }

    public void setPass_no(String pass_no) {
        this.pass_no = pass_no;
    }

    public int getAdd_to_pass() {
        return add_to_pass;
    }

    public void setAdd_to_pass(int add_to_pass) {
        this.add_to_pass = add_to_pass;
    }

    public long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public long getTps_id() {
        return tps_id;
    }

    public void setTps_id(long tps_id) {
        this.tps_id = tps_id;
    }

    public int getIs_scan_countdown() {
        return is_scan_countdown;
    }

    public void setIs_scan_countdown(int is_scan_countdown) {
        this.is_scan_countdown = is_scan_countdown;
    }

    public String getCountdown_interval() {
        return countdown_interval;
    }

    public void setCountdown_interval(String countdown_interval) {
        this.countdown_interval = countdown_interval;
    }

    public int getIs_prepaid() {
        return is_prepaid;
    }

    public void setIs_prepaid(int is_prepaid) {
        this.is_prepaid = is_prepaid;
    }

    public String getVisitor_group_no() {
        return visitor_group_no;
    }

    public void setVisitor_group_no(String visitor_group_no) {
        this.visitor_group_no = visitor_group_no;
    }

    public void setIs_reservation(int is_reservation) {
        this.is_reservation = is_reservation;
    }

    public void setOwn_capacity_id(long own_capacity_id) {
        this.own_capacity_id = own_capacity_id;
    }

    public void setShared_capacity_id(long shared_capacity_id) {
        this.shared_capacity_id = shared_capacity_id;
    }

    public void setCityCard(boolean cityCard) {
        this.cityCard = cityCard;
    }

    public void setGuest_notification(String guest_notification) {
        this.guest_notification = guest_notification;
    }

    public SlotsPerDate getSlotsPerDate() {
        return slotsPerDate;
    }

    public void setSlotsPerDate(SlotsPerDate slotsPerDate) {
        this.slotsPerDate = slotsPerDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public void setTicketTypes(ArrayList<ReservationSlotsExtraDataModel.TicketType> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }

    public ArrayList<BleepPassDetails> getBleep_pass_no() {
        return bleep_pass_no;
    }

    public void setBleep_pass_no(ArrayList<BleepPassDetails> bleep_pass_no) {
        this.bleep_pass_no = bleep_pass_no;
    }

    public void setUnusedVouchers(ArrayList<String> unusedVouchers) {
        this.unusedVouchers = unusedVouchers;
    }

    /**
     * All five fields have getters and setters, so an entry can be created with its ticket type
     * first and receive its pass_no later.
     */
    public static class BleepPassDetails implements Serializable {
        private String pass_no;
        private long tps_id;
        private long clustering_id;
        private long ticket_type;
        private String ticket_type_label;

        public String getPass_no() {
            return pass_no;
        }

        public void setPass_no(String pass_no) {
            this.pass_no = pass_no;
        }

        public long getTps_id() {
            return tps_id;
        }

        public void setTps_id(long tps_id) {
            this.tps_id = tps_id;
        }

        public long getClustering_id() {
            return clustering_id;
        }

        public void setClustering_id(long clustering_id) {
            this.clustering_id = clustering_id;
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
    }
}
