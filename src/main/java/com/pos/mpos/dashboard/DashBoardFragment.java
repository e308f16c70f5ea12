/*
 * Shows the cashier's home screen in one of three layouts picked from the logged-in user: a
 * host-app layout with two floating buttons, a graph layout with a tab bar, sales and commission
 * totals and a bar chart, or a plain list backed by DashBoardAdapter. onCreateView inflates the
 * layout and an init method binds its views and calls setOptions, which builds the tabs or list
 * entries from the cashier settings, the own supplier id and the POS point stored in Prefs.
 * onResume refreshes these and then calls refreshFragment, which swaps the layout through
 * setViewLayout when the dashboard type no longer matches isGraphSelected. Tapping a tab goes
 * through perFormPaymentAction, which opens the scanner, shop, cancel or order screens.
 */
package com.pos.mpos.dashboard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.scanner.CancelBookingScanner;
import com.pos.mpos.common.MyValueFormatter;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.hostapp.activities.HostAppActivity;
import com.pos.mpos.orderoverview.activities.OrderOverViewListingActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerSelectUserActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.TabModel;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.CustomFloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class DashBoardFragment extends Fragment {

    /**
     * Tag values stored in TabModel entries and set as tab tags; perFormPaymentAction reads them
     * back. The list layout uses DASHBOARD_SCAN_TICKETS for scanning, while graph tabs use
     * DASHBOARD_SCAN.
     */
    static final int DASHBOARD_SCAN_TICKETS = 1;
    static final int DASHBOARD_SHOP = 2;
    static final int DASHBOARD_SEE_BOOKINGS = 3;
    static final int DASHBOARD_SCAN = 5;
    static final int ALERT_DIALOG_CANCEL = 4;
    /**
     * Tag of the Dashboard tab; perFormPaymentAction has no case for it, so selecting that tab
     * opens nothing.
     */
    static final int DASHBOARD = 6;

    /**
     * Created only by initViewForNormalDashBoard, so it stays null in the graph and host-app
     * layouts; onResume and notifyCancellable check for null before using it.
     */
    public DashBoardAdapter dashBoardAdapter;
    ArrayList<TabModel> dashBoardArrayList;
    RecyclerView dashBoardItems;
    /**
     * Access to {@link SuperActivity}.
     */
    SuperActivity superActivity;
    private TabLayout tabLayout;
    private TextView tvSales, tvCommission, tvSalesCurrency, tvCommissionCurrency;
    private BarChart barChart;
    private RecyclerView rvCommission;
    /**
     * Records which layout is inflated right now; refreshFragment compares it with the current
     * dashboard type to decide whether the layout must be swapped.
     */
    private boolean isGraphSelected = false;
    /**
     * Set in onCreateView and replaced by setViewLayout; the init methods look up their views
     * inside whichever view it holds.
     */
    private View rootView;
    /**
     * Indexes that choose a case in addTabInTabLayout; they are separate from the tag values
     * above.
     */
    private final static int TAB_DASH = 0;
    private final static int TAB_SCAN_TICKET = 1;
    private final static int TAB_ORDERS = 2;
    private final static int TAB_SHOP = 3;
    private final static int TAB_CANCEL = 4;
    /**
     * Shift sales total loaded by showBarData; setCommissionAdapter reads it, so it must be loaded
     * before the commission is worked out.
     */
    private double totalAmount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host-app check comes first; the graph layout needs every object in the
        // user-to-settings chain to be non-null with dashboard type GRAPH_DASHBOARD, and any other
        // case falls back to the list layout.
        if (AppUtil.isHostApp()) {
            rootView = inflater.inflate(R.layout.host_app_fragment_dashboard, container, false);
            setHostAppListeners(rootView);
        } else if (UserManager.getUser() != null
                && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getDistributorSettings() != null
                && UserManager.getUser().getDistributorData().getDistributorSettings().getDashboard_type() == Distributor.DistributorSettings.GRAPH_DASHBOARD) {
            isGraphSelected = true;
            rootView = inflater.inflate(R.layout.fragment_dashboard_with_graph, container, false);
            initViewForGraphDashBoard(rootView);
        } else {
            isGraphSelected = false;
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
            initViewForNormalDashBoard(rootView);
        }

        return rootView;
    }

    /**
     * The cast throws ClassCastException if the host activity is not a SuperActivity, and
     * superActivity must be set before the host-app buttons are used.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        superActivity = (SuperActivity) context;
    }

    /**
     * From API 23 the framework calls onAttach(Context), which already sets the field, so this
     * only assigns it on older versions, where only this overload is called.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            superActivity = (SuperActivity) activity;
        }
    }

    /**
     * setViewLayout also calls this for the graph and list layouts; the early return stops it from
     * looking for floating buttons those layouts do not contain.
     */
    private void setHostAppListeners(View view) {
        if (!AppUtil.isHostApp()) return;
        ((CustomFloatingActionButton) view.findViewById(R.id.fabSearch)).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt(HostAppActivity.Companion.getTAG_TYPE(), HostAppActivity.Companion.getTAG_SEARCH());
            superActivity.switchToNewActivity(getActivity(), HostAppActivity.class, bundle, false);
        });
        ((CustomFloatingActionButton) view.findViewById(R.id.fabScan)).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt(HostAppActivity.Companion.getTAG_TYPE(), HostAppActivity.Companion.getTAG_SCANNER());
            superActivity.switchToNewActivity(getActivity(), HostAppActivity.class, bundle, false);
        });
    }

    /**
     * Uses the same dashboard-type test as onCreateView to send the user to the tab builder or the
     * list builder; it does nothing in the host app.
     */
    public void setOptions(User user) {
        if (!AppUtil.isHostApp()) {
            if (UserManager.getUser() != null
                    && UserManager.getUser().getDistributorData() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings().getDashboard_type() == Distributor.DistributorSettings.GRAPH_DASHBOARD) {
                setDataForGraphDashBoard(user);
            } else {
                setDataForNormalDashBoard(user);
            }
        }
    }

    private void initViewForGraphDashBoard(View view) {
        tvSales = view.findViewById(R.id.tvSales);
        tvCommission = view.findViewById(R.id.tvCommission);
        tvSalesCurrency = view.findViewById(R.id.tvSalesCurrency);
        tvCommissionCurrency = view.findViewById(R.id.tvCommissionCurrency);
        tabLayout = view.findViewById(R.id.tabLayout);
        rvCommission = view.findViewById(R.id.rvCommission);
        // Commission targets scroll sideways in one row.
        rvCommission.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        setCurrency();
        barChart = view.findViewById(R.id.barchart);
        if (UserManager.getUser() != null) {
            setOptions(UserManager.getUser());
        }
    }

    /**
     * Both currency labels get the distributor's currency but are then hidden.
     */
    private void setCurrency() {
        tvSalesCurrency.setText(LocaleUtil.getDistributorCurrencyCodeOrSymbol());
        tvCommissionCurrency.setText(LocaleUtil.getDistributorCurrencyCodeOrSymbol());
        tvCommissionCurrency.setVisibility(View.GONE);
        tvSalesCurrency.setVisibility(View.GONE);
    }

    /**
     * Builds a new list and adapter on every call; the adapter holds the same list instance that
     * setDataForNormalDashBoard later clears and refills.
     */
    private void initViewForNormalDashBoard(View view) {
        dashBoardArrayList = new ArrayList<TabModel>();
        dashBoardAdapter = new DashBoardAdapter(dashBoardArrayList, getActivity());
        dashBoardItems = (RecyclerView) view.findViewById(R.id.dashBoardItems);
        dashBoardItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        dashBoardItems.setHasFixedSize(false);
        dashBoardItems.setAdapter(dashBoardAdapter);
        if (UserManager.getUser() != null) {
            setOptions(UserManager.getUser());
        }
    }

    private void setDataForGraphDashBoard(User user) {
        Resources res = getActivity().getResources();
        // Removing old listeners and tabs first keeps repeated calls from onResume,
        // notifyCancellable and refreshFragment from adding duplicate tabs or stacking listeners.
        if (tabLayout != null) {
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.removeAllTabs();
        }
        if (tabLayout == null) return;

        // The Dashboard tab is always first; the other tabs follow in the order Scan, Shop,
        // Cancel, Orders, each only if allowed.
        addTabInTabLayout(TAB_DASH);

        // Assumes getDistributorData() is non-null, as setOptions and onResume check. Without
        // cashier settings, checkAllowCancellationUponScan always returns false, so in this branch
        // the Cancel tab is never added.
        if (UserManager.getUser().getDistributorData().getCashierSetting() == null) {
            if (user != null && user.getDistributorSettings() != null &&
                    user.getDistributorSettings().getOwn_supplier_id() != 0) {
                addTabInTabLayout(TAB_SCAN_TICKET);
            }
            addTabInTabLayout(TAB_SHOP);
            if (checkAllowCancellationUponScan()) {
                addTabInTabLayout(TAB_CANCEL);
            }
            addTabInTabLayout(TAB_ORDERS);
        } else {
            if (user != null && user.getDistributorSettings() != null &&
                    user.getDistributorSettings().getOwn_supplier_id() != 0) {
                int allow_redeem_orders = UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_orders();
                // Only the value 1 enables the option; 0 or any other value leaves the tab out.
                if (allow_redeem_orders != 0 && allow_redeem_orders == 1) {
                    if (checkAllowRedemOptionAsPerLocation()) addTabInTabLayout(TAB_SCAN_TICKET);
                }
            }
            int allow_sell_tickets = UserManager.getUser().getDistributorData().getCashierSetting().getAllow_sell_tickets();
            if (allow_sell_tickets != 0 && allow_sell_tickets == 1) {
                addTabInTabLayout(TAB_SHOP);
            }
            if (checkAllowCancellationUponScan()) {
                addTabInTabLayout(TAB_CANCEL);
            }
            int allow_order_overview = UserManager.getUser().getDistributorData().getCashierSetting().getAllow_order_overview();
            if (allow_order_overview != 0 && allow_order_overview == 1) {
                addTabInTabLayout(TAB_ORDERS);
            }
        }
        // The listener is added after every tab is in place, so selecting the first tab while
        // building does not call perFormPaymentAction.
        tabLayoutListener();
    }

    /**
     * Does nothing unless the graph views are bound, which barChart being non-null shows; tvSales
     * and the commission views come from that same layout.
     */
    public void showBarData() {
        if (AppUtil.isHostApp()) return;
        if (barChart == null) return;
        totalAmount = CashierShiftReport.calculateAmount();

        // Errors while drawing are caught so the commission and sales figures below are still
        // updated.
        try {
            drawBarChart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCommissionAdapter();
        tvSales.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalAmount)));
    }

    /**
     * Assumes UserManager.getUser() is non-null. If the first target is flagged as tiered, the
     * total is split across tiers; otherwise the whole total earns the rate of the single bracket
     * it falls in.
     */
    public void setCommissionAdapter() {
        if (AppUtil.isHostApp()) return;
        if (UserManager.getUser().getCommissionTargets() != null
                && UserManager.getUser().getCommissionTargets().size() > 0 && rvCommission != null) {
            TargetAdapter adapter = new TargetAdapter(getActivity(), UserManager.getUser().getCommissionTargets(), this.totalAmount);
            rvCommission.setAdapter(adapter);
            rvCommission.setVisibility(View.VISIBLE);
            if (UserManager.getUser().getCommissionTargets() != null && UserManager.getUser().getCommissionTargets().size() > 0 && UserManager.getUser().getCommissionTargets().get(0).isIs_tier_commission()) {
                double earnaedCommission = calculateTierCommissions(UserManager.getUser().getCommissionTargets(), totalAmount);
                tvCommission.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(earnaedCommission)));
            } else {
                // Flat mode example: targets 0–1000 at 5% and 1001–5000 at 10% with total 2000
                // fall in the second bracket, giving 2000 × 10 / 100 = 200.
                boolean match = false;
                for (int s = 0; s < UserManager.getUser().getCommissionTargets().size(); s++) {
                    if (totalAmount >= UserManager.getUser().getCommissionTargets().get(s).getMin_amount()
                            && totalAmount <= UserManager.getUser().getCommissionTargets().get(s).getMax_amount()) {
                        double commission = UserManager.getUser().getCommissionTargets().get(s).getCommission();
                        double totalCommission = totalAmount * commission / 100;
                        tvCommission.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalCommission)));
                        match = true;
                        break;
                    }
                }
                // With no matching bracket, a total at or above the last target's max earns the
                // last target's rate; a total in a gap, such as 1000.5 with the targets above,
                // shows 0. This treats the last entry as the highest bracket.
                if (!match) {
                    if (totalAmount >= UserManager.getUser().getCommissionTargets().get(UserManager.getUser().getCommissionTargets().size() - 1).getMax_amount()) {
                        double commission = UserManager.getUser().getCommissionTargets().get(UserManager.getUser().getCommissionTargets().size() - 1).getCommission();
                        double totalCommission = totalAmount * commission / 100;
                        tvCommission.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalCommission)));
                    } else {
                        tvCommission.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0.0)));
                    }
                }
            }
        } else {
            // Without targets the list is hidden and commission shows 0; in the list layout
            // rvCommission is null and nothing changes.
            if (rvCommission != null) {
                rvCommission.setVisibility(View.GONE);
                tvCommission.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0.0)));
            }
        }
    }

    /**
     * Walks the tiers in list order. Each tier except the last takes its width out of the
     * remaining amount at its own rate, and the last tier takes whatever remains. Example: 0–1000
     * at 5%, 1001–5000 at 10%, last at 15%, total 7000: 1000 gives 50, then 4000 gives 400, then
     * the remaining 2000 gives 300, for 750. The parameter hides the field, so only the local copy
     * shrinks.
     */
    private double calculateTierCommissions(List<TargetDataModal> commissionTargets, double totalAmount) {
        double totalCommission = 0;
        // A zero or negative total returns 0 before any tier is looked at.
        if (totalAmount <= 0) return 0;
        for (int s = 0; s < commissionTargets.size(); s++) {
            TargetDataModal target = commissionTargets.get(s);
            if (s == commissionTargets.size() - 1) {
                totalCommission = totalCommission + (totalAmount * target.getCommission() / 100);
                return totalCommission;
            } else {
                if (totalAmount >= target.getMin_amount()) {
                    // Tier width is max − min for an even min and max − min + 1 for an odd min;
                    // e.g. min 0, max 1000 gives 1000, and min 1001, max 5000 gives 4000.
                    double tierAmount = target.getMin_amount() % 2 == 0 ? (target.getMax_amount() - target.getMin_amount()) : (target.getMax_amount() - (target.getMin_amount() - 1));
                    // If the tier is wider than what remains, all of the remainder is charged at
                    // this tier's rate and the walk stops.
                    if (tierAmount > totalAmount) {
                        return totalCommission + totalAmount * target.getCommission() / 100;
                    }
                    totalAmount = totalAmount - tierAmount;
                    totalCommission += tierAmount * target.getCommission() / 100;
                } else {
                    // A remainder below this tier's min is still charged at this tier's rate, not
                    // the previous one.
                    return totalCommission + totalAmount * target.getCommission() / 100;
                }
            }
        }
        return totalCommission;
    }

    /**
     * Each index builds one tab with text, icon and the tag perFormPaymentAction reads; an unknown
     * index adds nothing. Callers must ensure tabLayout is non-null.
     */
    private void addTabInTabLayout(int index) {
        TabLayout.Tab tab;
        Drawable drawable;
        switch (index) {
            case TAB_DASH:
                tab = tabLayout.newTab();
                tab.setText(getString(R.string.dashboard));
                drawable = getActivity().getResources().getDrawable(R.drawable.ic_vector_dashboard_white);
                // Only the Dashboard icon is tinted white when it is made; the other icons are
                // tinted later by the select and unselect callbacks.
                drawable.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                tab.setIcon(drawable);
                tab.setTag(DASHBOARD);
                tab.select();
                tabLayout.addTab(tab);
                break;
            case TAB_SCAN_TICKET:
                tab = tabLayout.newTab();
                tab.setText(getString(R.string.dashboard_scan));
                tab.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_vector_activate_scan_holo_light));
                tab.setTag(DASHBOARD_SCAN);
                tabLayout.addTab(tab);
                break;
            case TAB_CANCEL:
                tab = tabLayout.newTab();
                tab.setText(getString(R.string.alert_dialog_cancel));
                tab.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_vector_dashboard_cancel));
                tab.setTag(ALERT_DIALOG_CANCEL);
                tabLayout.addTab(tab);
                break;
            case TAB_ORDERS:
                tab = tabLayout.newTab();
                tab.setText(getString(R.string.dashboard_see_bookings_title));
                tab.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_vector_dashboard_orders));
                tab.setTag(DASHBOARD_SEE_BOOKINGS);
                tabLayout.addTab(tab);
                break;
            case TAB_SHOP:
                tab = tabLayout.newTab();
                tab.setText(getString(R.string.dashboard_shop_title));
                tab.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_vector_ticket_holo_light));
                tab.setTag(DASHBOARD_SHOP);
                tabLayout.addTab(tab);
                break;
            default:
        }
    }

    /**
     * Clears and refills the same list the adapter holds instead of replacing it. Assumes
     * UserManager.getUser() is non-null. Cancellation is not added as an entry; notifyCancellable
     * passes that flag to the adapter instead.
     */
    private void setDataForNormalDashBoard(User user) {
        Resources res = getActivity().getResources();
        if (dashBoardArrayList != null) dashBoardArrayList.clear();
        else dashBoardArrayList = new ArrayList<TabModel>();

        // With no distributor data or no cashier settings, Shop and bookings are always listed and
        // scanning only needs a non-zero own supplier id.
        if (UserManager.getUser().getDistributorData() == null
                || UserManager.getUser().getDistributorData().getCashierSetting() == null) {
            if (user != null && user.getDistributorSettings() != null &&
                    user.getDistributorSettings().getOwn_supplier_id() != 0) {
                dashBoardArrayList.add(new TabModel(DASHBOARD_SCAN_TICKETS, res.getString(R.string.dashboard_scan_tickets_title)));
            }

            dashBoardArrayList.add(new TabModel(DASHBOARD_SHOP, res.getString(R.string.dashboard_shop_title)));
            dashBoardArrayList.add(new TabModel(DASHBOARD_SEE_BOOKINGS, res.getString(R.string.dashboard_see_bookings_title)));
        } else {
            if (user != null && user.getDistributorSettings() != null &&
                    user.getDistributorSettings().getOwn_supplier_id() != 0) {
                int allow_redeem_orders = UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_orders();
                // As in the graph tabs, only the value 1 turns each option on, and scanning also
                // needs the stored POS point in the redeem list.
                if (allow_redeem_orders != 0 && allow_redeem_orders == 1) {
                    if (checkAllowRedemOptionAsPerLocation())
                        dashBoardArrayList.add(new TabModel(DASHBOARD_SCAN_TICKETS, res.getString(R.string.dashboard_scan_tickets_title)));
                }
            }
            int allow_sell_tickets = UserManager.getUser().getDistributorData().getCashierSetting().getAllow_sell_tickets();
            if (allow_sell_tickets != 0 && allow_sell_tickets == 1) {
                dashBoardArrayList.add(new TabModel(DASHBOARD_SHOP, res.getString(R.string.dashboard_shop_title)));
            }
            int allow_order_overview = UserManager.getUser().getDistributorData().getCashierSetting().getAllow_order_overview();
            if (allow_order_overview != 0 && allow_order_overview == 1) {
                dashBoardArrayList.add(new TabModel(DASHBOARD_SEE_BOOKINGS, res.getString(R.string.dashboard_see_bookings_title)));
            }
        }
        notifyCancellable();
    }

    /**
     * Graph mode rebuilds the tabs so POS point or permission changes appear; list mode only
     * updates the cancel flag. refreshFragment then runs the matching init again, which rebuilds
     * the options once more.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!AppUtil.isHostApp()) {
            if (UserManager.getUser() != null
                    && UserManager.getUser().getDistributorData() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings().getDashboard_type() == Distributor.DistributorSettings.GRAPH_DASHBOARD) {
                setDataForGraphDashBoard(UserManager.getUser());
            } else {
                if (dashBoardAdapter != null) {
                    notifyCancellable();
                }
            }
        }
        refreshFragment();
    }

    /**
     * In graph mode cancellation is a tab, so the whole tab bar is rebuilt; in list mode the flag
     * goes to the adapter.
     */
    public void notifyCancellable() {
        if (!AppUtil.isHostApp()) {
            if (UserManager.getUser() != null
                    && UserManager.getUser().getDistributorData() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings().getDashboard_type() == Distributor.DistributorSettings.GRAPH_DASHBOARD) {
                setDataForGraphDashBoard(UserManager.getUser());
            } else {
                if (dashBoardAdapter != null)
                    dashBoardAdapter.setCancelAvailable(checkAllowCancellationUponScan());
            }
        }
    }

    /**
     * Reads the selected POS point from Prefs and checks its allow_cancellation_upon_scan entries
     * for the cashier's user role. The loop does not stop at a match, so the last matching entry
     * decides: entries role 2 allowed, then role 2 denied, give false. Without a stored point,
     * user, distributor data or cashier settings it returns false.
     */
    private boolean checkAllowCancellationUponScan() {
        SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            boolean isAllowCancellation = false;
            for (int y = 0; y < selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().size(); y++) {
                if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(y).getUser_role()) {
                    // An entry allows cancellation only when its value equals
                    // LoginPrioDataModal.TAG_SUCCESS.
                    if (selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(y).getAllow_cancellation() == LoginPrioDataModal.TAG_SUCCESS)
                        isAllowCancellation = true;
                    else isAllowCancellation = false;
                }
            }
            return isAllowCancellation;
        }
        return false;
    }

    /**
     * True only when the stored POS point's id is in the cashier's allow_redeem_on_location list;
     * a missing point, null settings or a null or empty list give false.
     */
    private boolean checkAllowRedemOptionAsPerLocation() {
        SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getCashierSetting() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_on_location() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_on_location().size() > 0
                && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_on_location().contains(selectedPosPoint.getPosPointSettings().getPos_point_id()))
            return true;
        else
            return false;
    }

    /**
     * Called from onResume. The host app always gets its layout inflated again. Otherwise the
     * layout is swapped only when the dashboard type has changed since it was inflated, and in
     * every case the init method runs again so tabs or list entries reflect the current user.
     * Graph mode also reloads the totals and chart.
     */
    public void refreshFragment() {
        if (AppUtil.isHostApp()) { // for host app
            setViewLayout(R.layout.host_app_fragment_dashboard);
        } else {
            if (UserManager.getUser() != null
                    && UserManager.getUser().getDistributorData() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings().getDashboard_type() == Distributor.DistributorSettings.GRAPH_DASHBOARD) {
                if (!isGraphSelected) {
                    isGraphSelected = true;
                    setViewLayout(R.layout.fragment_dashboard_with_graph);
                    initViewForGraphDashBoard(rootView);
                    showBarData();
                } else {
                    initViewForGraphDashBoard(rootView);
                    showBarData();
                }
            } else {
                if (isGraphSelected) {
                    isGraphSelected = false;
                    setViewLayout(R.layout.fragment_dashboard);
                    initViewForNormalDashBoard(rootView);
                } else {
                    initViewForNormalDashBoard(rootView);
                }
            }
        }

    }

    /**
     * Inflated with no parent, so the layout params are set here to fill the space with weight 1.
     * getView() still returns the view from onCreateView, so the new layout becomes that view's
     * only child; the cast needs that root to be a ViewGroup, and getView() is null before
     * onCreateView has run.
     */
    private void setViewLayout(int layout_id) {
        rootView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout_id, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        );
        rootView.setLayoutParams(params);
        ViewGroup vg = (ViewGroup) getView();
        vg.removeAllViews();
        vg.addView(rootView);
        // Reconnects the floating buttons in the new host-app views; for other layouts the call
        // returns at once.
        setHostAppListeners(rootView);
    }

    /**
     * Selecting a tab runs its action and tints its icon white, unselecting tints it grey, and
     * reselecting runs the action again so tapping the current tab reopens its screen. Every tab
     * built by addTabInTabLayout has an icon, which getIcon() relies on.
     */
    private void tabLayoutListener() {
        // On select tab
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    perFormPaymentAction(tab);
                    tab.getIcon().setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.getIcon().setColorFilter(getActivity().getResources().getColor(R.color.grey_600), PorterDuff.Mode.SRC_IN);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    perFormPaymentAction(tab);
                }
            });
        }
    }

    /**
     * The tag is cast to int, so every tab must carry a tag; the Dashboard tag and unknown tags do
     * nothing.
     */
    private void perFormPaymentAction(TabLayout.Tab tab) {

        switch ((int) tab.getTag()) {
            case DASHBOARD_SEE_BOOKINGS:
                Intent intent = null;
                // The order overview type decides whether the order listing or the booking listing
                // opens.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW)
                    intent = new Intent(getActivity(), OrderOverViewListingActivity.class);
                else
                    intent = new Intent(getActivity(), BookingOverViewListingActivity.class);
                startActivity(intent);
                break;
            case DASHBOARD_SCAN:
                // Scanning needs connectivity; offline it only shows a toast. A user without a
                // supplier cashier is first sent to pick a user, otherwise the scanner opens
                // directly.
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    if (UserManager.getUser().getSupplierCashier() == null) {
                        Intent intent2 = new Intent(getActivity(), PrioScannerSelectUserActivity.class);
                        getActivity().startActivity(intent2);
                    } else {
                        Intent intent3 = new Intent(getActivity(), PrioScanner.class);
                        getActivity().startActivity(intent3);
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case ALERT_DIALOG_CANCEL:
                startActivity(new Intent(getActivity(), CancelBookingScanner.class));
                break;

            case DASHBOARD_SHOP:
                // A suspended account, with suspend_account equal to 1, only gets a blocking
                // message and the shop does not open.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null &&
                        UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null &&
                        UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.alert_dialog_suspend_message))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else if (OrderHandler.checkDistributorAmountExceed(false, getActivity(), 0)) {
                    // Going over the distributor limit only warns: the shop opens after OK, and
                    // the dialog cannot be cancelled, so OK is the only way out.
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.limit_exceeded_distributor)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PrioScannerFragment.VoucherException.clearExceptionData();
                            Intent intent = new Intent(getActivity(), SellTicketActivity.class);
                            intent.putExtra("startActivatePass", false);
                            startActivity(intent);
                        }
                    }).show();
                } else {
                    // Voucher exception data is cleared before each entry into the shop, in this
                    // path and in the one after the limit warning.
                    PrioScannerFragment.VoucherException.clearExceptionData();
                    Intent sellIntent = new Intent(getActivity(), SellTicketActivity.class);
                    sellIntent.putExtra("startActivatePass", false);
                    startActivity(sellIntent);
                }
                break;

            default:

        }
    }

    /**
     * Each hours-management entry becomes one bar at x index i with its commission as the height,
     * labeled by its min amount cut to an int. Example: entries (min 9, commission 120) and (min
     * 10, commission 80) give bars at 0 and 1 of height 120 and 80, labeled "9" and "10". A null
     * or empty list returns before the chart is touched, so earlier data stays shown.
     */
    private void drawBarChart() {
        final List<BarEntry> bars = new ArrayList<>();
        if (CashierShiftReport.getHoursManagement() == null || CashierShiftReport.getHoursManagement().size() <= 0)
            return;
        // The formatter below reads this copy, so its labels follow the entries the bars were
        // built from.
        final ArrayList<TargetDataModal> finalsAllLines = new ArrayList<>();
        finalsAllLines.addAll(CashierShiftReport.getHoursManagement());
        for (int i = 0; i < finalsAllLines.size(); i++) {
            bars.add(new BarEntry(i, (float) finalsAllLines.get(i).getCommission()));
        }

        BarDataSet barDataSet = new BarDataSet(bars, "");
        int colors[] = {R.color.colorPrimary};
        // The entries are color resource ids, which setColors resolves through the activity
        // context.
        barDataSet.setColors(colors, getActivity());

        BarData theData = new BarData(barDataSet);
        theData.setBarWidth(0.9f);
        theData.setValueTextSize(7f);
        theData.setDrawValues(true);
        theData.setValueFormatter(new MyValueFormatter());

        barChart.setData(theData);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawValueAboveBar(true);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setHighlightPerDragEnabled(false);
        // At most 12 bars fit on screen; horizontal drag is on and scaling is off, so the rest are
        // reached by scrolling.
        barChart.setVisibleXRangeMaximum(12);
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        // Capping the Y scale at 1 stops vertical zoom.
        barChart.getViewPortHandler().setMaximumScaleY(1f);
        barChart.setDragXEnabled(true);
        barChart.setScaleEnabled(false);
        barChart.getAxisLeft();

        XAxis xAxis = barChart.getXAxis();
        // Granularity 1 keeps labels on whole-number indexes, matching the bar positions.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // An index past the entries, which the axis can ask for at its edges, is labeled
                // "X" instead of throwing.
                if (((int) value < finalsAllLines.size())) {
                    return String.valueOf((int) (finalsAllLines.get((int) value).getMin_amount()));
                } else {
                    return "X";
                }
            }
        });

        // Redraws the chart with the new data and settings.
        barChart.invalidate();
    }

}
