/*
 * Lists the orders of the selected day, built from OrderOverViewHandler's order maps.
 * prepareOrderList rebuilds the list whenever a tab is picked or an order event arrives. Booking
 * events only rebind the rows, because each row counts and names its bookings while it is bound. A
 * search, typed or scanned, goes through the bookings of both days and opens
 * OrderOverViewSearchBookingListingActivity with the matches. Tapping an order opens
 * OrderOverViewBookingListingActivity with its id and the selected day.
 */
package com.pos.mpos.orderoverview.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.databinding.ActivityOrderOverviewBinding;
import com.pos.mpos.orderoverview.OrderOverViewHandler;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewActivityListener;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;
import com.pos.mpos.prioscanner.fragments.ScannerFragment;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Order overview (distributor's order_overview_type ORDER_OVERVIEW): the orders of today or yesterday, kept
 * live by OrderOverViewHandler; an order opens its bookings, a search (typed or scanned) lists the bookings found.
 */
public class OrderOverViewListingActivity extends SuperActivity implements OrderOverViewActivityListener, CodeScannerListener {
    private ActivityOrderOverviewBinding binding;
    /**
     * Starts at TODAY to match the first tab. The tabs are added before the listener, so no
     * selection event fires for the initial tab.
     */
    private int selectedDay = OrderOverViewHandler.TODAY;
    /**
     * Flattened across all cashiers; because the source is a HashMap, the order of rows is not
     * defined.
     */
    private final ArrayList<OrderOverviewDataModel> orders = new ArrayList<>();
    private OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_order_overview);
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_button);
        binding.toolbar.setTitle(getString(R.string.booking_overview_header));
        binding.toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.today));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.yesterday));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is today; any other position means yesterday.
                selectedDay = tab.getPosition() == 0 ? OrderOverViewHandler.TODAY : OrderOverViewHandler.YESTERDAY;
                prepareOrderList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        binding.rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter();
        binding.rvOrderList.setAdapter(adapter);
        binding.ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(binding.edSearch.getText().toString().trim());
            }
        });
        binding.ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScannerFragment scannerFragment = new ScannerFragment();
                scannerFragment.setCodeScannerListener(OrderOverViewListingActivity.this);
                // The scanned code only feeds a search of the maps held in memory.
                scannerFragment.setCheckInternetConnection(false);
                scannerFragment.setAlertTitle(getString(R.string.search));
                scannerFragment.setHint(getString(R.string.alert_dialog_please_enter_text));
                // The scanner is shown in mainContainer; back, or a returned code, hides it again.
                binding.mainContainer.setVisibility(View.VISIBLE);
                setFragment(scannerFragment, new Bundle(), false);
            }
        });
        // Called before addListener so that the subscriptions are started. prepareOrderList then
        // shows whatever the handler has already loaded.
        OrderOverViewHandler.getInstance();
        OrderOverViewHandler.addListener(this);
        prepareOrderList();
    }

    @Override
    protected void onDestroy() {
        // The listener list is static, so without this the handler would keep the destroyed
        // activity and keep calling into it.
        OrderOverViewHandler.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the scanner overlay; only a second back leaves the screen.
        if (binding.mainContainer.getVisibility() == View.VISIBLE) {
            binding.mainContainer.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    private HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> bookingsOfDay(int day) {
        return day == OrderOverViewHandler.TODAY ? OrderOverViewHandler.getTodayBookingHashMap() : OrderOverViewHandler.getPreviousBookingHashMap();
    }

    private void prepareOrderList() {
        // The whole list is rebuilt from the maps each time rather than patched per event.
        orders.clear();
        HashMap<Long, HashMap<String, OrderOverviewDataModel>> ordersOfDay = selectedDay == OrderOverViewHandler.TODAY
                ? OrderOverViewHandler.getTodayOrdersHashMap() : OrderOverViewHandler.getPreviousOrdersHashMap();
        for (HashMap<String, OrderOverviewDataModel> cashierOrders : ordersOfDay.values()) {
            orders.addAll(cashierOrders.values());
        }
        adapter.notifyDataSetChanged();
        binding.tvNoBookingFound.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void search(String text) {
        // A blank search shows a hint and opens nothing.
        if (text.isEmpty()) {
            Snackbar.make(binding.rlRoot, getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();
            return;
        }
        ArrayList<BookingOverviewListDataModel> found = new ArrayList<>();
        // Searches both days whichever tab is selected.
        for (int day : new int[]{OrderOverViewHandler.TODAY, OrderOverViewHandler.YESTERDAY}) {
            for (HashMap<String, HashMap<String, BookingOverviewListDataModel>> cashierBookings : bookingsOfDay(day).values()) {
                for (HashMap<String, BookingOverviewListDataModel> orderBookings : cashierBookings.values()) {
                    for (BookingOverviewListDataModel booking : orderBookings.values()) {
                        // The order id must contain the text with matching case, while the booking
                        // name is compared in lower case on both sides. For example, "ab" matches
                        // the name "Abba" but not the order id "AB12".
                        if ((booking.getOrder_id() != null && booking.getOrder_id().contains(text))
                                || (booking.getBooking_name() != null && booking.getBooking_name().toLowerCase().contains(text.toLowerCase()))) {
                            found.add(booking);
                        }
                    }
                }
            }
        }
        Intent intent = new Intent(this, OrderOverViewSearchBookingListingActivity.class);
        // putExtra takes the ArrayList as a Serializable. The screen opens even when nothing was
        // found, with an empty list.
        intent.putExtra("bookingList", found);
        startActivity(intent);
    }

    @Override
    public void onCodeRetrieved(String code) {
        // The scanner is hidden first, so a null code just closes it without searching.
        binding.mainContainer.setVisibility(View.GONE);
        if (code != null) {
            binding.edSearch.setText(code);
            search(code.trim());
        }
    }

    @Override
    public void onTodayBookingAdded(BookingOverviewListDataModel booking) {
        // The list of orders is unchanged, and rebinding updates the booking counts and names that
        // each row computes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTodayBookingChanged(BookingOverviewListDataModel booking) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTodayBookingRemoved(BookingOverviewListDataModel booking) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreviousBookingAdded(BookingOverviewListDataModel booking) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreviousBookingChanged(BookingOverviewListDataModel booking) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreviousBookingRemoved(BookingOverviewListDataModel booking) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTodayOrderAdded(OrderOverviewDataModel order) {
        // Events for either day rebuild the list, even when the other tab is the one shown.
        prepareOrderList();
    }

    @Override
    public void onTodayOrderChanged(OrderOverviewDataModel order) {
        prepareOrderList();
    }

    @Override
    public void onTodayOrderRemoved(OrderOverviewDataModel order) {
        prepareOrderList();
    }

    @Override
    public void onPreviousOrderAdded(OrderOverviewDataModel order) {
        prepareOrderList();
    }

    @Override
    public void onPreviousOrderChanged(OrderOverviewDataModel order) {
        prepareOrderList();
    }

    @Override
    public void onPreviousOrderRemoved(OrderOverviewDataModel order) {
        prepareOrderList();
    }

    @Override
    public void onAppOffline(View view) {
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_overview_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            OrderOverviewDataModel order = orders.get(position);
            holder.tvVisitorGroupNumber.setText(order.getOrderId());
            // Sums this order's bookings across every cashier for the selected day. For example,
            // two bookings under cashier 5 and one under cashier 7 show 3. The name is the last
            // non-null booking name met in HashMap order, so with several bookings it may be any
            // one of them.
            int bookings = 0;
            String name = "";
            for (HashMap<String, HashMap<String, BookingOverviewListDataModel>> cashierBookings : bookingsOfDay(selectedDay).values()) {
                if (cashierBookings.containsKey(order.getOrderId())) {
                    bookings += cashierBookings.get(order.getOrderId()).size();
                    for (BookingOverviewListDataModel booking : cashierBookings.get(order.getOrderId()).values()) {
                        if (booking.getBooking_name() != null) {
                            name = booking.getBooking_name();
                        }
                    }
                }
            }
            holder.tvTicketTitle.setText(name);
            // The count is passed as a long to fill the format argument of the string resource.
            holder.tvData.setText(getString(R.string.bookings_tickets_count, (long) bookings));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvVisitorGroupNumber, tvTicketTitle, tvData;

            ViewHolder(View view) {
                super(view);
                tvVisitorGroupNumber = view.findViewById(R.id.tvVisitorGroupNumber);
                tvTicketTitle = view.findViewById(R.id.tvTicketTitle);
                tvData = view.findViewById(R.id.tvData);
                view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is NO_POSITION while the item is being removed or a layout
                        // is pending, and orders.get would fail with it.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Intent intent = new Intent(OrderOverViewListingActivity.this, OrderOverViewBookingListingActivity.class);
                        intent.putExtra("orderID", orders.get(getAdapterPosition()).getOrderId());
                        intent.putExtra("selectedDay", selectedDay);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
