/*
 * Keeps booking overview data in one process-wide place: static maps of lists for today and the
 * previous date, static flags for fetch and join progress, the two date strings, and instance
 * lists for the joined results. Every field lives as long as the process and is public or
 * reachable through the singleton. Nothing in this class resets them, so each value stays until
 * other code overwrites it.
 */
package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bookings of today and yesterday read from Firebase (per cashier, then joined), and how far loading got.
 */
public class BookingOverViewHandler {
    private static BookingOverViewHandler instance;

    /**
     * Each Long key holds its own list; public and static, so any class reads and writes the maps
     * directly.
     */
    public static HashMap<Long, ArrayList<BookingOverviewListDataModel>> bookingOverviewTodayListModelsHashMap = new HashMap<>();
    public static HashMap<Long, ArrayList<BookingOverviewListDataModel>> bookingOverviewPreviousListModelsHashMap = new HashMap<>();
    public static boolean isActivityRunning = false;
    /**
     * All flags start false and change only through direct writes from outside this class.
     */
    public static boolean isTodayFetched = false;
    public static boolean isTodayDataConcatinated = false;
    public static boolean isPreviousFetched = false;
    public static boolean isPreviousDataConcatinated = false;
    /**
     * Empty until assigned from outside; the static getters return the current value unchanged.
     */
    public static String todayDate = "";
    public static String previousDate = "";

    private ArrayList<BookingOverviewListDataModel> todayBookingOverviewListDataModels = new ArrayList<>();
    private ArrayList<BookingOverviewListDataModel> previousBookingOverviewListDataModels = new ArrayList<>();

    /**
     * Lazy singleton: the first call creates the instance and every later call returns it.
     */
    public static BookingOverViewHandler getInstance() {
        if (instance == null) {
            instance = new BookingOverViewHandler();
        }
        return instance;
    }

    public static String getTodayDate() {
        return todayDate;
    }

    public static String getPreviousDate() {
        return previousDate;
    }

    public ArrayList<BookingOverviewListDataModel> getTodayBookingOverviewListDataModels() {
        return todayBookingOverviewListDataModels;
    }

    public void setTodayBookingOverviewListDataModels(ArrayList<BookingOverviewListDataModel> todayBookingOverviewListDataModels) {
        // Replaces the list reference, so a list obtained earlier through the getter no longer
        // reflects what the handler holds.
        this.todayBookingOverviewListDataModels = todayBookingOverviewListDataModels;
    }

    public ArrayList<BookingOverviewListDataModel> getPreviousBookingOverviewListDataModels() {
        return previousBookingOverviewListDataModels;
    }

    public void setPreviousBookingOverviewListDataModels(ArrayList<BookingOverviewListDataModel> previousBookingOverviewListDataModels) {
        this.previousBookingOverviewListDataModels = previousBookingOverviewListDataModels;
    }
}
