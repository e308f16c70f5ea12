/*
 * Serializable ticket type of an order's product. quantity and clustering_ids hold what is booked,
 * while tempQuantity and tempClusteringIds hold what is being picked for a partial cancel; each
 * has its own setter, so changing the temp values leaves the booked ones untouched.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ticket type (age group) of an order's product: its remaining quantity and, while a partial cancel is
 * prepared, the quantity and cluster ids picked to cancel (temp*).
 */
public class TicketTypeDetail implements Serializable {
    private long tpsId;
    private long ticketType;
    private String ticketTypeText;
    private String ageGroup;
    private double unitPrice;
    /**
     * Ints here, while the receipt's TicketTypeDetails stores quantity as a long, so copying from
     * here into there widens without loss.
     */
    private int quantity;
    private int tempQuantity;
    /**
     * Read-only longs with no setters; they keep the values the object was loaded with.
     */
    private long capacity;
    private long pax;
    /**
     * Both id lists start empty; each setter replaces the list reference, so the temp list can be
     * swapped for a fresh selection without touching clustering_ids.
     */
    private List<String> clustering_ids = new ArrayList<>();
    private List<String> tempClusteringIds = new ArrayList<>();
    private List<ExtraOptions> extraOptions = new ArrayList<>();

    public long getTpsId() {
        return tpsId;
    }

    public long getTicketType() {
        return ticketType;
    }

    public String getTicketTypeText() {
        return ticketTypeText;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTempQuantity() {
        return tempQuantity;
    }

    public void setTempQuantity(int tempQuantity) {
        this.tempQuantity = tempQuantity;
    }

    public long getCapacity() {
        return capacity;
    }

    public long getPax() {
        return pax;
    }

    public List<String> getClustering_ids() {
        return clustering_ids;
    }

    public void setClustering_ids(List<String> clustering_ids) {
        this.clustering_ids = clustering_ids;
    }

    public List<String> getTempClusteringIds() {
        return tempClusteringIds;
    }

    public void setTempClusteringIds(List<String> tempClusteringIds) {
        this.tempClusteringIds = tempClusteringIds;
    }

    public List<ExtraOptions> getExtraOptions() {
        return extraOptions;
    }
}
