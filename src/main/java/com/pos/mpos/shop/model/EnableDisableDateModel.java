package com.pos.mpos.shop.model;

import java.util.ArrayList;

/**
 * One date of a ticket's availabilities: whether the date is open and its time slots
 */
public class EnableDisableDateModel {
    /**
     * A new date is open with no slots until set otherwise.
     */
    private boolean active = true;
    private ArrayList<TimeSlot> timeslots = new ArrayList<>();

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<TimeSlot> getTimeslots() {
        return timeslots;
    }

    public void setTimeslots(ArrayList<TimeSlot> timeslots) {
        this.timeslots = timeslots;
    }
}
