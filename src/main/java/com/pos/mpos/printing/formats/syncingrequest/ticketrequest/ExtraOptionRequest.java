/*
 * Holds one extra option as fifteen private String fields. Each field is written through its own
 * setter and none is read back by a getter, so the class only carries values and never checks or
 * converts them. Amounts, quantity, ids, date and times are all kept as text exactly as the caller
 * passes them.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

/**
 * Extra option (per ticket type or per ticket) booked with a ticket, sent in extra_options_per_ticket.
 */
public class ExtraOptionRequest {

    private String extra_option_type;
    private String main_service_name;
    private String description;
    /**
     * price, net_price and tax are separate strings, and nothing here keeps net_price plus tax
     * equal to price, so the caller must give consistent values.
     */
    private String price;
    private String net_price;
    private String tax;
    /**
     * Quantity is kept as text without parsing, so an empty or non-numeric value is stored
     * unchanged.
     */
    private String quantity;
    private String type;
    /**
     * There is no constructor that fills fields, so ticket_id, extra_option_id and
     * ticket_price_schedule_id stay null until their setters are called.
     */
    private String ticket_id;
    private String extra_option_id;
    private String ticket_price_schedule_id;
    /**
     * Date, from_time, to_time and timeslot are independent strings; no check keeps from_time
     * before to_time or ties either to timeslot.
     */
    private String selected_date;
    private String to_time;
    private String from_time;
    private String timeslot;

    public void setExtra_option_type(String extra_option_type) {
        this.extra_option_type = extra_option_type;
    }

    public void setMain_service_name(String main_service_name) {
        this.main_service_name = main_service_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNet_price(String net_price) {
        this.net_price = net_price;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public void setExtra_option_id(String extra_option_id) {
        this.extra_option_id = extra_option_id;
    }

    public void setTicket_price_schedule_id(String ticket_price_schedule_id) {
        this.ticket_price_schedule_id = ticket_price_schedule_id;
    }

    public void setSelected_date(String selected_date) {
        this.selected_date = selected_date;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public void setTimeslot(String timeslot) {
        this.timeslot = timeslot;
    }
}
