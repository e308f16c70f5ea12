/*
 * Shows the logged-in cashier's end-of-shift report in a full-screen dialog, with a sales tab and,
 * for supplier cashiers, a scan tab, and lets the user log out, print or email the report.
 * posPointsDialog builds the dialog, binds the views, fills the header and sends the first
 * request; ApiHandler then answers through the ShiftDetailsCallBack methods, which store the
 * response and refresh the list, totals, empty view, load-more row and action buttons. The flag
 * isSaleTabSelected decides which request is built and which branch every refresh method takes.
 * The scan page counter goes up on load more and back down when a page fails or comes back empty.
 * Print and email first copy the stored responses into ShiftManager and then hand off to
 * PrinterUtil or CreateEndShiftPdf.
 */
package com.pos.mpos.settings.pospoints.endbalance;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.ShiftPrintDialogFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pdf.CreateEndShiftPdf;
import com.pos.mpos.settings.pospoints.endbalance.adapter.EndBalancePosPointsAdapter;
import com.pos.mpos.settings.pospoints.endbalance.adapter.scandetails.EndBalanceTabScanTicketListAdapter;
import com.pos.mpos.settings.pospoints.endbalance.listeners.ShiftDetailsCallBack;
import com.pos.mpos.settings.pospoints.manager.ShiftManager;
import com.pos.mpos.settings.pospoints.modal.EndBalanceModal;
import com.pos.mpos.settings.pospoints.modal.EndMultiplePosPointModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click, tab, API-result and permission listener all at once, so every outcome
 * ends in this object's fields. The context passed in is cast to SuperActivity for printing, email
 * and the receipt fragment, so it is expected to be such an activity.
 */
public class EndBalanceTabDialog implements View.OnClickListener, TabLayout.OnTabSelectedListener, ShiftDetailsCallBack, CreateEndShiftPdf.PermissionCallback {
    private TextView tvRefTitle;
    /**
     * Running refund sum that calculateAmount adds to from online, offline and other-date
     * peak-hour data; it starts at zero and is only ever increased.
     */
    private double refundedAmount;
    private Context context;
    private Dialog dialog;
    ImageButton closeBtn;
    Button btnlogout;
    Button btnPrint;
    Button btnEmail;
    private LinearLayout llCashierDetails;
    private LinearLayout llRefundedAdminToggle;
    private LinearLayout llLoadMore;
    private TextView tvCashierName;
    public NestedScrollView nestedScrollView;
    private TextView tvNoDataFound;
    private TextView tvadminTime;
    private TextView tvOpenTime;
    private TextView tvcloseTime;
    private TextView tvRef;
    private TextView tvTotalAmount;
    private TextView tvRefundedAmount;
    private TextView tvRefundedAdminAmount;
    private LinearLayout llTotalToggle;
    private ImageView ivCashierPanel;
    private ImageView ivTotalPanel;
    private RecyclerView rvTicketList;
    private RecyclerView rvPricingDetails;
    /**
     * Sales totals keyed by payment type id, with one EndBalanceModal per type whose amount is the
     * sum of every matching item; calculateAmount rebuilds it from scratch each time it runs.
     */
    private HashMap<Integer, EndBalanceModal> endBalanceModalHashMap;
    /**
     * Refund totals keyed by payment type id, built alongside the sales map, so a type can appear
     * in one map and not the other.
     */
    private HashMap<Integer, EndBalanceModal> refundedModalHashMap;
    private LinearLayout llCashierToggle;
    private LinearLayout llRefundedToggle;
    private TabLayout tabLayout;
    /**
     * Last sales response. It stays null until the first success, and a null value makes
     * onTabSelected fetch again instead of reusing it.
     */
    private EndShiftModal endBalanceSalesModal;
    /**
     * Scan response. Page 1 replaces it and later pages append their tickets to its redeemed list,
     * so it holds every ticket loaded so far.
     */
    private EndShiftScanReportModal endShiftScanReportModal;
    /**
     * Sales page counter, reset to 1 when the dialog opens and increased by load more while the
     * sales tab is selected; the sales request body does not carry it.
     */
    private int PAGE_NO = 1;
    /**
     * Scan page sent as "page". It is raised before a load-more request and lowered again on
     * offline, error or empty results, so the next tap asks for the same page again.
     */
    private int PAGE__SCAN_NO = 1;
    private LinearLayout llCashierDiscount;
    private TextView tvCombiAmount;
    private TextView tvCashierAmount;
    private LinearLayout llCombiDiscount;
    /**
     * Theme colours are read once from the application context when the object is built, so later
     * theme changes do not reach an open dialog.
     */
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
    private int colorAccent = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();
    private int colorPrimaryDark = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimaryDark();
    /**
     * Running sales sum from calculateAmount; setData shows it first, but setGrandTotalAmount
     * replaces that text straight away.
     */
    private double total_Amount = 0;
    private SelectedPosPoint selectedPosPoint;

    private ProgressBarDialog progressBarDialog;
    /**
     * Starts true because the sales tab is the first one added, so the request sent from setData
     * is the sales request.
     */
    private boolean isSaleTabSelected = true;
    /**
     * Cleared at the start of each print so showShiftReceiptDialog can create at most one receipt
     * fragment per print attempt.
     */
    private ShiftPrintDialogFragment dialogFragment;

    private HashMap<Long, EndMultiplePosPointModal> modalHashMapTotal;
    private HashMap<Long, EndMultiplePosPointModal> modalHashMapRefunded;

    /**
     * Only stores the context; views and data are created in posPointsDialog, and every other
     * method depends on that having run.
     */
    public EndBalanceTabDialog(Context context) {
        this.context = context;
    }


