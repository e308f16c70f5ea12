package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bookings sold while offline, by sale date (yyyy-MM-dd), kept in Prefs until they are synced.
 */
public class OfflineBookingOverViewHandler {
    private HashMap<String, ArrayList<BookingOverviewListDataModel>> stringBookingOverviewListDataModelHashMap = new HashMap<>();

    /**
     * Returns the live map, not a copy, so changes made through it change what this handler holds.
     */
    public HashMap<String, ArrayList<BookingOverviewListDataModel>> getStringBookingOverviewListDataModelHashMap() {
        return stringBookingOverviewListDataModelHashMap;
    }
}
