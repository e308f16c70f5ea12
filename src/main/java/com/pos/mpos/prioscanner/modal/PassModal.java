/*
 * Holds one pass number together with the ids, ticket type and labels it is linked to, read and
 * written through plain getters and setters. Because it is Serializable, a whole instance can be
 * put into an intent or bundle.
 */
package com.pos.mpos.prioscanner.modal;

import java.io.Serializable;

/**
 * One pass to link to a ticket type of a scanned voucher.
 */
public class PassModal implements Serializable {
    /**
     * Starts as an empty string, while the other strings start null and the ids start at 0, so
     * string methods work on it before a pass is set.
     */
    private String pass_no = "";
    private long tps_id;
    private long clustering_id;
    private long ticket_type;
    private String ticket_type_label;
    private String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
