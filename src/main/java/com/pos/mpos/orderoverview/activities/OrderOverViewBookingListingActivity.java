/*
 * Lists the bookings of one order, chosen by the "orderID" extra, for today or yesterday as given
 * by the "selectedDay" extra. The bookings come from OrderOverViewHandler's booking maps, which
 * are keyed down to order id. preparedBookingList copies the matching bookings into a new adapter,
 * and it runs on create, on every resume and on each today or previous order event. The activity
 * listens to OrderOverViewHandler from onCreate to onDestroy and to TicketManager from onStart to
 * onStop. Translations in the default language and loaded distributor settings only redraw the
 * current adapter.
 */
package com.pos.mpos.orderoverview.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.orderoverview.OrderOverViewHandler;
import com.pos.mpos.orderoverview.adapter.OrderOverviewBookingListAdapter;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewActivityListener;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity to display the bookings of the selected order.
 */
public class OrderOverViewBookingListingActivity extends SuperActivity implements TicketManager.TicketManagerListener, OrderOverViewActivityListener {

    private Toolbar toolbar;
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();

    LinearLayoutManager linearLayoutManager;
    private OrderOverviewBookingListAdapter adapter;

    RelativeLayout rlRoot;
    private RecyclerView rvOrderList;
    private TextView tvNoBookingFound;

    /**
     * Replaced in getIntentData, where it is null if the "orderID" extra is missing.
     */
    String selectedOrderId = "";
    /**
     * Compared with OrderOverViewHandler.TODAY and YESTERDAY; it is 0 when the extra is absent.
     */
    int selectedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setOrientation(OrderOverViewBookingListingActivity.this);

