package com.pos.mpos.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A cluster ticket's sub ticket group: its title and the ids of the tickets in it
 */
public class SubClusterTickets implements Serializable {
    /**
     * key is a boxed Long and cluster_tickets has no default. Both stay null until set, so callers
     * must handle null.
     */
    private Long key;
    private String title;
    private ArrayList<Long> cluster_tickets;

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Long> getCluster_tickets() {
        return cluster_tickets;
    }

    public void setCluster_tickets(ArrayList<Long> cluster_tickets) {
        this.cluster_tickets = cluster_tickets;
    }
}
