/*
 * Shows a list of bookings handed over by a search. The list arrives as the serializable
 * "bookingList" extra, and each list build wraps it in a new adapter. The list is read once in
 * onCreate and built there and again on every resume. No handler listeners are registered, so
 * later booking changes do not reach this screen. Loaded distributor settings only redraw the
 * current adapter.
 */
package com.pos.mpos.orderoverview.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.pos.mpos.orderoverview.adapter.OrderOverviewSearchBookingListAdapter;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;

/**
 * Activity to display the bookings passed in from a search.
 */
public class OrderOverViewSearchBookingListingActivity extends SuperActivity {

    private Toolbar toolbar;
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();

    private String selectedOrderId = "";
    private int selectedDay;
    /**
     * Replaced in getIntentData by the "bookingList" extra, which is null when the extra is
     * absent.
     */
    private ArrayList<BookingOverviewListDataModel> bookingList = new ArrayList<>();

    private OrderOverviewSearchBookingListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    private RelativeLayout rlRoot;
    private RecyclerView rvOrderList;
    private TextView tvNoBookingFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setOrientation(OrderOverViewSearchBookingListingActivity.this);

        ThemeUtil.setContentView(R.layout.activity_order_overview_booking_list, OrderOverViewSearchBookingListingActivity.this);

        getIntentData();
        initToolBar(); // init the toolbar
        initView();    // init the layout
        setColors();   // set the colors

        preparedBookingList();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // An unchecked cast: the extra must be an ArrayList of booking models, or this line throws
        // ClassCastException.
        bookingList = (ArrayList<BookingOverviewListDataModel>) intent.getSerializableExtra("bookingList");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume wraps the same list in a fresh adapter, so the rows are drawn again from the
        // data passed in.
        preparedBookingList();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The empty-state text shows unless the order is non-null and has at least one ticket.
     */
    private void setNoRecordFoundUI(OrderOverviewDataModel orderOverviewDataModel) {
        if (orderOverviewDataModel != null && orderOverviewDataModel.getTickets() != null && orderOverviewDataModel.getTickets().size() > 0) {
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

        linearLayoutManager = new LinearLayoutManager(OrderOverViewSearchBookingListingActivity.this);
        rvOrderList.setLayoutManager(linearLayoutManager);

        tvNoBookingFound.setTextColor(ThemeUtil.getCustomTheme(OrderOverViewSearchBookingListingActivity.this).getColors().getColorPrimary());
    }

    /**
     * Sets the color of the toolbar.
     */
    private void setColors() {
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(OrderOverViewSearchBookingListingActivity.this).getColors().getColorPrimaryDark());
    }

    private void preparedBookingList() {
        // Shows the list exactly as received; nothing is filtered or sorted here.
        adapter = new OrderOverviewSearchBookingListAdapter(this, bookingList, rlRoot);
        rvOrderList.setAdapter(adapter);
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
}
