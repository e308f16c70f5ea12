/*
 * Groups the time slots offered on one date with an active flag, true by default, and a showing
 * flag marked @Exclude for Firebase database mapping. Each call to getTimeslots re-sorts the
 * stored list by start time before returning it.
 */
package com.pos.mpos.shop.model;

import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * SlotsPerDate it is maintain of slots as per date
 */

public class SlotsPerDate implements Serializable {
    private String date;
    private ArrayList<TimeSlot> timeslots = new ArrayList<>();
    private boolean active = true;


    @Exclude
    private boolean showing = false;

    @Exclude
    public boolean isShowing() {
        return showing;
    }

    @Exclude
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Sorts the stored list in place, so every holder of the list sees the new order. Colons are
     * removed from from_time and the rest is parsed as an int: "09:30" becomes 930 and "10:05"
     * becomes 1005, so 09:30 comes first.
     */
    public ArrayList<TimeSlot> getTimeslots() {
        if (timeslots != null && timeslots.size() > 0) {
            try {
                Collections.sort(timeslots, new Comparator<TimeSlot>() {
                    @Override
                    public int compare(TimeSlot lhs, TimeSlot rhs) {
                        StringBuffer sb1 = new StringBuffer().append(lhs.getFrom_time());
                        StringBuffer sb2 = new StringBuffer().append(rhs.getFrom_time());
                        return Integer.valueOf(sb1.toString().replace(":", ""))
                                .compareTo(
                                        Integer.valueOf(sb2.toString().replace(":", "")));
                    }
                });
            } catch (Exception ex) {
                // A from_time that is null, or not digits once colons are removed, makes
                // Integer.valueOf throw. The error is printed and the list is returned in whatever
                // order the sort left it.
                ex.printStackTrace();
            }
        }
        return timeslots;
    }

    public void setTimeslots(ArrayList<TimeSlot> timeslots) {
        this.timeslots = timeslots;
    }
}