        ThemeUtil.setContentView(R.layout.activity_order_overview_booking_list, OrderOverViewBookingListingActivity.this);
        // The intent data must be read before preparedBookingList, which filters by
        // selectedOrderId and selectedDay, and the views must exist before it sets an adapter.
        getIntentData();
        initToolBar(); // init the toolbar
        initView();    // init the layout
        setColors();   // set the colors
        OrderOverViewHandler.getInstance();
        // Registered here and removed in onDestroy, so order events reach this screen for its
        // whole life, even while it is stopped.
        OrderOverViewHandler.addListener(this);
        preparedBookingList();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        selectedOrderId = intent.getStringExtra("orderID");
        selectedDay = intent.getIntExtra("selectedDay", 0);
    }

    @Override
    protected void onDestroy() {
        OrderOverViewHandler.getInstance();
        OrderOverViewHandler.removeListener(this);
        super.onDestroy();
    }

    private void setNoRecordFoundUI(ArrayList<BookingOverviewListDataModel> bookingList) {
        // The empty-state text shows when the list is null or has no items.
        if (bookingList != null && bookingList.size() > 0) {
            tvNoBookingFound.setVisibility(View.GONE);
        } else {
            tvNoBookingFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inits and customize the toolbar of the activity.
     */
    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.booking_overview_header));
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // react to back arrow press in toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Inits the view elements.
     */
    private void initView() {
        rlRoot = findViewById(R.id.rlRoot);
        tvNoBookingFound = findViewById(R.id.tvNoBookingFound);
        rvOrderList = findViewById(R.id.rvOrderList);

        linearLayoutManager = new LinearLayoutManager(OrderOverViewBookingListingActivity.this);
        rvOrderList.setLayoutManager(linearLayoutManager);

        tvNoBookingFound.setTextColor(ThemeUtil.getCustomTheme(OrderOverViewBookingListingActivity.this).getColors().getColorPrimary());
    }

    /**
     * Sets the color of the toolbar.
     */
    private void setColors() {
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(OrderOverViewBookingListingActivity.this).getColors().getColorPrimaryDark());
    }

    private void preparedBookingList() {
        // Chooses the source map by selectedDay. Any other value leaves the current adapter and
        // the empty-state view as they were. Each call builds a new adapter from a fresh list
        // instead of updating the old one.
        if (selectedDay == OrderOverViewHandler.TODAY) {
            OrderOverViewHandler.getInstance();
            ArrayList<BookingOverviewListDataModel> bookingList = getAllBookingsFromMap(OrderOverViewHandler.getTodayBookingHashMap());
            if (bookingList != null) {
                adapter = new OrderOverviewBookingListAdapter(this, bookingList, rlRoot);
                rvOrderList.setAdapter(adapter);
            }
            setNoRecordFoundUI(bookingList);
        } else if (selectedDay == OrderOverViewHandler.YESTERDAY) {
            OrderOverViewHandler.getInstance();
            ArrayList<BookingOverviewListDataModel> bookingList = getAllBookingsFromMap(OrderOverViewHandler.getPreviousBookingHashMap());
            if (bookingList != null) {
                adapter = new OrderOverviewBookingListAdapter(this, bookingList, rlRoot);
                rvOrderList.setAdapter(adapter);
            }
            setNoRecordFoundUI(bookingList);
        }
    }

    /**
     * Returns the order with selectedOrderId from whichever inner map holds it, or null if none
     * does. If several inner maps hold it, the one iterated last wins, and HashMap order is not
     * defined.
     */
    private OrderOverviewDataModel getAllOrdersFromMap(HashMap<Long, HashMap<String, OrderOverviewDataModel>> allOrders) {
        OrderOverviewDataModel orderToBeShown = null;
        // Find the selected order in the map
        for (HashMap<String, OrderOverviewDataModel> details : allOrders.values()) {
            if (details.containsKey(selectedOrderId)) {
                orderToBeShown = details.get(selectedOrderId);
            }
        }
        return orderToBeShown;
    }

    /**
     * The outer map's values map order ids to that order's bookings, and the bookings of
     * selectedOrderId are copied into a new list. For example, if one inner map holds the id with
     * three bookings, the result has three items. No match gives an empty list rather than null,
     * which shows the empty-state text.
     */
    private ArrayList<BookingOverviewListDataModel> getAllBookingsFromMap(HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> mAllBookings) {
        ArrayList<BookingOverviewListDataModel> listOfBookings = new ArrayList<>();
        for (HashMap<String, HashMap<String, BookingOverviewListDataModel>> bookings : mAllBookings.values()) {
            if (bookings.containsKey(selectedOrderId)) {
                listOfBookings = new ArrayList<>(bookings.get(selectedOrderId).values());
            }
        }
        return listOfBookings;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds on every resume, so on first start the list is built twice: once in onCreate
        // and once here.
        preparedBookingList();
    }

    @Override
    public void onTicketChanged(Ticket ticket) {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {

    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDates, Long date) {

    }

    @Override
    public void onCategoryChanged(TicketCategory category) {

    }

    @Override
    public void onTranslatedTicketDetails(String languageKey, long categoryId, long ticketId, Ticket ticket) {
        // Only a translation in the default language changes what the rows show, so only that
        // redraws them.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(languageKey)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {

    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {

    }

    @Override
    public void onTranslatedCategory(String languageKey, long categoryId, TicketCategory category) {

    }

    @Override
    public void onTodayBookingAdded(BookingOverviewListDataModel bookingOverviewListDataModel) {
        OrderOverViewHandler.getInstance();
        // Today's booking events only log the map; they do not rebuild the list.
        Log.e("##### Added=", "getOrderOverviewTodayHashMap=" + OrderOverViewHandler.getTodayBookingHashMap().toString());
    }

    @Override
    public void onTodayBookingChanged(BookingOverviewListDataModel bookingOverviewListDataModel) {
        OrderOverViewHandler.getInstance();
        Log.e("##### changed=", "getOrderOverviewTodayHashMap=" + OrderOverViewHandler.getTodayBookingHashMap().toString());
    }

    @Override
    public void onTodayBookingRemoved(BookingOverviewListDataModel bookingOverviewListDataModel) {
        OrderOverViewHandler.getInstance();
        Log.e("##### removed=", "getOrderOverviewTodayHashMap=" + OrderOverViewHandler.getTodayBookingHashMap().toString());
    }

    @Override
    public void onTodayOrderAdded(OrderOverviewDataModel orderOverviewDataModel) {
        // Order events for today and yesterday rebuild the whole list from the handler's booking
        // maps.
        preparedBookingList();
        OrderOverViewHandler.getInstance();
        Log.e("##### Added=", "getTodayOrdersHashMap=" + OrderOverViewHandler.getTodayOrdersHashMap().toString());

    }

    @Override
    public void onTodayOrderChanged(OrderOverviewDataModel orderOverviewDataModel) {
        preparedBookingList();
        OrderOverViewHandler.getInstance();
        Log.e("##### changed=", "getTodayOrdersHashMap=" + OrderOverViewHandler.getTodayOrdersHashMap().toString());
    }

    @Override
    public void onTodayOrderRemoved(OrderOverviewDataModel orderOverviewDataModel) {
        preparedBookingList();
        OrderOverViewHandler.getInstance();
        Log.e("##### removed=", "getTodayOrdersHashMap=" + OrderOverViewHandler.getTodayOrdersHashMap().toString());
    }

    @Override
    public void onPreviousOrderAdded(OrderOverviewDataModel orderOverviewDataModel) {
        preparedBookingList();
    }

    @Override
    public void onPreviousOrderChanged(OrderOverviewDataModel orderOverviewDataModel) {
        preparedBookingList();
    }

    @Override
    public void onPreviousOrderRemoved(OrderOverviewDataModel orderOverviewDataModel) {
        preparedBookingList();
    }

    @Override
    public void onPreviousBookingAdded(BookingOverviewListDataModel bookingOverviewListDataModel) {

    }

    @Override
    public void onPreviousBookingChanged(BookingOverviewListDataModel bookingOverviewListDataModel) {

    }

    @Override
    public void onPreviousBookingRemoved(BookingOverviewListDataModel bookingOverviewListDataModel) {

    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        super.onDistributorSettingsLoaded(distributorSettings);
        // Redraws the rows with the new settings; before the first adapter exists, there is
        // nothing to redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAppOffline(View offlineView) {

    }

    public void hideSoftKeyboard() { // to hide the soft keyboard
        // Hiding the keyboard needs the window token of a focused view, so nothing happens without
        // focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ticket events reach this screen only while it is started, unlike order events.
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Just closes this screen, whether the toolbar arrow or the system back key was used.
        finish();
    }
}