    /**
     * The order matters: initView must run before setColors, setClickListeners and setData because
     * they all use the views it binds. The page counters are reset before the first request, and
     * the buttons start disabled until sales data arrives. Any exception is printed and the dialog
     * is then not shown.
     */
    public void posPointsDialog() {
        try {
            // The translucent theme without a title bar makes the dialog cover the screen over the
            // activity.
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
            dialog.setContentView(R.layout.dialog_end_receipt_with_tab);
            dialog.getWindow().getAttributes();
            dialog.setCancelable(true);
            // The back key closes the dialog, but a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            initView();
            setColors();
            setClickListeners();
            PAGE_NO = 1;
            PAGE__SCAN_NO = 1;
            // Print and email stay disabled until setGrandTotalAmount or setScanAdapter enables
            // them after data arrives.
            disablePrintOrEmailButton();
            setData();
            setDialogDismissListener();
            // Registers for permission results so a read/write permission answer after the email
            // flow arrives in onPermissionResult.
            if (context instanceof SuperActivity) {
                ((SuperActivity) context).setPermissionCallback(this);
            }
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until posPointsDialog has run.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Binds every view once from the dialog layout. The tab listener is attached inside addTabs
     * only after the tabs exist, and both lists are set up here so the adapters can later be
     * swapped in freely.
     */
    private void initView() {
        tvRefTitle = dialog.findViewById(R.id.tvRefTitle);
        tvNoDataFound = dialog.findViewById(com.priohub.mpos.R.id.tvNoDataFound);
        nestedScrollView = dialog.findViewById(R.id.nestedScrollView);
        tvTotalAmount = dialog.findViewById(com.priohub.mpos.R.id.tvTotalAmount);
        tvRefundedAmount = dialog.findViewById(R.id.tvRefundedAmount);
        tvRefundedAdminAmount = dialog.findViewById(R.id.tvRefundedAdminAmount);
        tvCashierName = dialog.findViewById(R.id.tvCashierName);
        tvOpenTime = dialog.findViewById(R.id.tvOpenTime);
        tvcloseTime = dialog.findViewById(R.id.tvcloseTime);
        tvRef = dialog.findViewById(R.id.tvRef);
        tvadminTime = dialog.findViewById(R.id.tvadminTime);
        tvCashierAmount = dialog.findViewById(R.id.tvCashierAmount);
        tvCombiAmount = dialog.findViewById(R.id.tvCombiAmount);
        closeBtn = dialog.findViewById(R.id.closeBtn);
        btnlogout = dialog.findViewById(R.id.btnlogout);
        btnPrint = dialog.findViewById(R.id.btnPrint);
        btnEmail = dialog.findViewById(R.id.btnEmail);
        llCombiDiscount = dialog.findViewById(R.id.llCombiDiscount);
        llCashierDiscount = dialog.findViewById(R.id.llCashierDiscount);
        llCashierDetails = dialog.findViewById(R.id.llCashierDetails);
        llCashierToggle = dialog.findViewById(R.id.llCashierToggle);
        llTotalToggle = dialog.findViewById(R.id.llTotalToggle);
        llRefundedToggle = dialog.findViewById(R.id.llRefundedToggle);
        llRefundedAdminToggle = dialog.findViewById(R.id.llRefundedAdminToggle);
        llLoadMore = dialog.findViewById(R.id.llLoadMore);
        ivCashierPanel = dialog.findViewById(R.id.ivCashierPanel);
        ivTotalPanel = dialog.findViewById(R.id.ivTotalPanel);
        // The total panel starts with the up arrow and the cashier panel with the down arrow. Both
        // are tinted white with SRC_ATOP, which replaces the drawable's own colour and keeps its
        // shape.
        Drawable panelDown = context.getResources().getDrawable(R.drawable.arrow_up);
        panelDown.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivTotalPanel.setImageDrawable(panelDown);
        Drawable panelUp = context.getResources().getDrawable(R.drawable.arrow_down);
        panelUp.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivCashierPanel.setImageDrawable(panelUp);
        tabLayout = dialog.findViewById(R.id.tabLayout);
        // TabLayout selects the first tab it is given, but the listener is attached only after the
        // tabs are added, so onTabSelected does not fire during setup; the first fetch comes from
        // setData.
        addTabs();
        rvTicketList = dialog.findViewById(R.id.rvTicketList);
        rvTicketList.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off so both lists scroll with the outer NestedScrollView instead of
        // scrolling on their own.
        rvTicketList.setNestedScrollingEnabled(false);
        rvPricingDetails = dialog.findViewById(R.id.rvPricingDetails);
        rvPricingDetails.setLayoutManager(new LinearLayoutManager(context));
        rvPricingDetails.setNestedScrollingEnabled(false);


    }

    /**
     * Applies the custom theme colours. Because these are set in code, the buttons and tab
     * indicator match the venue theme rather than the XML defaults.
     */
    private void setColors() {
        btnlogout.setBackgroundColor(colorPrimaryDark);
        btnPrint.setBackgroundColor(colorPrimaryDark);
        btnEmail.setBackgroundColor(colorPrimaryDark);
        tabLayout.setSelectedTabIndicatorColor(colorPrimary);
        // Unselected tab text is grey and the selected tab uses the primary colour.
        tabLayout.setTabTextColors(VenueApp.getAppContext().getResources().getColor(R.color.grey_600), colorPrimary);
    }

    /*
     * Add tabs to the tab layout; the scan tab is shown only for supplier cashiers
     */
    private void addTabs() {
        // Each tab's tag is its string resource id (an Integer), which onTabSelected and load more
        // compare against, so the checks do not depend on the translated tab text.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(context.getString(R.string.sales));
        tab.setTag(R.string.sales);
        tabLayout.addTab(tab);
        // The scan tab is added only when the user has a supplier cashier. Otherwise there is one
        // tab, and the scan branches can be reached only through the flag.
        if (UserManager.getUser() != null && UserManager.getUser().getSupplierCashier() != null) {
            TabLayout.Tab tabScan = tabLayout.newTab();
            tabScan.setText(context.getString(R.string.scan_activation_header));
            tabScan.setTag(R.string.scan_activation_header);
            tabLayout.addTab(tabScan);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Shows the admin refund row only for a positive amount; zero or a negative amount hides it.
     */
    private void setAdminVisorRefundedCase(double amountRefunded) {
        if (amountRefunded > 0) {
            llRefundedAdminToggle.setVisibility(View.VISIBLE);
        } else {
            llRefundedAdminToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the supervisor refund row: only an amount above zero makes it visible.
     */
    private void setSuperVisorRefundedCase(double amountRefunded) {
        if (amountRefunded > 0) {
            llRefundedToggle.setVisibility(View.VISIBLE);
        } else {
            llRefundedToggle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // getTag returns the Integer stored in addTabs, and equals compares it with the autoboxed
        // resource id.
        if (tab.getTag().equals(R.string.sales)) {
            isSaleTabSelected = true;
            llTotalToggle.setVisibility(View.VISIBLE);
            // The cashier details panel is collapsed on every tab change, so each tab opens with
            // it closed.
            hideCashierDetailDropDown();
            // On the first visit to the tab the data is fetched. On later visits the cached
            // response is rebuilt into the list, empty view, totals and load-more row without a
            // network call.
            if (endBalanceSalesModal == null) {
                callApiGetSalesAndScanData();
            } else {
                setSalesAdapter();
                showOrHideNoSalesFound();
                setGrandTotalAmount();
                hideOrShowLoadMore();
            }

        } else if (tab.getTag().equals(R.string.scan_activation_header)) {
            isSaleTabSelected = false;
            // Hides the sales-only rows (pricing list, total and both refund rows) so they cannot
            // show over scan data.
            rvPricingDetails.setVisibility(View.GONE);
            llTotalToggle.setVisibility(View.GONE);
            llRefundedToggle.setVisibility(View.GONE);
            llRefundedAdminToggle.setVisibility(View.GONE);
            hideCashierDetailDropDown();
            if (endShiftScanReportModal == null) {
                callApiGetSalesAndScanData();
            } else {
                setScanAdapter();
                showOrHideNoSalesFound();
                hideOrShowLoadMore();
            }
        }
    }

    /*
     * Hide the cashier details drop down
     */
    private void hideCashierDetailDropDown() {
        // Sets the down arrow directly and then toggles only when the details are visible;
        // toggling a hidden panel would open it instead.
        Drawable panelUp = context.getResources().getDrawable(R.drawable.arrow_down);
        panelUp.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivCashierPanel.setImageDrawable(panelUp);
        if (llCashierDetails.getVisibility() == View.VISIBLE) {
            toggleCashierDetails();
        }
    }

    /*
     Set initial shift data and load the details from the api
     */
    private void setData() {
        // Needs a saved selected POS point and a logged-in user with a cashier shift report; if
        // any of these is missing, an exception is thrown inside posPointsDialog's try block and
        // the dialog is not shown.
        selectedPosPoint = Prefs.with(context)
                .getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        tvCashierName.setText(UserManager.getUser().getDisplayName());
        tvadminTime.setText(selectedPosPoint.getPosPointSettings().getEmail_address());
        // When the point's settings ask for the opening balance, the line shows the start time
        // followed by the formatted start amount; otherwise it shows the start time alone.
        if (selectedPosPoint.getPosPointSettings().getGeneral_settings().isShow_opening_balance()) {
            String openTIme = UserManager.getUser().getCashierShiftReport().getStartShiftTime() + " " + LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(UserManager.getUser().getCashierShiftReport().getStartAmount()));
            tvOpenTime.setText(openTIme);
        } else
            tvOpenTime.setText(UserManager.getUser().getCashierShiftReport().getStartShiftTime());
        // The close time is the current time in the distributor's format, taken when the dialog
        // opens.
        tvcloseTime.setText(LocaleUtil.getCurrentDistributorTimeFormat());
        tvTotalAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(total_Amount)));
        // The dialog is not shown yet at this point, so setGrandTotalAmount takes its zero branch
        // and shows a formatted 0 until the sales response arrives.
        setGrandTotalAmount();
        callApiGetSalesAndScanData();

    }

    /**
     * Adds amounts per payment type from three sources: the current shift report's peak hours,
     * offline entries saved in prefs, and the report for another date. Each peak-hour key begins
     * with an hour, and the sign of ShiftConstants.getOriginalHours chooses how the two reports
     * split the hours. Example: with original hours positive and GMT hours 2, the boundary is 22,
     * so the current report gives hours 0 to 21 and the other-date report gives hours 22 to 23.
     * With original hours not positive and GMT hours 3, the current report gives hours 4 and up
     * and the other-date report gives hours 0 to 3.
     */
    private void calculateAmount() {
        endBalanceModalHashMap = new HashMap<>();
        refundedModalHashMap = new HashMap<>();
        //////////////================ shift report data =====================/////////
        HashMap<String, List<PaymentShiftModal>> peakhours = UserManager.getUser().getCashierShiftReport().getPeakHours();
        if (peakhours != null && peakhours.size() > 0) {
            for (Map.Entry<String, List<PaymentShiftModal>> entry : peakhours.entrySet()) {
                String key1 = entry.getKey();
                if (ShiftConstants.getOriginalHours() > 0) {
                    int hour = 24 - ShiftConstants.getGMtHours();

                    // The hour is the text before the first colon, trimmed and parsed; a key
                    // without a number there throws NumberFormatException.
                    if (Integer.parseInt(key1.split(":")[0].trim()) < hour) {
                        List<PaymentShiftModal> item = entry.getValue();
                        for (int i = 0; i < item.size(); i++) {
                            EndBalanceModal endBalanceModal;

                            // If the type is already in the map, the amount is added to the
                            // existing entry. Otherwise a new entry gets its display name from
                            // OrderHandler. The put then stores the entry under its type either
                            // way.
                            if (endBalanceModalHashMap.containsKey(item.get(i).getPaymentType())) {
                                endBalanceModal = endBalanceModalHashMap.get(item.get(i).getPaymentType());
                                endBalanceModal.setAmount(endBalanceModal.getAmount() + item.get(i).getAmount());
                            } else {
                                endBalanceModal = new EndBalanceModal();
                                endBalanceModal.setPaymentName(OrderHandler.getPayMentName(item.get(i).getPaymentType()));
                                endBalanceModal.setPaymentType(item.get(i).getPaymentType());
                                endBalanceModal.setAmount(item.get(i).getAmount());
                            }
                            endBalanceModalHashMap.put(item.get(i).getPaymentType(), endBalanceModal);
                            total_Amount += item.get(i).getAmount();
                            // Each item's refund counts both its own refunded amount and its
                            // web-end refunded amount, both in the running total and in the
                            // per-type refund map.
                            refundedAmount = refundedAmount + item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount();
                            EndBalanceModal endBalanceModal1 = new EndBalanceModal();
                            if (refundedModalHashMap.containsKey(item.get(i).getPaymentType())) {
                                endBalanceModal1 = refundedModalHashMap.get(item.get(i).getPaymentType());
                                endBalanceModal1.setAmount(endBalanceModal1.getAmount() + item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount());
                            } else {
                                endBalanceModal1 = new EndBalanceModal();
                                endBalanceModal1.setPaymentName(OrderHandler.getPayMentName(item.get(i).getPaymentType()));
                                endBalanceModal1.setPaymentType(item.get(i).getPaymentType());
                                endBalanceModal1.setAmount(item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount());
                            }
                            refundedModalHashMap.put(item.get(i).getPaymentType(), endBalanceModal1);

                        }
                    }
                } else {
                    // The other branch of the split: with original hours not positive, the current
                    // report keeps only hours strictly above the GMT hour count.
                    if (Integer.parseInt(key1.split(":")[0].trim()) > ShiftConstants.getGMtHours()) {
                        List<PaymentShiftModal> item = entry.getValue();
                        for (int i = 0; i < item.size(); i++) {
                            EndBalanceModal endBalanceModal;

                            if (endBalanceModalHashMap.containsKey(item.get(i).getPaymentType())) {
                                endBalanceModal = endBalanceModalHashMap.get(item.get(i).getPaymentType());
                                endBalanceModal.setAmount(endBalanceModal.getAmount() + item.get(i).getAmount());
                            } else {
                                endBalanceModal = new EndBalanceModal();
                                endBalanceModal.setPaymentName(OrderHandler.getPayMentName(item.get(i).getPaymentType()));
                                endBalanceModal.setPaymentType(item.get(i).getPaymentType());
                                endBalanceModal.setAmount(item.get(i).getAmount());
                            }
                            endBalanceModalHashMap.put(item.get(i).getPaymentType(), endBalanceModal);
                            total_Amount += item.get(i).getAmount();
                            refundedAmount = refundedAmount + item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount();
                            EndBalanceModal endBalanceModal1 = new EndBalanceModal();
                            if (refundedModalHashMap.containsKey(item.get(i).getPaymentType())) {
                                endBalanceModal1 = refundedModalHashMap.get(item.get(i).getPaymentType());
                                endBalanceModal1.setAmount(endBalanceModal1.getAmount() + item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount());
                            } else {
                                endBalanceModal1 = new EndBalanceModal();
                                endBalanceModal1.setPaymentName(OrderHandler.getPayMentName(item.get(i).getPaymentType()));
                                endBalanceModal1.setPaymentType(item.get(i).getPaymentType());
                                endBalanceModal1.setAmount(item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount());
                            }
                            refundedModalHashMap.put(item.get(i).getPaymentType(), endBalanceModal1);

                        }
                    }
                }

            }
        }

        //--------------------------------------------- offline data-----------------------------------------------------------------------
        PeakHoursOfflineAmountManagement peakHoursOfflineAmountManagement = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
        if (peakHoursOfflineAmountManagement != null) {
            for (int i = 0; i < peakHoursOfflineAmountManagement.getPeakHoursData().size(); i++) {
                PeakHoursOfflineAmountManagement.PeakHoursData item = peakHoursOfflineAmountManagement.getPeakHoursData().get(i);
                // Only entries whose cashier id matches the logged-in cashier (ignoring case) are
                // counted.
                if (item.getCashier_id().equalsIgnoreCase(UserManager.getUser().getCashierId())) {
                    String keyT = item.getPath();
                    // The last segment of the slash-separated path is the hour key of the entry.
                    String pathT[] = keyT.split("/");
                    keyT = pathT[pathT.length - 1];
                    EndBalanceModal endBalanceModal;
                    if (ShiftConstants.getOriginalHours() > 0) {
                        int hours = Integer.parseInt(keyT.split(":")[0].trim()) > ShiftConstants.getGMtHours() ? 24 - Integer.parseInt(keyT.split(":")[0].trim()) : Integer.parseInt(keyT.split(":")[0].trim());
                        // Unlike shift-report items, an offline entry goes to exactly one side: a
                        // refunded entry adds only to the refund map and refund sum, and any other
                        // entry adds only to the sales map and sales total.
                        if (!item.isRefunded()) {
                            // The payment type is narrowed to int so it boxes to the same Integer
                            // keys the shift-report items use, which lets online and offline
                            // amounts of one type merge.
                            if (endBalanceModalHashMap.containsKey((int) item.getPaymentType())) {
                                endBalanceModal = endBalanceModalHashMap.get((int) item.getPaymentType());
                                endBalanceModal.setAmount(endBalanceModal.getAmount() + item.getAmount());
                            } else {
                                endBalanceModal = new EndBalanceModal();
                                endBalanceModal.setPaymentName(OrderHandler.getPayMentName((int) item.getPaymentType()));
                                endBalanceModal.setPaymentType((int) item.getPaymentType());
                                endBalanceModal.setAmount(item.getAmount());
                            }
                            endBalanceModalHashMap.put((int) item.getPaymentType(), endBalanceModal);
                            total_Amount += item.getAmount();

                        } else {
                            refundedAmount = refundedAmount + item.getAmount();
                            EndBalanceModal endBalanceModal1 = new EndBalanceModal();
                            if (refundedModalHashMap.containsKey((int) item.getPaymentType())) {
                                endBalanceModal1 = refundedModalHashMap.get((int) item.getPaymentType());
                                endBalanceModal1.setAmount(endBalanceModal1.getAmount() + item.getAmount());
                            } else {
                                endBalanceModal1 = new EndBalanceModal();
                                endBalanceModal1.setPaymentName(OrderHandler.getPayMentName((int) item.getPaymentType()));
                                endBalanceModal1.setPaymentType((int) item.getPaymentType());
                                endBalanceModal1.setAmount(item.getAmount());
                            }
                            refundedModalHashMap.put((int) item.getPaymentType(), endBalanceModal1);
                        }
                    } else if (!item.isRefunded()) {
                        if (endBalanceModalHashMap.containsKey((int) item.getPaymentType())) {
                            endBalanceModal = endBalanceModalHashMap.get((int) item.getPaymentType());
                            endBalanceModal.setAmount(endBalanceModal.getAmount() + item.getAmount());
                        } else {
                            endBalanceModal = new EndBalanceModal();
                            endBalanceModal.setPaymentName(OrderHandler.getPayMentName((int) item.getPaymentType()));
                            endBalanceModal.setPaymentType((int) item.getPaymentType());
                            endBalanceModal.setAmount(item.getAmount());
                        }
                        endBalanceModalHashMap.put((int) item.getPaymentType(), endBalanceModal);
                        total_Amount += item.getAmount();
                    } else {
                        refundedAmount = refundedAmount + item.getAmount();
                        EndBalanceModal endBalanceModal1 = new EndBalanceModal();
                        if (refundedModalHashMap.containsKey((int) item.getPaymentType())) {
                            endBalanceModal1 = refundedModalHashMap.get((int) item.getPaymentType());
                            endBalanceModal1.setAmount(endBalanceModal1.getAmount() + item.getAmount());
                        } else {
                            endBalanceModal1 = new EndBalanceModal();
                            endBalanceModal1.setPaymentName(OrderHandler.getPayMentName((int) item.getPaymentType()));
                            endBalanceModal1.setPaymentType((int) item.getPaymentType());
                            endBalanceModal1.setAmount(item.getAmount());
                        }
                        refundedModalHashMap.put((int) item.getPaymentType(), endBalanceModal1);
                    }
                }
            }


        }
        //-----------------------------------------other date data-----------------------------------------------------
        if (UserManager.getUser().getOtherDateCashierShiftReport() != null) {
            HashMap<String, List<PaymentShiftModal>> peakhours2 = UserManager.getUser().getOtherDateCashierShiftReport().getPeakHours();
            if (peakhours2 != null && peakhours2.size() > 0) {
                for (Map.Entry<String, List<PaymentShiftModal>> entry : peakhours2.entrySet()) {
                    String key1 = entry.getKey();
                    if (ShiftConstants.getOriginalHours() > 0) {
                        int hour = 24 - ShiftConstants.getGMtHours();
                        // Uses >= boundary, the exact complement of the < boundary above, so each
                        // hour comes from one report only.
                        if (Integer.parseInt(key1.split(":")[0].trim()) >= hour) {
                            List<PaymentShiftModal> item = entry.getValue();
                            for (int i = 0; i < item.size(); i++) {
                                EndBalanceModal endBalanceModal;

                                if (endBalanceModalHashMap.containsKey(item.get(i).getPaymentType())) {
                                    endBalanceModal = endBalanceModalHashMap.get(item.get(i).getPaymentType());
                                    endBalanceModal.setAmount(endBalanceModal.getAmount() + item.get(i).getAmount());
                                } else {
                                    endBalanceModal = new EndBalanceModal();
                                    endBalanceModal.setPaymentName(OrderHandler.getPayMentName(item.get(i).getPaymentType()));
                                    endBalanceModal.setPaymentType(item.get(i).getPaymentType());
                                    endBalanceModal.setAmount(item.get(i).getAmount());
                                }
                                endBalanceModalHashMap.put(item.get(i).getPaymentType(), endBalanceModal);
                                total_Amount += item.get(i).getAmount();
                                refundedAmount = refundedAmount + item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount();
                                EndBalanceModal endBalanceModal1 = new EndBalanceModal();
                                if (refundedModalHashMap.containsKey(item.get(i).getPaymentType())) {
                                    endBalanceModal1 = refundedModalHashMap.get(item.get(i).getPaymentType());
                                    endBalanceModal1.setAmount(endBalanceModal1.getAmount() + item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount());
                                } else {
                                    endBalanceModal1 = new EndBalanceModal();
                                    endBalanceModal1.setPaymentName(OrderHandler.getPayMentName(item.get(i).getPaymentType()));
                                    endBalanceModal1.setPaymentType(item.get(i).getPaymentType());
                                    endBalanceModal1.setAmount(item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount());
                                }
                                refundedModalHashMap.put(item.get(i).getPaymentType(), endBalanceModal1);

                            }
                        }
                    } else {
                        // Uses <= GMT hours, the complement of the > test on the current report.
                        if (Integer.parseInt(key1.split(":")[0].trim()) <= ShiftConstants.getGMtHours()) {
                            List<PaymentShiftModal> item = entry.getValue();
                            for (int i = 0; i < item.size(); i++) {
                                EndBalanceModal endBalanceModal;

                                if (endBalanceModalHashMap.containsKey(item.get(i).getPaymentType())) {
                                    endBalanceModal = endBalanceModalHashMap.get(item.get(i).getPaymentType());
                                    endBalanceModal.setAmount(endBalanceModal.getAmount() + item.get(i).getAmount());
                                } else {
                                    endBalanceModal = new EndBalanceModal();
                                    endBalanceModal.setPaymentName(OrderHandler.getPayMentName(item.get(i).getPaymentType()));
                                    endBalanceModal.setPaymentType(item.get(i).getPaymentType());
                                    endBalanceModal.setAmount(item.get(i).getAmount());
                                }
                                endBalanceModalHashMap.put(item.get(i).getPaymentType(), endBalanceModal);
                                total_Amount += item.get(i).getAmount();
                                refundedAmount = refundedAmount + item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount();
                                EndBalanceModal endBalanceModal1 = new EndBalanceModal();
                                if (refundedModalHashMap.containsKey(item.get(i).getPaymentType())) {
                                    endBalanceModal1 = refundedModalHashMap.get(item.get(i).getPaymentType());
                                    endBalanceModal1.setAmount(endBalanceModal1.getAmount() + item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount());
                                } else {
                                    endBalanceModal1 = new EndBalanceModal();
                                    endBalanceModal1.setPaymentName(OrderHandler.getPayMentName(item.get(i).getPaymentType()));
                                    endBalanceModal1.setPaymentType(item.get(i).getPaymentType());
                                    endBalanceModal1.setAmount(item.get(i).getRefundedAmount() + item.get(i).getWebEndRefundedAmount());
                                }
                                refundedModalHashMap.put(item.get(i).getPaymentType(), endBalanceModal1);

                            }
                        }
                    }

                }
            }
        }
    }

    /*
     * Call api to get the shift and scans details
     */
    private void callApiGetSalesAndScanData() {
        // Builds the request for the selected tab. A JSONException is only logged, and the request
        // is still sent with whatever fields were added before it.
        JSONObject jsonObject = new JSONObject();
        if (isSaleTabSelected) {    //if sales tab selected then call api get sales details otherwise get scan details
            try {
                jsonObject.put("cashier_id", UserManager.getUser().getCashierId());
                jsonObject.put("hotel_id", UserManager.getUser().getDistributorDetail().getId());
                // Both requests send today's date formatted in GMT.
                jsonObject.put("date", LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                jsonObject.put("user_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());

                // reseller_id falls back to 0 when the distributor settings are absent.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null) {
                    jsonObject.put("reseller_id", UserManager.getUser().getDistributorSettings().getReseller_id());
                } else {
                    jsonObject.put("reseller_id", 0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The scan request identifies the cashier by the supplier cashier's user id and
                // asks for the current scan page.
                jsonObject.put("cashier_id", UserManager.getUser().getSupplierCashier().getUser_id());
                jsonObject.put("date", LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                jsonObject.put("page", PAGE__SCAN_NO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The connection is checked before anything is shown. The progress dialog is created once
        // and reused, and it is dismissed by hideProgressBar from the result callbacks.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            if (progressBarDialog == null) {
                progressBarDialog = new ProgressBarDialog(context);
            }
            progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
            ApiHandler api = new ApiHandler(context);
            if (isSaleTabSelected) {
                // This object is passed as the callback, so results return through
                // onSuccessSalesDetails, onSuccessScanDetails or one of the error methods.
                api.provideSalesDetailsApi(). getSalesDetails(jsonObject, this);
            } else {
                api.provideScanDetailsApi().getScanDetails(jsonObject, this);
            }
        } else {
            // Offline: a snackbar is shown, and a scan page above 1 is stepped back. Example: a
            // load more that raised the page to 3 puts it back to 2, so the next tap retries page
            // 3.
            Snackbar.make(dialog.findViewById(R.id.rlContainer), context.getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
            if (!isSaleTabSelected && PAGE__SCAN_NO != 1) {
                PAGE__SCAN_NO = PAGE__SCAN_NO - 1;
            }
            // Refreshes the empty view so the earlier state is kept when no request is sent.
            showOrHideNoSalesFound();
        }
    }

    private void setClickListeners() {
        closeBtn.setOnClickListener(this);
        btnlogout.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        llCashierToggle.setOnClickListener(this);
        llTotalToggle.setOnClickListener(this);
        llLoadMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids with no case do nothing.
        switch (v.getId()) {
            case R.id.closeBtn:
                dialog.dismiss();
                break;
            case R.id.btnlogout:
                // Before logging out, the payment details of the shift entry whose POS point id
                // matches the selected point are saved into prefs. When no entry matches, or there
                // is no sales data, an empty list is saved instead.
                if (endBalanceSalesModal != null && endBalanceSalesModal.getShiftDetails() != null) {
                    SelectedPosPoint selectedPosPoint = Prefs.with(context)
                            .getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                    int index = -1;
                    for (int i = 0; i < endBalanceSalesModal.getShiftDetails().size(); i++) {
                        // Ids are compared with ==, and the first matching shift entry is used.
                        if (selectedPosPoint.getPosPointSettings().getPos_point_id() == endBalanceSalesModal.getShiftDetails().get(i).getPosPointId()) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        selectedPosPoint.setPayments(endBalanceSalesModal.getShiftDetails().get(index).getPaymentDetails());
                        Prefs.with(context)
                                .save(context.getString(R.string.pref_screen_pos_settings_Selected), selectedPosPoint);
                    } else {
                        selectedPosPoint.setPayments(new ArrayList<>());
                        Prefs.with(context)
                                .save(context.getString(R.string.pref_screen_pos_settings_Selected), selectedPosPoint);
                    }
                } else {
                    // This branch uses the field loaded in setData or the button-visibility
                    // refresh, not a new read from prefs.
                    selectedPosPoint.setPayments(new ArrayList<>());
                    Prefs.with(context)
                            .save(context.getString(R.string.pref_screen_pos_settings_Selected), selectedPosPoint);
                }
                // Logs out and then closes the dialog; the arguments are passed as they stand.
                User.logOut(false, context, false, false, true, null, "");
                dialog.dismiss();
                break;
            case R.id.btnPrint:
                print();
                break;
            case R.id.btnEmail:
                //Pass the shift and scan data to the email report
                if (endBalanceSalesModal != null && endBalanceSalesModal.getShiftDetails() != null) {
                    ShiftManager.setEndShiftModal(endBalanceSalesModal);
                } else {
                    ShiftManager.setEndShiftModal(new EndShiftModal());
                }
                if (endShiftScanReportModal != null && endShiftScanReportModal.getRedeemed_tickets() != null) {
                    ShiftManager.setRedeemTickets(endShiftScanReportModal.getRedeemed_tickets());
                } else {
                    ShiftManager.setRedeemTickets(new ArrayList<>());
                }
                try {
                    // Sends the email only when the permissions are already granted; otherwise a
                    // toast asks for them, and a later grant is handled in onPermissionResult.
                    if (CreateEndShiftPdf.checkPermissions(context)) {
                        // A new progress dialog replaces the shared field, so hideProgressBar and
                        // the dismiss listener close this one.
                        progressBarDialog = new ProgressBarDialog(context);
                        progressBarDialog.showLoadingDialogSimple(context.getString(R.string.progress_dialog_please_wait));
                        CreateEndShiftPdf.sendEmail(progressBarDialog, (SuperActivity) (context));
                    } else {
                        Toast.makeText(VenueApp.getAppContext(), R.string.error_provide_read_write_permission, Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    Toast.makeText(VenueApp.getAppContext(), R.string.email_not_Sent, Toast.LENGTH_LONG).show();
                } catch (MessagingException e) {
                    e.printStackTrace();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    Toast.makeText(VenueApp.getAppContext(), R.string.email_not_Sent, Toast.LENGTH_LONG).show();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    Toast.makeText(VenueApp.getAppContext(), R.string.email_not_Sent, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.llCashierToggle:
                //Show or hide cashier details
                if (rvPricingDetails.getVisibility() == View.VISIBLE) {
                    togglePricingDetails();
                }
                toggleCashierDetails();

                break;
            case R.id.llLoadMore:

                //Call api again to get remaining data
                int selectedTabIndex = tabLayout.getSelectedTabPosition();
                if (tabLayout.getTabAt(selectedTabIndex).getTag().equals(R.string.sales)) {
                    PAGE_NO++;
                } else if (tabLayout.getTabAt(selectedTabIndex).getTag().equals(R.string.scan_activation_header)) {
                    PAGE__SCAN_NO++;
                }
                callApiGetSalesAndScanData();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the cashier details panel and sets the matching arrow: down when hidden, up when
     * shown.
     */
    private void toggleCashierDetails() {
        if (llCashierDetails.getVisibility() == View.VISIBLE) {
            llCashierDetails.setVisibility(View.GONE);
            Drawable panelUp = context.getResources().getDrawable(R.drawable.arrow_down);
            panelUp.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            ivCashierPanel.setImageDrawable(panelUp);
        } else {
            llCashierDetails.setVisibility(View.VISIBLE);
            Drawable panelDown = context.getResources().getDrawable(R.drawable.arrow_up);
            panelDown.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            ivCashierPanel.setImageDrawable(panelDown);
        }
    }

    /**
     * Flips the pricing list with arrows the other way round from the cashier panel: up when
     * hidden, down when shown.
     */
    private void togglePricingDetails() {
        if (rvPricingDetails.getVisibility() == View.VISIBLE) {
            rvPricingDetails.setVisibility(View.GONE);
            Drawable panelUp = context.getResources().getDrawable(R.drawable.arrow_up);
            panelUp.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            ivTotalPanel.setImageDrawable(panelUp);
        } else {
            rvPricingDetails.setVisibility(View.VISIBLE);
            Drawable panelDown = context.getResources().getDrawable(R.drawable.arrow_down);
            panelDown.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            ivTotalPanel.setImageDrawable(panelDown);
        }
    }


    /**
     * Nothing happens when a tab loses selection; the cached data stays for when it is selected
     * again.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting the current tab neither refreshes nor fetches.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /*
     * Set the data after receiving sales details from api
     */
    @Override
    public void onSuccessSalesDetails(EndShiftModal endBalanceSalesModal) {
        // Sales are not paged, so each response replaces the stored modal. setGrandTotalAmount
        // runs last, and it enables the buttons once the dialog is showing.
        this.endBalanceSalesModal = endBalanceSalesModal;
        hideOrShowLoadMore();
        setSalesAdapter();
        hideProgressBar();
        showOrHideNoSalesFound();
        setGrandTotalAmount();
    }


    @Override
    public void onSuccessScanDetails(EndShiftScanReportModal endShiftScanReportModal) {
        // Page 1 replaces the report and later pages are appended. Example: with 45 tickets in
        // total, page 1 returning 20 leaves load more visible (45 > 20); pages giving 20 and then
        // 5 more reach 45, which hides load more and enables print and email.
        if (PAGE__SCAN_NO == 1) {
            this.endShiftScanReportModal = endShiftScanReportModal;
        } else {
            // A later page with no tickets leaves the loaded list unchanged.
            if (endShiftScanReportModal.getRedeemed_tickets().size() > 0)
                this.endShiftScanReportModal.getRedeemed_tickets().addAll(endShiftScanReportModal.getRedeemed_tickets());
        }
        hideOrShowLoadMore();
        setScanAdapter();
        showOrHideNoSalesFound();
        hideProgressBar();
    }


    @Override
    public void OnVolleyError(final VolleyError volleyError) {
        hideProgressBar();
        if (!isSaleTabSelected) {
            if (PAGE__SCAN_NO != 1) {
                PAGE__SCAN_NO = PAGE__SCAN_NO - 1;
            }
        }
        showOrHideNoSalesFound();
    }

    @Override
    public void onNoInternetAvailable(String snackBarMessage) {
        hideProgressBar();
    }

    @Override
    public void onServerError(String snackBarMessage) {
        if (!isSaleTabSelected) {
            if (PAGE__SCAN_NO != 1) {
                PAGE__SCAN_NO = PAGE__SCAN_NO - 1;
            }
        }
        showOrHideNoSalesFound();
        hideProgressBar();
    }

    /*
     * Handle empty data received from the api call
     */
    @Override
    public void onEmptyData(JSONObject jsonObject) {
        if (isSaleTabSelected) {
            setGrandTotalAmount();
        } else {
            if (PAGE__SCAN_NO == 1) {
                Snackbar.make(dialog.findViewById(R.id.rlContainer), context.getString(R.string.no_data_found), Snackbar.LENGTH_SHORT).show();
            } else {
                PAGE__SCAN_NO = PAGE__SCAN_NO - 1;
            }
        }
        showOrHideNoSalesFound();
        llLoadMore.setVisibility(View.GONE);
        hideProgressBar();
    }

    /*
      Hide the progress bar if shown
     */
    private void hideProgressBar() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }

    /*
     * Hide or show the load more button if more transactions exists
     */
    private void hideOrShowLoadMore() {
        if (isSaleTabSelected) {
            llLoadMore.setVisibility(View.GONE);
            showCombiOrCashierDiscount();
        } else {
            if (endShiftScanReportModal != null && endShiftScanReportModal.getTotal_tickets() > endShiftScanReportModal.getRedeemed_tickets().size()) {
                llLoadMore.setVisibility(View.VISIBLE);
            } else {
                llLoadMore.setVisibility(View.GONE);
            }
            llCombiDiscount.setVisibility(View.GONE);
            llCashierDiscount.setVisibility(View.GONE);
        }
    }

    /*
     * Show combi or cashier discount
     */
    private void showCombiOrCashierDiscount() {
        if (endBalanceSalesModal != null) {
            if (endBalanceSalesModal.getCombiDiscount() > 0) {
                llCombiDiscount.setVisibility(View.VISIBLE);
                tvCombiAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(-1 * endBalanceSalesModal.getCombiDiscount())));
            } else {
                llCombiDiscount.setVisibility(View.GONE);
            }
            if (endBalanceSalesModal.getOptionDiscount() > 0) {
                llCashierDiscount.setVisibility(View.VISIBLE);
                tvCashierAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(-1 * endBalanceSalesModal.getOptionDiscount())));
            } else {
                llCashierDiscount.setVisibility(View.GONE);
            }

        }

    }

    /*
     * Set sales adapter
     */
    private void setSalesAdapter() {
        // A new adapter is built from the shift details each time, so the list matches the stored
        // response.
        EndBalancePosPointsAdapter endBalancePosPointsAdapter = new EndBalancePosPointsAdapter(context, endBalanceSalesModal.getShiftDetails());

        rvTicketList.setAdapter(endBalancePosPointsAdapter);

    }

    /*
     * Set scan adapter
     */
    private void setScanAdapter() {
        // After swapping in the ticket adapter, print and email are enabled only when every ticket
        // is loaded (count equals total); with pages still left they are disabled.
        EndBalanceTabScanTicketListAdapter ticketListAdapter = new EndBalanceTabScanTicketListAdapter(context, endShiftScanReportModal.getRedeemed_tickets());
        rvTicketList.setAdapter(ticketListAdapter);
        if (endShiftScanReportModal.getTotal_tickets() == endShiftScanReportModal.getRedeemed_tickets().size()) {
            enablePrintOrEmailButton();
        } else {
            disablePrintOrEmailButton();
        }

    }

    /**
     * On the sales tab, no data means a null response, status 0, or an empty shift list. On the
     * scan tab, it means a null report or an empty ticket list. Otherwise the scroll content is
     * shown.
     */
    private void showOrHideNoSalesFound() {
        if (isSaleTabSelected) {
            if (endBalanceSalesModal != null && (endBalanceSalesModal.getStatus() == 0 || (endBalanceSalesModal.getShiftDetails() != null && endBalanceSalesModal.getShiftDetails().size() == 0))) {
                tvNoDataFound.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.GONE);
            } else if (endBalanceSalesModal == null) {
                tvNoDataFound.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.GONE);
            } else {
                tvNoDataFound.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
            }
        } else {
            if (endShiftScanReportModal != null && endShiftScanReportModal.getRedeemed_tickets() != null && endShiftScanReportModal.getRedeemed_tickets().size() == 0) {
                tvNoDataFound.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.GONE);
            } else if (endShiftScanReportModal == null) {
                tvNoDataFound.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.GONE);
            } else {
                tvNoDataFound.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     *Set grand total amount to be shown on the online total tab
     */
    private void setGrandTotalAmount() {
        // Runs only when sales data exists and the dialog is showing, so calls made before show
        // always fall to the zero branch. The total is total minus refunded; for example, 150 and
        // 20 display 130.
        if (endBalanceSalesModal != null && dialog != null && dialog.isShowing()) {
            tvTotalAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(endBalanceSalesModal.getTotalAmount() - endBalanceSalesModal.getTotalRefundedAmount())));  // substract total refunded amount from total
            enablePrintOrEmailButton();
            double refundedAmountOfSupervior = 0, refundedAmountOfAdmin = 0;
            //------------------------------Calculate Refunded Amount------------------------------
            if(UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2 || UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 3){

                if (endBalanceSalesModal.getUserRefundedDetails() != null && endBalanceSalesModal.getUserRefundedDetails().size() > 0) {
                    for (int m = 0; m < endBalanceSalesModal.getUserRefundedDetails().size(); m++) {
                        for (int n = 0; n < endBalanceSalesModal.getUserRefundedDetails().get(m).getPaymentDetails().size(); n++) {
                            for (int l = 0; l < endBalanceSalesModal.getUserRefundedDetails().get(m).getPaymentDetails().get(n).getRefundedAmountModalArrayList().size(); l++) {
                                if (endBalanceSalesModal.getUserRefundedDetails().get(m).getPaymentDetails().get(n).getRefundedAmountModalArrayList().get(l).getUserType() == 2) {
                                    refundedAmountOfSupervior += endBalanceSalesModal.getUserRefundedDetails().get(m).getPaymentDetails().get(n).getRefundedAmountModalArrayList().get(l).getRefundedAmount();
                                } else if (endBalanceSalesModal.getUserRefundedDetails().get(m).getPaymentDetails().get(n).getRefundedAmountModalArrayList().get(l).getUserType() == 3) {
                                    refundedAmountOfAdmin += endBalanceSalesModal.getUserRefundedDetails().get(m).getPaymentDetails().get(n).getRefundedAmountModalArrayList().get(l).getRefundedAmount();
                                }
                            }
                        }
                    }
                }
            }else if (endBalanceSalesModal.getShiftDetails() != null) {

                for (int i = 0; i < endBalanceSalesModal.getShiftDetails().size(); i++) {
                    for (int j = 0; j < endBalanceSalesModal.getShiftDetails().get(i).getPaymentDetails().size(); j++) {
                        for (int k = 0; k < endBalanceSalesModal.getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().size(); k++) {
                            if (endBalanceSalesModal.getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 2) {
                                refundedAmountOfSupervior += endBalanceSalesModal.getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            } else if (endBalanceSalesModal.getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 3) {
                                refundedAmountOfAdmin += endBalanceSalesModal.getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            }
                        }
                    }
                }
            }
            //------------------------------------------
            if(UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2){
                tvRefundedAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(refundedAmountOfSupervior * -1)));
                tvRefundedAdminAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(refundedAmountOfSupervior * -1)));
                tvRefTitle.setText(context.getString(R.string.shift_report_refunded_by_others));
                setSuperVisorRefundedCase(0);
                setAdminVisorRefundedCase(refundedAmountOfSupervior);
            }else if(UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 3) {
                tvRefundedAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(refundedAmountOfAdmin * -1)));
                tvRefundedAdminAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(refundedAmountOfAdmin * -1)));
                setSuperVisorRefundedCase(0);
                tvRefTitle.setText(context.getString(R.string.shift_report_refunded_by_others));
                setAdminVisorRefundedCase(refundedAmountOfAdmin);
            }else{
                // Any other role shows each sum in its own row with the refunded-by-admin title.
                // Example: supervisor 10 and admin 0 show -10 in a visible refund row and hide the
                // admin row.
                tvRefundedAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(refundedAmountOfSupervior * -1)));
                tvRefundedAdminAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(refundedAmountOfAdmin * -1)));
                tvRefTitle.setText(context.getString(R.string.shift_report_refunded_by_admin));
                setSuperVisorRefundedCase(refundedAmountOfSupervior);
                setAdminVisorRefundedCase(refundedAmountOfAdmin);
            }

        } else {
            // Without sales data, or before the dialog is showing, the buttons are disabled and
            // all amounts show a formatted 0 with both refund rows hidden.
            disablePrintOrEmailButton();

            tvTotalAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0)));
            tvRefundedAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0)));
            tvRefundedAdminAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0)));
            setSuperVisorRefundedCase(0);
            setAdminVisorRefundedCase(0);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. On grant, the email is sent with a new progress
        // dialog and failures get the same handling as the email button.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                progressBarDialog = new ProgressBarDialog(context);
                CreateEndShiftPdf.sendEmail(progressBarDialog, (SuperActivity) (context));
            } catch (IOException e2) {
                e2.printStackTrace();
                if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                    progressBarDialog.dismissDialog();
                }
                Toast.makeText(VenueApp.getAppContext(), R.string.email_not_Sent, Toast.LENGTH_LONG).show();
            } catch (MessagingException e) {
                e.printStackTrace();
                if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                    progressBarDialog.dismissDialog();
                }
                Toast.makeText(VenueApp.getAppContext(), R.string.email_not_Sent, Toast.LENGTH_LONG).show();
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                    progressBarDialog.dismissDialog();
                }
                Toast.makeText(VenueApp.getAppContext(), R.string.email_not_Sent, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(VenueApp.getAppContext(), R.string.error_provide_read_write_permission, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores full opacity and enables both buttons, then decides which of the two is visible.
     */
    private void enablePrintOrEmailButton() {
        btnPrint.setAlpha(1);
        btnPrint.setEnabled(true);
        btnEmail.setAlpha(1);
        btnEmail.setEnabled(true);
        hideorVisiblePrinteorEmailButton();
    }

    private void hideorVisiblePrinteorEmailButton() {
        // Reloads the selected point from prefs and overwrites the field. If the email-report
        // setting equals the success tag, only Email is shown; otherwise only Print. A missing
        // point leaves visibility unchanged.
        selectedPosPoint = Prefs.with(context)
                .getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null) {
            if (selectedPosPoint.getPosPointSettings().getGeneral_settings().getSales_report_in_email() == LoginPrioDataModal.TAG_SUCCESS) {
                btnEmail.setVisibility(View.VISIBLE);
                btnPrint.setVisibility(View.GONE);
            } else {
                btnEmail.setVisibility(View.GONE);
                btnPrint.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Half opacity marks the buttons as disabled. The visibility refresh still runs, so the right
     * button shows even when it cannot be used.
     */
    private void disablePrintOrEmailButton() {
        btnPrint.setAlpha(0.5f);
        btnPrint.setEnabled(false);
        btnEmail.setAlpha(0.5f);
        btnEmail.setEnabled(false);
        hideorVisiblePrinteorEmailButton();
    }

    /**
     * Closing the dialog also closes any progress left from a request still in flight.
     */
    private void setDialogDismissListener() {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                hideProgressBar();
            }
        });
    }

    /**
     * Copies the report data into ShiftManager, then looks up the printer for the same type code
     * that is later passed to Print. With a usable printer it connects, showing a task dialog with
     * toast notifications and no success or failure notices, and prints once connected. A failed
     * connect or print falls back to the on-screen receipt. With no printer the receipt dialog
     * opens at once, but only while this dialog is showing.
     */
    private void print() {
        dialogFragment = null;
        if (endBalanceSalesModal != null && endBalanceSalesModal.getShiftDetails() != null) {
            ShiftManager.setEndShiftModal(endBalanceSalesModal);
        } else {
            ShiftManager.setEndShiftModal(new EndShiftModal());
        }
        if (endShiftScanReportModal != null && endShiftScanReportModal.getRedeemed_tickets() != null) {
            ShiftManager.setRedeemTickets(endShiftScanReportModal.getRedeemed_tickets());
        } else {
            ShiftManager.setRedeemTickets(new ArrayList<>());
        }
        final Printer currentPrinter = PrinterUtil.getSupportingPrinter(context, 3);
        if (currentPrinter != null && currentPrinter.getPrinterModel() != Printer.PrinterModel.NONE) {
            final PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
            notificationSettings.setShowFailed(false);
            notificationSettings.setShowSuccess(false);
            notificationSettings.setShowTaskDialog(true);
            notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
            PrinterUtil.connectWithNotification(currentPrinter, (SuperActivity) context, notificationSettings, false, Objects.requireNonNull(currentPrinter).new ConnectCallBack() {
                        @Override
                        public void onConnectSuccess() {
                            super.onConnectSuccess();
                            PrinterUtil.Print(3, notificationSettings, currentPrinter.new PrintCallBack() {
                                @Override
                                public void onPrintFailed(ErrorCodes.PrintErrors printError) {
                                    super.onPrintFailed(printError);
                                    // The callback can arrive after the dialog is closed, so the
                                    // fallback runs only while it is still showing. It is posted
                                    // to the UI thread so the toast and fragment are created
                                    // there, whatever thread delivers the callback.
                                    if (EndBalanceTabDialog.this.context != null && EndBalanceTabDialog.this.dialog != null && EndBalanceTabDialog.this.dialog.isShowing()) {
                                        ((SuperActivity) EndBalanceTabDialog.this.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(EndBalanceTabDialog.this.context, R.string.print_failed, Toast.LENGTH_SHORT).show();

                                                showShiftReceiptDialog();
                                            }
                                        });
                                    }

                                }
                            }, true, (SuperActivity) EndBalanceTabDialog.this.context);
                        }

                        @Override
                        public void onConnectFailed(ErrorCodes.ConnectErrors connectError) {
                            super.onConnectFailed(connectError);
                            // A failed connect gets the same fallback as a failed print: a toast,
                            // then the receipt dialog, on the UI thread and only while the dialog
                            // is open.
                            if (EndBalanceTabDialog.this.context != null && EndBalanceTabDialog.this.dialog != null && EndBalanceTabDialog.this.dialog.isShowing()) {
                                ((SuperActivity) EndBalanceTabDialog.this.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(EndBalanceTabDialog.this.context, R.string.print_failed, Toast.LENGTH_SHORT).show();

                                        showShiftReceiptDialog();
                                    }
                                });
                            }
                        }
                    }
            );
        } else {
            if (context != null && dialog != null && dialog.isShowing()) {
                showShiftReceiptDialog();
            }
        }

    }

    private void showShiftReceiptDialog() {
        // Shows the fragment only when none was created in this print attempt and the activity is
        // not destroyed, so a connect failure and a print failure cannot stack two receipts.
        if (dialogFragment == null && ((SuperActivity) context) != null && !((SuperActivity) context).isDestroyed()) {
            dialogFragment = ShiftPrintDialogFragment.newInstance();
            dialogFragment.show(((SuperActivity) context).getFragmentManager(), context.getString(R.string.tag_shiftPrintDialogFragment));
        }
    }


    /*
     * Background task that shows a progress dialog while managing amounts
     */
    private class PospointAmountManagement extends AsyncTask<Void, Void, Void> {
        /**
         * Holds its own progress dialog, separate from the outer field, so closing it does not
         * affect the API progress.
         */
        ProgressBarDialog progressBarDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarDialog = new ProgressBarDialog(context);
            progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_managing_amount));
        }

        @Override
        protected void onCancelled() {
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
            }
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
            }
            super.onCancelled(aVoid);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }
}
