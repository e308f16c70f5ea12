/*
 * Models one bookable time slot, with "HH:mm" times, capacity and booking counts, and flags, some
 * marked @Exclude for Firebase database mapping. isTimeSlotAvailable decides whether a quantity
 * can be booked in a slot on a chosen date by combining capacity, the active flag and, for today
 * only, the current clock. The toString forms build the slot's display label, using a caller-given
 * label for slots that AppUtil treats as full-day.
 */
package com.pos.mpos.shop.model;

import com.google.firebase.database.Exclude;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.io.Serializable;
import java.util.Calendar;

public class TimeSlot implements Serializable{

    private int ID;
    private String from_time;
    private String to_time;
    private long total_capacity;
    private long bookings;
    /**
     * Public, and also reached through is_active() and setIs_active, so it can be read or written
     * either way.
     */
    public boolean is_active;
    private String type;
    private long blocks;
    private int extra_timeslot;
    private int adjustment_type;
    private long adjustment;
    private String slot_id;
    private long blocked;

    @Exclude
    private long offline_bookings;

    @Exclude
    private boolean isEnable;

    private long timeslot_id;

    @Exclude
    private boolean selected;


    public long getBlocked() {
        return blocked;
    }

    public void setBlocked(long blocked) {
        this.blocked = blocked;
    }

    public int getExtra_timeslot() {
        return extra_timeslot;
    }

    public void setExtra_timeslot(int extra_timeslot) {
        this.extra_timeslot = extra_timeslot;
    }

    public int getAdjustment_type() {
        return adjustment_type;
    }

    public void setAdjustment_type(int adjustment_type) {
        this.adjustment_type = adjustment_type;
    }

    public long getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(long adjustment) {
        this.adjustment = adjustment;
    }

    public String getSlot_id() {
        return slot_id;
    }

    public void setSlot_id(String slot_id) {
        this.slot_id = slot_id;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public long getTimeslot_id() {
        return timeslot_id;
    }

    public void setTimeslot_id(long timeslot_id) {
        this.timeslot_id = timeslot_id;
    }

    @Exclude
    public boolean isSelected() {
        return selected;
    }

    @Exclude
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads the timeSlot argument, not this instance. Returns true only when total_capacity is
     * non-zero and at least quantityBooking, the slot is active, and the timing holds. Bookings
     * and blocks are not subtracted from the capacity.
     */
    @Exclude
    public boolean isTimeSlotAvailable(TimeSlot timeSlot, Calendar dateSelected, long quantityBooking) {
        long totalCapacity = timeSlot.getTotal_capacity();

        Calendar calendar = Calendar.getInstance();

        int hourToday = calendar.get(Calendar.HOUR_OF_DAY);
        int minutesToday = calendar.get(Calendar.MINUTE);

        String timeTo = timeSlot.getTo_time();
        String timeFrom = timeSlot.getFrom_time();

        boolean isTimingValid = false;

        if (UserManager.allowPastBooking()) {
            isTimingValid = true;
        } else {
            // to_time must be non-null, and when it contains ":" both parts must parse as ints,
            // otherwise NumberFormatException escapes. A to_time without ":" fails the timing
            // check for today. At 14:20, a slot ending 14:30 passes because the hours match and 30
            // >= 20.
            if (timeTo.contains(":")) {
                String[] splittedValue = timeTo.split(":");
                int toHour = Integer.parseInt(splittedValue[0].trim());
                int toMinute = Integer.parseInt(splittedValue[1].trim());
                if (toHour == hourToday) {
                    isTimingValid = toMinute >= minutesToday;
                } else {
                    isTimingValid = toHour > hourToday;
                }
                // An end of "00:00" reads as hour 0 and fails for most of the day, so the start
                // time is checked instead. At 22:10 a 23:00-00:00 slot passes because 23 > 22; at
                // 23:10 it fails because 0 < 10.
                if(!isTimingValid){
                    if(timeTo.equalsIgnoreCase("00:00")){
                        String[] splitFrom = timeFrom.split(":");
                        int fromHour = Integer.parseInt(splitFrom[0].trim());
                        int fromMinute = Integer.parseInt(splitFrom[1].trim());
                        if (fromHour == hourToday) {
                            isTimingValid = fromMinute >= minutesToday;
                        } else {
                            isTimingValid = fromHour > hourToday;
                        }
                    }
                }
            }
        }

        // the time-of-day check only applies when the selected date is today
        boolean isUpcomingDate = !LocaleUtil.isSameDay(dateSelected, calendar);

        // A date other than today passes the timing check whatever the clock says.
        isTimingValid = isUpcomingDate || isTimingValid;

        // Capacity 10 with quantity 4 passes when the timing holds and the slot is active.
        // Capacity 0 fails even for quantity 0.
        return totalCapacity >= quantityBooking && totalCapacity != 0 && isTimingValid && timeSlot.is_active();
    }

    public long getOffline_bookings() {
        return offline_bookings;
    }

    public void setOffline_bookings(long offline_bookings) {
        this.offline_bookings = offline_bookings;
    }

    public long getBlocks() {
        return blocks;
    }

    public void setBlocks(long blocks) {
        this.blocks = blocks;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public long getBookings() {
        return bookings;
    }

    public void setBookings(long bookings) {
        this.bookings = bookings;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public long getTotal_capacity() {
        return total_capacity;
    }

    public void setTotal_capacity(long total_capacity) {
        this.total_capacity = total_capacity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A "specific" type, matched ignoring case, is labelled by to_time alone. Any other type,
        // or null, gives "from - to", e.g. "10:00 - 11:00".
        if (getType() != null && getType().equalsIgnoreCase("specific")) {
            return getTo_time();
        } else {
            return getFrom_time() + " - " + getTo_time();
        }
    }

    /**
     * The full-day check runs first, so a slot that AppUtil.isFullDayTypeSlot accepts shows
     * fullDayName even when its type is "specific".
     */
    public String toString(String fullDayName) {
        if(getType() != null && AppUtil.isFullDayTypeSlot(getType(), getFrom_time(), getTo_time())) {
            return fullDayName;
        } else if (getType() != null && getType().equalsIgnoreCase("specific")) {
            return getTo_time();
        } else {
            return getFrom_time() + " - " + getTo_time();
        }
    }

}
