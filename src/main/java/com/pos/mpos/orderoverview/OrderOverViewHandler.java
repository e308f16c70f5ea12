/*
 * Subscribes, for every cashier id of the logged-in distributor, to four streams through
 * OrderOverViewDB: today's bookings, yesterday's bookings, today's orders and yesterday's orders,
 * passing itself as the callback. Each callback updates one of four static nested maps and then
 * forwards the event to the registered screen listeners. getInstance creates the handler and
 * starts the subscriptions on its first call. Screens read the maps through the static getters and
 * register with addListener to hear about changes.
 */
package com.pos.mpos.orderoverview;

import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.database.firebase.orderoverviewdatabase.OrderOverViewDB;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewActivityListener;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewHandlerListener;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Keeps the orders and bookings of today and yesterday of the distributor's cashiers up to date from Firebase
 * (orders_list/..., bookings_list/... or a supplier's voucher_scans/...) and tells the open order overview screens.
 * Maps: cashier id -> order id -> (booking push key ->) booking / order.
 */
public class OrderOverViewHandler implements OrderOverViewHandlerListener {
    /**
     * Day selectors used by screens to choose between the today and previous maps.
     */
    public static final int TODAY = 0;
    public static final int YESTERDAY = 1;

    /**
     * Set by the first getInstance call and reused after that.
     */
    private static OrderOverViewHandler instance;
    /**
     * Screens to notify; each dispatch iterates over a copy of this list.
     */
    private static final ArrayList<OrderOverViewActivityListener> listeners = new ArrayList<>();
    /**
     * Bookings under today's GMT date key. A change replaces the entry by push key and a removal
     * deletes it.
     */
    private static final HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> todayBookingHashMap = new HashMap<>();
    /**
     * Same layout as the today map, filled from yesterday's GMT date key.
     */
    private static final HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> previousBookingHashMap = new HashMap<>();
    private static final HashMap<Long, HashMap<String, OrderOverviewDataModel>> todayOrdersHashMap = new HashMap<>();
    private static final HashMap<Long, HashMap<String, OrderOverviewDataModel>> previousOrdersHashMap = new HashMap<>();

    private OrderOverViewHandler() {
    }

    public static OrderOverViewHandler getInstance() {
        // The instance is kept even when startListening returns early, so subscribing is attempted
        // only on this first call.
        if (instance == null) {
            instance = new OrderOverViewHandler();
            instance.startListening();
        }
        return instance;
    }

    private void startListening() {
        // Without cashier ids there is nothing to subscribe to, so the method returns and no
        // callbacks ever arrive.
        if (UserManager.getUser() == null || UserManager.getUser().getDistributorData() == null
                || UserManager.getUser().getDistributorData().getCashierSetting() == null
                || UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() == null) {
            return;
        }
        // Both dates are taken and formatted in GMT, so the keys roll over at midnight GMT, not
        // local midnight. For example, at 01:00 on day D in a zone two hours ahead of GMT it is
        // 23:00 on D-1 in GMT, so todayKey is D-1's date.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Calendar rolls the month and year as needed; 1 March becomes the last day of February.
        yesterday.add(Calendar.DATE, -1);
        // This sets GMT on a shared formatter before formatting, and the setting stays on that
        // object for its other users.
        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
        String todayKey = LocaleUtil.ORDER_OVERVIEW.format(today.getTime());
        String yesterdayKey = LocaleUtil.ORDER_OVERVIEW.format(yesterday.getTime());
        String distributorId = UserManager.getUser().getDistributorID();
        // Computed once and handed to every load call below.
        boolean isScanningVoucher = UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER;
        OrderOverViewDB db = OrderOverViewDB.getInstance();
        // Four subscriptions per cashier, all sharing the same two date keys; three cashier ids
        // make twelve load calls.
        for (Long cashierId : UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids()) {
            db.loadTodayBookings(distributorId, cashierId, todayKey, VenueApp.getAppContext(), isScanningVoucher, this);
            db.loadPreviousBookings(distributorId, cashierId, yesterdayKey, VenueApp.getAppContext(), isScanningVoucher, this);
            db.loadTodayOrders(distributorId, cashierId, todayKey, VenueApp.getAppContext(), isScanningVoucher, this);
            db.loadPreviousOrders(distributorId, cashierId, yesterdayKey, VenueApp.getAppContext(), isScanningVoucher, this);
        }
    }

    public static void addListener(OrderOverViewActivityListener listener) {
        // contains uses equals, so registering the same screen twice still gets it only one
        // notification per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(OrderOverViewActivityListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    /**
     * Returns the live map, not a copy, so readers see later updates and any change they make
     * alters the handler's state.
     */
    public static HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> getTodayBookingHashMap() {
        return todayBookingHashMap;
    }

    public static HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> getPreviousBookingHashMap() {
        return previousBookingHashMap;
    }

    public static HashMap<Long, HashMap<String, OrderOverviewDataModel>> getTodayOrdersHashMap() {
        return todayOrdersHashMap;
    }

    public static HashMap<Long, HashMap<String, OrderOverviewDataModel>> getPreviousOrdersHashMap() {
        return previousOrdersHashMap;
    }

    /**
     * Creates any missing cashier or order level before inserting. A booking with an existing push
     * key replaces the old entry, which is how change events are applied. For example, two events
     * for cashier 5, order "A" and push key "k1" leave one entry.
     */
    private static void putBooking(HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> map, long cashierId, BookingOverviewListDataModel booking) {
        if (!map.containsKey(cashierId)) {
            map.put(cashierId, new HashMap<String, HashMap<String, BookingOverviewListDataModel>>());
        }
        HashMap<String, HashMap<String, BookingOverviewListDataModel>> orders = map.get(cashierId);
        if (!orders.containsKey(booking.getOrder_id())) {
            orders.put(booking.getOrder_id(), new HashMap<String, BookingOverviewListDataModel>());
        }
        orders.get(booking.getOrder_id()).put(booking.getBooking_push_key(), booking);
    }

    /**
     * When the last booking of an order is removed, the order entry is dropped too, so these
     * helpers never leave an empty order map behind. The cashier entry is kept even when it
     * becomes empty. An unknown cashier or order is ignored.
     */
    private static void removeBooking(HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> map, long cashierId, BookingOverviewListDataModel booking) {
        if (map.containsKey(cashierId) && map.get(cashierId).containsKey(booking.getOrder_id())) {
            map.get(cashierId).get(booking.getOrder_id()).remove(booking.getBooking_push_key());
            if (map.get(cashierId).get(booking.getOrder_id()).isEmpty()) {
                map.get(cashierId).remove(booking.getOrder_id());
            }
        }
    }

    /**
     * Keyed by order id, so a changed order replaces its earlier entry.
     */
    private static void putOrder(HashMap<Long, HashMap<String, OrderOverviewDataModel>> map, long cashierId, OrderOverviewDataModel order) {
        if (!map.containsKey(cashierId)) {
            map.put(cashierId, new HashMap<String, OrderOverviewDataModel>());
        }
        map.get(cashierId).put(order.getOrderId(), order);
    }

    /**
     * An unknown cashier is ignored, and the cashier entry is kept even when its last order is
     * removed.
     */
    private static void removeOrder(HashMap<Long, HashMap<String, OrderOverviewDataModel>> map, long cashierId, OrderOverviewDataModel order) {
        if (map.containsKey(cashierId)) {
            map.get(cashierId).remove(order.getOrderId());
        }
    }

    @Override
    public void onTodayBookingAdded(long cashierId, BookingOverviewListDataModel booking) {
        // The map is updated before listeners are told, so a screen that reads the getters inside
        // its callback already sees the new booking.
        putBooking(todayBookingHashMap, cashierId, booking);
        // Iterating over a copy lets a listener add or remove itself during the callback without a
        // ConcurrentModificationException.
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onTodayBookingAdded(booking);
    }

    @Override
    public void onTodayBookingChanged(long cashierId, BookingOverviewListDataModel booking) {
        // A change is stored the same way as an add, replacing the entry with the same push key.
        putBooking(todayBookingHashMap, cashierId, booking);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onTodayBookingChanged(booking);
    }

    @Override
    public void onTodayBookingRemoved(long cashierId, BookingOverviewListDataModel booking) {
        removeBooking(todayBookingHashMap, cashierId, booking);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onTodayBookingRemoved(booking);
    }

    /**
     * Cancellation of the subscription is ignored; the maps keep their last contents and no screen
     * is told.
     */
    @Override
    public void onTodayBookingCanceled() {
    }

    @Override
    public void onPreviousBookingAdded(long cashierId, BookingOverviewListDataModel booking) {
        // Same flow as the today events, applied to the previous-day map.
        putBooking(previousBookingHashMap, cashierId, booking);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onPreviousBookingAdded(booking);
    }

    @Override
    public void onPreviousBookingChanged(long cashierId, BookingOverviewListDataModel booking) {
        putBooking(previousBookingHashMap, cashierId, booking);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onPreviousBookingChanged(booking);
    }

    @Override
    public void onPreviousBookingRemoved(long cashierId, BookingOverviewListDataModel booking) {
        removeBooking(previousBookingHashMap, cashierId, booking);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onPreviousBookingRemoved(booking);
    }

    @Override
    public void onPreviousBookingCanceled() {
    }

    @Override
    public void onTodayOrderAdded(long cashierId, OrderOverviewDataModel order) {
        // Orders are keyed by cashier and then by order id; a change overwrites the entry and a
        // removal deletes it.
        putOrder(todayOrdersHashMap, cashierId, order);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onTodayOrderAdded(order);
    }

    @Override
    public void onTodayOrderChanged(long cashierId, OrderOverviewDataModel order) {
        putOrder(todayOrdersHashMap, cashierId, order);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onTodayOrderChanged(order);
    }

    @Override
    public void onTodayOrderRemoved(long cashierId, OrderOverviewDataModel order) {
        removeOrder(todayOrdersHashMap, cashierId, order);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onTodayOrderRemoved(order);
    }

    @Override
    public void onTodayOrderCanceled() {
    }

    @Override
    public void onPreviousOrderAdded(long cashierId, OrderOverviewDataModel order) {
        // Same flow as the today order events, applied to the previous-day map.
        putOrder(previousOrdersHashMap, cashierId, order);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onPreviousOrderAdded(order);
    }

    @Override
    public void onPreviousOrderChanged(long cashierId, OrderOverviewDataModel order) {
        putOrder(previousOrdersHashMap, cashierId, order);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onPreviousOrderChanged(order);
    }

    @Override
    public void onPreviousOrderRemoved(long cashierId, OrderOverviewDataModel order) {
        removeOrder(previousOrdersHashMap, cashierId, order);
        for (OrderOverViewActivityListener listener : new ArrayList<>(listeners)) listener.onPreviousOrderRemoved(order);
    }

    @Override
    public void onPreviousOrderCanceled() {
    }
}
