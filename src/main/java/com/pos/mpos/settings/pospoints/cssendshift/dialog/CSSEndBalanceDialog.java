/*
 * Shows a cashier's end-of-shift report in a full-screen dialog, with tabs for sales and, when the
 * report has any, scanned tickets. posPointsDialog builds the views, fills the header from the
 * logged-in user and the saved POS point, and asks the server for the shift data, with this object
 * as the callback. onSuccessSalesDetails caches the response in endShiftNewModal, and every
 * adapter, the total and the button states are then drawn from that one model. From the footer the
 * cashier can log out, which requires all data to be synced first, or print or email the report,
 * depending on a POS point setting.
 */
package com.pos.mpos.settings.pospoints.cssendshift.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.common.NoteDialog;
import com.pos.mpos.common.NoteDialogCallBack;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.ShiftPrintDialogFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pdf.CreateEndShiftPdf;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceLocationsAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalancePaymentDetailsListAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceTabPosPointTotalDetailsAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceTabTicketListAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceVoucherScannedAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.scandetails.EndBalanceTabScanChannelTicketListAdapter;
import com.pos.mpos.settings.pospoints.cssendshift.listeners.ShiftDetailsCallBack;
import com.pos.mpos.settings.pospoints.cssendshift.manager.ShiftManager;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftTotalDetailModal;
import com.pos.mpos.settings.pospoints.modal.EndBalanceModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.ordercompleted.email.EmailHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, tab-selection, sales-data and permission callback for its own dialog, so
 * every event from the report screen is routed back into this single object and its cached model.
 */
public class CSSEndBalanceDialog implements View.OnClickListener, TabLayout.OnTabSelectedListener, ShiftDetailsCallBack, CreateEndShiftPdf.PermissionCallback {

    /**
     * The theme colours are read once, when the object is built, and are reused for the buttons
     * and the tab indicator in setColors.
     */
    private final int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
    private final int colorAccent = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();
    private final int colorPrimaryDark = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimaryDark();
    ImageButton closeBtn;
    Button btnlogout;
    Button btnPrint;
    Button btnEmail;
    private Context context;
    private TextView tvadminTime;
    private TextView tvCashierName;
    private TextView tvOpenTime;
    private TextView tvcloseTime;
    private TextView tvRef;
    private TextView tvNoDataFound;
    private TextView tvTotalAmount;
    private TextView tvLocationTitle;
    private TextView tvPaymentAccountTitle;
    private TextView tvVoucherScannedTitle;
    private TextView tvTotalSoldAmount;
    private LinearLayout llSalesContainer;
    private LinearLayout llScanContainer;
    private LinearLayout llCashierDetails;
    private LinearLayout llCashierToggle;
    private LinearLayout llTotalToggle;
    private LinearLayout llTotalSoldTitle;
    private ImageView ivCashierPanel;
    private ImageView ivTotalPanel;
    private Dialog dialog;
    public NestedScrollView nestedScrollView;
    private TabLayout tabLayout;
    private RecyclerView rvLocationList;
    private RecyclerView rvPaymentList;
    private RecyclerView rvToatalSoldSiftDetailList;
    private RecyclerView rvVoucherScannedList;
    private RecyclerView rvTotalTicketList;
    private RecyclerView rvScanDetailList;
    private RecyclerView rvPricingDetails;
    private HashMap<Integer, EndBalanceModal> endBalanceModalHashMap;
    private HashMap<Integer, EndBalanceModal> refundedModalHashMap;
    private double refundedAmount;
    private double total_Amount = 0;
    private ProgressBarDialog progressBarDialog;
    private ShiftPrintDialogFragment dialogFragment;
    /**
     * Stays null until the first successful sales response; many methods read it to choose between
     * showing content and the no-data state.
     */
    private EndShiftNewModal endShiftNewModal;
    /**
     * Decides both which request body callApiGetSalesAndScanData sends and which rules
     * showOrHideNoSalesFound applies; it starts true because the sales tab is the only tab at
     * first.
     */
    private boolean isSaleTabSelected = true;
    /**
     * Read from preferences in setData and read again each time the print and email buttons are
     * shown or hidden, so a changed POS point setting takes effect then.
     */
    private SelectedPosPoint selectedPosPoint;

    public CSSEndBalanceDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds and shows the dialog; the steps run in order because every later step uses views that
     * initView looks up. The buttons start disabled and stay that way until a response shows there
     * is something to print or email. Any exception during setup is printed and the dialog is
     * simply not shown.
     */
    public void posPointsDialog() {

        try {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
            dialog.setContentView(R.layout.dialog_new_end_receipt);
            dialog.getWindow().getAttributes();
            // The back key can close the dialog, but a tap outside it cannot, so the report is not
            // dismissed by accident.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            initView();
            setColors();
            setClickListeners();
            // Runs before setData so the buttons are already disabled while the request is in
            // flight.
            disablePrintOrEmailButton();
            setData();
            setDialogDismissListener();
            // Registers this object so that a permission result from the host activity reaches
            // onPermissionResult; a context that is not a SuperActivity gets no permission
            // callback.
            if (context instanceof SuperActivity) {
                ((SuperActivity) context).setPermissionCallback(this);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Looks up every view from the dialog's layout and prepares the lists; it must run after
     * setContentView, or the lookups find nothing.
     */
    private void initView() {
        tvNoDataFound = dialog.findViewById(com.priohub.mpos.R.id.tvNoDataFound);
        nestedScrollView = dialog.findViewById(R.id.nestedScrollView);
        tvTotalAmount = dialog.findViewById(com.priohub.mpos.R.id.tvTotalAmount);
        tvCashierName = dialog.findViewById(R.id.tvCashierName);
        tvOpenTime = dialog.findViewById(R.id.tvOpenTime);
        tvcloseTime = dialog.findViewById(R.id.tvcloseTime);
        tvRef = dialog.findViewById(R.id.tvRef);
        tvadminTime = dialog.findViewById(R.id.tvadminTime);
        tvTotalSoldAmount = dialog.findViewById(R.id.tvTotalSoldAmount);
        llTotalSoldTitle = dialog.findViewById(R.id.llTotalSoldTitle);
        llSalesContainer = dialog.findViewById(R.id.llSalesContainer);
        llScanContainer = dialog.findViewById(R.id.llScanContainer);
        tvLocationTitle = dialog.findViewById(R.id.tvLocationTitle);
        tvPaymentAccountTitle = dialog.findViewById(R.id.tvPaymentAccountTitle);
        tvVoucherScannedTitle = dialog.findViewById(R.id.tvVoucherScannedTitle);

        closeBtn = dialog.findViewById(R.id.closeBtn);
        btnlogout = dialog.findViewById(R.id.btnlogout);
        btnPrint = dialog.findViewById(R.id.btnPrint);
        btnEmail = dialog.findViewById(R.id.btnEmail);
        llCashierDetails = dialog.findViewById(R.id.llCashierDetails);
        llCashierToggle = dialog.findViewById(R.id.llCashierToggle);
        llTotalToggle = dialog.findViewById(R.id.llTotalToggle);
        ivCashierPanel = dialog.findViewById(R.id.ivCashierPanel);
        ivTotalPanel = dialog.findViewById(R.id.ivTotalPanel);
        // Both panel arrows are tinted white, with SRC_ATOP keeping the drawable's shape. The
        // totals arrow starts pointing up and the cashier arrow down, matching the starting state
        // in which both panels are collapsed.
        Drawable arrow_up = context.getResources().getDrawable(R.drawable.arrow_up);
        arrow_up.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivTotalPanel.setImageDrawable(arrow_up);

        Drawable arrow_down = context.getResources().getDrawable(R.drawable.arrow_down);
        arrow_down.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivCashierPanel.setImageDrawable(arrow_down);

        tabLayout = dialog.findViewById(R.id.tabLayout);
        // Adds only the sales tab here; the scan tab is added later, in onSuccessSalesDetails, and
        // only when the response contains scan data.
        addTabs();

        rvLocationList = dialog.findViewById(R.id.rvLocationList);
        rvLocationList.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off on each list so the outer NestedScrollView scrolls all of
        // the report's sections together as one page.
        rvLocationList.setNestedScrollingEnabled(false);

        rvPaymentList = dialog.findViewById(R.id.rvPaymentList);
        rvPaymentList.setLayoutManager(new LinearLayoutManager(context));
        rvPaymentList.setNestedScrollingEnabled(false);

        rvToatalSoldSiftDetailList = dialog.findViewById(R.id.rvToatalSoldSiftDetailList);
        rvToatalSoldSiftDetailList.setLayoutManager(new LinearLayoutManager(context));
        rvToatalSoldSiftDetailList.setNestedScrollingEnabled(false);

        rvVoucherScannedList = dialog.findViewById(R.id.rvVoucherScannedList);
        rvVoucherScannedList.setLayoutManager(new LinearLayoutManager(context));
        rvVoucherScannedList.setNestedScrollingEnabled(false);

        rvTotalTicketList = dialog.findViewById(R.id.rvTotalTicketList);
        rvTotalTicketList.setLayoutManager(new LinearLayoutManager(context));
        rvTotalTicketList.setNestedScrollingEnabled(false);

        rvScanDetailList = dialog.findViewById(R.id.rvScanDetailList);
        rvScanDetailList.setLayoutManager(new LinearLayoutManager(context));
        rvScanDetailList.setNestedScrollingEnabled(false);

        rvPricingDetails = dialog.findViewById(R.id.rvPricingDetails);
        rvPricingDetails.setLayoutManager(new LinearLayoutManager(context));
        rvPricingDetails.setNestedScrollingEnabled(false);
    }

    /**
     * Uses the theme's dark primary colour for the footer buttons, and the primary colour for the
     * tab indicator and the selected tab's text; tabs that are not selected use grey text.
     */
    private void setColors() {
        btnlogout.setBackgroundColor(colorPrimaryDark);
        btnPrint.setBackgroundColor(colorPrimaryDark);
        btnEmail.setBackgroundColor(colorPrimaryDark);
        tabLayout.setSelectedTabIndicatorColor(colorPrimary);
        int gray = VenueApp.getAppContext().getResources().getColor(R.color.grey_600);

        tabLayout.setTabTextColors(gray, colorPrimary);
    }

    /**
     * Tags the tab with its string resource id; onTabSelected compares that Integer tag to tell
     * the sales and scan tabs apart.
     */
    private void addTabs() {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(context.getString(R.string.sales));
        tab.setTag(R.string.sales);
        tabLayout.addTab(tab);

        tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Switching to sales rebuilds the views from the cached model, and calls the server again only
     * when no response has arrived yet. Switching to scan just swaps the visible container, since
     * setScanAdapter has already filled the scan list. Both paths collapse the cashier panel
     * first.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getTag().equals(R.string.sales)) {
            llSalesContainer.setVisibility(View.VISIBLE);
            llScanContainer.setVisibility(View.GONE);
            isSaleTabSelected = true;
            llTotalToggle.setVisibility(View.VISIBLE);
            hideCashierDetailDropDown();
            // A null model means the earlier request failed or returned nothing, so reselecting
            // the sales tab doubles as a retry.
            if (endShiftNewModal == null)
                callApiGetSalesAndScanData();
            else {
                setSalesAdapter();
                showOrHideNoSalesFound();
                setGrandTotalAmount();
                setTotalAdapter();
            }
        } else if (tab.getTag().equals(R.string.scan_activation_header)) {
            isSaleTabSelected = false;
            llSalesContainer.setVisibility(View.GONE);
            llScanContainer.setVisibility(View.VISIBLE);
            // The pricing breakdown and its toggle belong only to the sales view, so both are
            // hidden on the scan tab.
            rvPricingDetails.setVisibility(View.GONE);
            llTotalToggle.setVisibility(View.GONE);
            hideCashierDetailDropDown();
            showOrHideNoSalesFound();
        }
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Resets the cashier arrow to point down and collapses the details panel if it is open. It
     * goes through toggleCashierDetails so the arrow and the visibility change together.
     */
    private void hideCashierDetailDropDown() {
        Drawable arrow_down = context.getResources().getDrawable(R.drawable.arrow_down);
        arrow_down.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivCashierPanel.setImageDrawable(arrow_down);

        if (llCashierDetails.getVisibility() == View.VISIBLE) {
            toggleCashierDetails();
        }
    }

    /**
     * Fills the header, meaning the cashier name, the POS point email, the open and close times
     * and a provisional total, and then starts the data request. A null saved POS point or user is
     * not checked here; the exception it would cause is caught in posPointsDialog.
     */
    private void setData() {
        selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        tvCashierName.setText(UserManager.getUser().getDisplayName());
        tvadminTime.setText(selectedPosPoint.getPosPointSettings().getEmail_address());

        // When the POS point's general settings enable the opening balance, the shift start time
        // is followed by the formatted start amount; otherwise only the start time is shown.
        if (selectedPosPoint.getPosPointSettings().getGeneral_settings().isShow_opening_balance()) {
            tvOpenTime.setText(String.format("%s %s", UserManager.getUser().getCashierShiftReport().getStartShiftTime(), LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(UserManager.getUser().getCashierShiftReport().getStartAmount()))));
        } else {
            tvOpenTime.setText(UserManager.getUser().getCashierShiftReport().getStartShiftTime());
        }

        tvcloseTime.setText(LocaleUtil.getCurrentDistributorTimeFormat());
        // total_Amount is still 0 at this point, so a formatted zero appears until a response
        // arrives.
        tvTotalAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(total_Amount)));
        // This returns at once on the first call, because the model is still null and the dialog
        // is not yet showing; the real total is written later, from onSuccessSalesDetails.
        setGrandTotalAmount();
        callApiGetSalesAndScanData();
    }

    /**
     * Sends the sales-details request through ApiHandler with this object as the listener; the
     * result comes back through onSuccessSalesDetails or one of the error callbacks.
     */
    private void callApiGetSalesAndScanData() {
        JSONObject jsonObject = new JSONObject();

        // The request body is filled only while the sales tab is selected; otherwise an empty JSON
        // object is sent.
        if (isSaleTabSelected) {
            try {
                jsonObject.put("cashier_id", UserManager.getUser().getCashierId());
                jsonObject.put("hotel_id", UserManager.getUser().getDistributorDetail().getId());
                // The date is the current local date in yyyy-MM-dd form, taken in GMT.
                jsonObject.put("date", LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
                jsonObject.put("own_supplier_id", UserManager.getUser().getDistributorSettings().getOwn_supplier_id());
                // A language code is added only when TicketManager's ticket map is empty.
                if (TicketManager.getTicketMap().isEmpty())
                    jsonObject.put("language_code", TranslationManager.getDefaultLanguageKey());
                // When the user or a supplier cashier is missing, 0 is sent; otherwise the
                // supplier cashier's user id is sent as a string.
                if (UserManager.getUser() != null && UserManager.getUser().getSupplierCashier() != null) {
                    jsonObject.put("supplier_cashier_id", String.valueOf(UserManager.getUser().getSupplierCashier().getUser_id()));
                } else {
                    jsonObject.put("supplier_cashier_id", 0);
                }

                if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null) {
                    jsonObject.put("reseller_id", UserManager.getUser().getDistributorSettings().getReseller_id());
                } else {
                    jsonObject.put("reseller_id", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (NetworkUtil.getConnectivityStatusString(context)) {
            // A single progress dialog is created lazily and reused for later requests;
            // hideProgressBar dismisses it.
            if (progressBarDialog == null) {
                progressBarDialog = new ProgressBarDialog(context);
            }
            progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
            new ApiHandler(context).provideSalesDetailsApi().getSalesDetails(jsonObject, this);
        } else {
            // With no connection there is no request at all, so a snackbar reports it and the
            // no-data state is set right away from whatever model is cached.
            Snackbar.make(dialog.findViewById(R.id.rlContainer), context.getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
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
    }

    /**
     * Shows ShiftPrintDialogFragment only while dialogFragment is null, so a failed attempt opens
     * it no more than once; print resets the field before each attempt. It is skipped when the
     * host activity is already destroyed, and an IllegalStateException thrown by show is ignored.
     */
    private void showShiftReceiptDialog() {
        if (dialogFragment == null) {
            if ((SuperActivity) context != null && !((SuperActivity) context).isDestroyed()) {
                try {
                    dialogFragment = ShiftPrintDialogFragment.newInstance();
                    dialogFragment.show(((SuperActivity) context).getFragmentManager(), context.getString(R.string.tag_shiftPrintDialogFragment));
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /**
     * Hands the cached model to ShiftManager's static state, which is where the print job for
     * receipt type 3 takes its data. An empty model or an empty list is stored when a part is
     * missing, so the print job never receives null. Printing is then attempted on the printer
     * that PrinterUtil selects for type 3.
     */
    private void print() {
        // Clearing the field lets showShiftReceiptDialog open the fallback fragment again, for
        // this new attempt.
        dialogFragment = null;
        if ((endShiftNewModal != null) && (endShiftNewModal.getShiftDetails() != null)) {
            ShiftManager.setEndShiftModal(endShiftNewModal);
        } else {
            ShiftManager.setEndShiftModal(new EndShiftNewModal());
        }

        if ((endShiftNewModal != null) && (endShiftNewModal.getScanReportDetails() != null)) {
            ShiftManager.setRedeemTickets(endShiftNewModal.getScanReportDetails());
        } else {
            ShiftManager.setRedeemTickets(new ArrayList<>());
        }

        Printer currentPrinter = PrinterUtil.getSupportingPrinter(context, 3);
        if (currentPrinter != null && currentPrinter.getPrinterModel() != Printer.PrinterModel.NONE) {
            PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
            // Built-in success and failure notices are turned off and only the task dialog is
            // kept; failures are handled below with a toast and the fallback fragment.
            notificationSettings.setShowFailed(false);
            notificationSettings.setShowSuccess(false);
            notificationSettings.setShowTaskDialog(true);
            notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);

            PrinterUtil.connectWithNotification(currentPrinter, ((SuperActivity) context), notificationSettings, false, Objects.requireNonNull(currentPrinter).new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();
                    PrinterUtil.Print(3, notificationSettings, currentPrinter.new PrintCallBack() {
                        @Override
                        public void onPrintFailed(ErrorCodes.PrintErrors printError) {
                            super.onPrintFailed(printError);
                            if (context != null && dialog != null && dialog.isShowing()) {
                                ((SuperActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                        showShiftReceiptDialog();
                                    }
                                });
                            }
                        }
                    }, true, ((SuperActivity) context));
                }

                @Override
                public void onConnectFailed(ErrorCodes.ConnectErrors connectError) {
                    super.onConnectFailed(connectError);
                    if (context != null && dialog != null && dialog.isShowing()) {
                        ((SuperActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                showShiftReceiptDialog();
                            }
                        });
                    }
                }
            });
        } else {
            // No usable printer is configured, or its model is NONE, so the receipt fragment is
            // shown straight away in place of a printer connection.
            if (context != null && dialog != null && dialog.isShowing()) {
                showShiftReceiptDialog();
            }
        }
    }

    /**
     * Routes every footer and panel click. The two panel toggles are exclusive: opening one first
     * closes the other, so at most one of the cashier details and the pricing details is open at a
     * time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                dialog.dismiss();
                break;
            case R.id.btnlogout:
                // Logout is possible only once all data is synced; until then a tap does nothing.
                if (Prefs.isAllDataSynched(context)) {
                    // A note is asked for only when the distributor setting add_endshift_note is
                    // exactly 1; if the user or the settings are missing, logout proceeds without
                    // a note and sends an empty string.
                    if (UserManager.getUser() == null || UserManager.getUser().getDistributorSettings() == null
                            || UserManager.getUser().getDistributorSettings().getAdd_endshift_note() != 1) {
                        User.logOut(false, context, false, false, true, null, "");
                        dialog.dismiss();
                    } else {
                        new NoteDialog(context, context.getString(R.string.add_note), true, "")
                                .showAddNoteDialog(new NoteDialogCallBack() {
                                    @Override
                                    public void onNoteOkButton(String note) {
                                        User.logOut(false, context, false, false, true, null, note);
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
                break;
            case R.id.btnPrint:
                print();
                break;
            case R.id.btnEmail:
                // Email needs both a connection and a loaded model; if either is missing, the
                // no-internet toast is shown, even when only the model is missing.
                if (NetworkUtil.getConnectivityStatusString(context) && endShiftNewModal != null) {
                    if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getAdd_endshift_note() == 1) {
                        new NoteDialog(context, context.getString(R.string.add_note), true, "")
                                .showAddNoteDialog(new NoteDialogCallBack() {
                                    @Override
                                    public void onNoteOkButton(String note) {
                                        EmailHandler emailHandler = new EmailHandler(context);
                                        JSONObject emailObject = null;

                                        try {
                                            Gson gson = new Gson();
                                            // The whole cached model is turned into JSON through
                                            // Gson, and the cashier's note is added under the key
                                            // "note" before the PDF mail is requested for the
                                            // user's user name.
                                            emailObject = new JSONObject(gson.toJson(endShiftNewModal, EndShiftNewModal.class));
                                            emailObject.put("note", note);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        emailHandler.requestPdfViaMail(UserManager.getUser().getUserName(), emailObject);
                                    }
                                });
                    } else {
                        EmailHandler emailHandler = new EmailHandler(context);
                        JSONObject emailObject = null;

                        try {
                            Gson gson = new Gson();
                            emailObject = new JSONObject(gson.toJson(endShiftNewModal, EndShiftNewModal.class));
                            // Without the note setting, the same payload is sent with an empty
                            // note.
                            emailObject.put("note", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        emailHandler.requestPdfViaMail(UserManager.getUser().getUserName(), emailObject);
                    }
                } else {
                    Toast.makeText(VenueApp.getAppContext(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.llCashierToggle:
                // The pricing panel is closed first if it is open, so the two panels are never
                // expanded together.
                if (rvPricingDetails.getVisibility() == View.VISIBLE) {
                    togglePricingDetails();
                }
                toggleCashierDetails();
                break;
            case R.id.llTotalToggle:
                if (llCashierDetails.getVisibility() == View.VISIBLE) {
                    toggleCashierDetails();
                }
                togglePricingDetails();
                break;
            default:

                break;
        }
    }

    /**
     * Flips the cashier details between shown and hidden, and sets the arrow to up when the panel
     * opens and down when it closes.
     */
    private void toggleCashierDetails() {
        if (llCashierDetails.getVisibility() == View.VISIBLE) {
            llCashierDetails.setVisibility(View.GONE);
            Drawable arrow_down = context.getResources().getDrawable(R.drawable.arrow_down);
            arrow_down.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            ivCashierPanel.setImageDrawable(arrow_down);
        } else {
            llCashierDetails.setVisibility(View.VISIBLE);
            Drawable arrow_down = context.getResources().getDrawable(R.drawable.arrow_up);
            arrow_down.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            ivCashierPanel.setImageDrawable(arrow_down);
        }
    }

    /**
     * Flips the pricing breakdown; the arrow drawable set here is chosen from the visibility state
     * just before the flip.
     */
    private void togglePricingDetails() {
        if (rvPricingDetails.getVisibility() == View.VISIBLE) {
            rvPricingDetails.setVisibility(View.GONE);
            Drawable arrow_down = context.getResources().getDrawable(R.drawable.arrow_up);
            arrow_down.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            ivTotalPanel.setImageDrawable(arrow_down);
        } else {
            rvPricingDetails.setVisibility(View.VISIBLE);
            Drawable arrow_down = context.getResources().getDrawable(R.drawable.arrow_down);
            arrow_down.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            ivTotalPanel.setImageDrawable(arrow_down);
        }
    }

    /**
     * Caches the response, adds the scan tab when the response holds scan data, rebuilds both
     * tabs' lists, and then refreshes the no-data state, the button states, the grand total and
     * the pricing breakdown from the new model.
     */
    @Override
    public void onSuccessSalesDetails(EndShiftNewModal endShiftNewModal) {
        this.endShiftNewModal = endShiftNewModal;

        if (this.endShiftNewModal.getScanReportDetails() != null && this.endShiftNewModal.getScanReportDetails().size() > 0) {
            TabLayout.Tab tabScan = tabLayout.newTab();
            tabScan.setText(context.getString(R.string.scan_activation_header));
            tabScan.setTag(R.string.scan_activation_header);
            tabLayout.addTab(tabScan);
            // The tab listener is cleared and then set again after the scan tab is added, which
            // leaves this object registered exactly once.
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.setOnTabSelectedListener(this);
        }

        setSalesAdapter();
        setScanAdapter();

        // hide the progress bar after a short delay
        Handler handler = new Handler();
        // The progress dialog is hidden 200 ms later, on the UI thread, while the lists are filled
        // right away.
        handler.postDelayed(() -> ((SuperActivity) context).runOnUiThread(() -> hideProgressBar()), 200);
        showOrHideNoSalesFound();
        setGrandTotalAmount();
        setTotalAdapter();
    }

    /**
     * On a network error the model is left as it was, so showOrHideNoSalesFound shows the no-data
     * state if nothing was loaded before.
     */
    @Override
    public void OnVolleyError(VolleyError error) {
        hideProgressBar();
        showOrHideNoSalesFound();
    }

    @Override
    public void onNoInternetAvailable(String error) {
        hideProgressBar();
    }

    @Override
    public void onServerError(String error) {
        showOrHideNoSalesFound();
        hideProgressBar();
    }

    @Override
    public void onEmptyData(JSONObject response) {
        showOrHideNoSalesFound();
        hideProgressBar();
    }

    /**
     * Dismisses the progress dialog only if it exists and is showing, so it is safe to call from
     * every callback and from the dismiss listener.
     */
    private void hideProgressBar() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }

    /**
     * Fills each of the four sales sections, which are locations, payments, sold tickets and
     * scanned vouchers, only when its list is non-empty; an empty or null list hides that
     * section's title. When a section is hidden, the adapter its list already had is kept.
     */
    private void setSalesAdapter() {
        if (endShiftNewModal.getLocationDetails() != null && endShiftNewModal.getLocationDetails().size() > 0) {
            tvLocationTitle.setVisibility(View.VISIBLE);
            EndBalanceLocationsAdapter adapter = new EndBalanceLocationsAdapter(context, endShiftNewModal.getLocationDetails());
            rvLocationList.setAdapter(adapter);
        } else {
            tvLocationTitle.setVisibility(View.GONE);
        }

        if (endShiftNewModal.getPaymentDetails() != null && endShiftNewModal.getPaymentDetails().size() > 0) {
            tvPaymentAccountTitle.setVisibility(View.VISIBLE);
            EndBalancePaymentDetailsListAdapter adapter = new EndBalancePaymentDetailsListAdapter(context, endShiftNewModal.getPaymentDetails());
            rvPaymentList.setAdapter(adapter);
        } else {
            tvPaymentAccountTitle.setVisibility(View.GONE);
        }

        if (endShiftNewModal.getShiftDetails() != null && endShiftNewModal.getShiftDetails().getTicketDetails() != null && endShiftNewModal.getShiftDetails().getTicketDetails().size() > 0) {
            llTotalSoldTitle.setVisibility(View.VISIBLE);
            // The sold total shown here is the shift details' own total amount, formatted for the
            // locale; it is separate from the grand total.
            tvTotalSoldAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(endShiftNewModal.getShiftDetails().getTotalAmount())));
            EndBalanceTabTicketListAdapter adapter = new EndBalanceTabTicketListAdapter(context, endShiftNewModal.getShiftDetails().getTicketDetails());
            rvToatalSoldSiftDetailList.setAdapter(adapter);
        } else {
            llTotalSoldTitle.setVisibility(View.GONE);
        }

        if (endShiftNewModal.getScannedCityCardsDetail() != null && endShiftNewModal.getScannedCityCardsDetail().size() > 0) {
            tvVoucherScannedTitle.setVisibility(View.VISIBLE);
            EndBalanceVoucherScannedAdapter adapter = new EndBalanceVoucherScannedAdapter(context, endShiftNewModal.getScannedCityCardsDetail());
            rvVoucherScannedList.setAdapter(adapter);
        } else {
            tvVoucherScannedTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Always sets an adapter, even when the scan report list is null or empty; the scan tab that
     * would show it exists only when the list is non-empty.
     */
    private void setScanAdapter() {
        EndBalanceTabScanChannelTicketListAdapter adapter = new EndBalanceTabScanChannelTicketListAdapter(context, endShiftNewModal.getScanReportDetails());
        rvScanDetailList.setAdapter(adapter);
    }

    /**
     * Decides between the report and the no-data text, and whether print and email are enabled. On
     * the sales tab, content is shown when any of the four sales sections has entries. If only
     * scan data exists, the no-data text is shown but the buttons stay enabled, so the scan report
     * can still be printed or emailed. On the scan tab, any loaded model shows content and enables
     * the buttons.
     */
    private void showOrHideNoSalesFound() {
        if (isSaleTabSelected) {
            if (endShiftNewModal == null) {
                tvNoDataFound.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.GONE);
                disablePrintOrEmailButton();
            } else if ((endShiftNewModal.getLocationDetails() != null && endShiftNewModal.getLocationDetails().size() > 0) ||
                    (endShiftNewModal.getPaymentDetails() != null && endShiftNewModal.getPaymentDetails().size() > 0) ||
                    (endShiftNewModal.getShiftDetails() != null && endShiftNewModal.getShiftDetails().getTicketDetails() != null && endShiftNewModal.getShiftDetails().getTicketDetails().size() > 0) ||
                    (endShiftNewModal.getScannedCityCardsDetail() != null && endShiftNewModal.getScannedCityCardsDetail().size() > 0)) {
                tvNoDataFound.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
                enablePrintOrEmailButton();
            } else {
                if (endShiftNewModal.getScanReportDetails() != null && endShiftNewModal.getScanReportDetails().size() > 0) {
                    enablePrintOrEmailButton();
                } else {
                    disablePrintOrEmailButton();
                }
                tvNoDataFound.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.GONE);
            }
        } else {
            if (endShiftNewModal == null) {
                tvNoDataFound.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.GONE);
                disablePrintOrEmailButton();
            } else if (endShiftNewModal.getScanReportDetails() != null && endShiftNewModal.getScanReportDetails().size() > 0) {
                tvNoDataFound.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
                enablePrintOrEmailButton();
            } else {
                tvNoDataFound.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
                enablePrintOrEmailButton();
            }
        }
    }

    /**
     * Computes the grand total as sales plus service cost, minus refunds and both discounts, and
     * clamps it at zero. For example, total 100, service 5, refunds 20, combi discount 3 and
     * option discount 2 gives 105 - 25 = 80. Total 10 with refunds 15 gives -5, which is shown as
     * 0. It does nothing until the model is loaded and the dialog is showing.
     */
    private void setGrandTotalAmount() {
        if (endShiftNewModal == null || dialog == null || !dialog.isShowing()) {
            return;
        }
        double totalAmount = (endShiftNewModal.getTotalAmount() + endShiftNewModal.getServiceCost())
                - (endShiftNewModal.getTotalRefundedAmount() + endShiftNewModal.getCombiDiscount() + endShiftNewModal.getOptionDiscount());
        if (totalAmount < 0) {
            totalAmount = 0;
        }
        tvTotalAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalAmount)));
    }

    /**
     * The scan data arrives inside the sales response instead, so this callback has no work to do.
     */
    @Override
    public void onSuccessScanDetails(EndShiftScanReportModal endShiftScanReportModal) {

    }

    /**
     * Handles the permission result that SuperActivity forwards. When the first requested
     * permission is granted, the PDF is built and emailed through CreateEndShiftPdf with a new
     * progress dialog. If that fails with an IO, mail or interrupt exception, the progress dialog
     * is closed and a not-sent toast is shown. If the permission is denied, the user is asked for
     * read and write permission instead.
     */
    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                progressBarDialog = new ProgressBarDialog(context);
                CreateEndShiftPdf.sendEmail(progressBarDialog, (SuperActivity) context);
            } catch (IOException e) {
                e.printStackTrace();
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
     * Builds the rows of the expandable pricing breakdown, in this order: the combi and option
     * discounts, refunds grouped by who made them, and the service cost. Discounts and refunds are
     * stored as negative amounts and the service cost as positive. A row is added only when its
     * amount is above zero.
     */
    private void setTotalAdapter() {
        ArrayList<EndShiftTotalDetailModal> endShiftTotalDetailModals = new ArrayList<>();

        if (endShiftNewModal != null) {
            if (endShiftNewModal.getCombiDiscount() > 0) {
                EndShiftTotalDetailModal endShiftTotalDetailModal = new EndShiftTotalDetailModal();
                endShiftTotalDetailModal.setTitle(context.getResources().getString(R.string.combiDiscount));
                endShiftTotalDetailModal.setAmount(endShiftNewModal.getCombiDiscount() * -1);
                endShiftTotalDetailModals.add(endShiftTotalDetailModal);
            }

            if (endShiftNewModal.getOptionDiscount() > 0) {
                EndShiftTotalDetailModal endShiftTotalDetailModal = new EndShiftTotalDetailModal();
                endShiftTotalDetailModal.setTitle(context.getResources().getString(R.string.cashierDiscountAmount));
                endShiftTotalDetailModal.setAmount(endShiftNewModal.getOptionDiscount() * -1);
                endShiftTotalDetailModals.add(endShiftTotalDetailModal);
            }

            if (endShiftNewModal.getRefundedDetailsArray() != null && endShiftNewModal.getRefundedDetailsArray().size() > 0) {

                double refundedAmountBySuper = 0, refundedAmountByAdmin = 0, refundedAmountBySupervisor = 0, refundedAmountByOther = 0, refundedAmountByCashier = 0;
                // Each refund is put into a bucket by the role code of the user who made it. Role
                // 0 always counts as super admin. Roles 2, 3, 1 and any other code go to the
                // supervisor, admin, others and others buckets respectively, unless the entry's
                // cashier id equals the logged-in cashier id, in which case it counts as the
                // cashier's own refund. For example, with cashier id "42", a role 2 refund of 10
                // by cashier 42 becomes a cashier row of -10.
                for (int index = 0; index < endShiftNewModal.getRefundedDetailsArray().size(); index++) {
                    EndShiftNewModal.RefundedDetailModal modal = (EndShiftNewModal.RefundedDetailModal) endShiftNewModal.getRefundedDetailsArray().get(index);
                    if (0 == (modal.getUserRole())) {
                        refundedAmountBySuper += modal.getCancelledAmount();
                    } else if (2 == (modal.getUserRole())) {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && modal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                            refundedAmountByCashier += modal.getCancelledAmount();
                        } else {
                            refundedAmountBySupervisor += modal.getCancelledAmount();
                        }
                    } else if (3 == (modal.getUserRole())) {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && modal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                            refundedAmountByCashier += modal.getCancelledAmount();
                        } else {
                            refundedAmountByAdmin += modal.getCancelledAmount();
                        }
                    } else if (1 == (modal.getUserRole())) {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && modal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                            refundedAmountByCashier += modal.getCancelledAmount();
                        } else {
                            refundedAmountByOther += modal.getCancelledAmount();
                        }
                    } else {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && modal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                            refundedAmountByCashier += modal.getCancelledAmount();
                        } else {
                            refundedAmountByOther += modal.getCancelledAmount();
                        }
                    }
                }
                if (refundedAmountBySuper > 0) {
                    EndShiftTotalDetailModal endShiftTotalDetailModal = new EndShiftTotalDetailModal();
                    endShiftTotalDetailModal.setTitle(context.getResources().getString(R.string.shift_report_refunded_by_superAdmin));
                    endShiftTotalDetailModal.setAmount(refundedAmountBySuper * -1);
                    endShiftTotalDetailModals.add(endShiftTotalDetailModal);
                }


                if (refundedAmountByAdmin > 0) {
                    EndShiftTotalDetailModal endShiftTotalDetailModal = new EndShiftTotalDetailModal();
                    endShiftTotalDetailModal.setTitle(context.getResources().getString(R.string.shift_report_refunded_by_admin));
                    endShiftTotalDetailModal.setAmount(refundedAmountByAdmin * -1);
                    endShiftTotalDetailModals.add(endShiftTotalDetailModal);
                }

                if (refundedAmountBySupervisor > 0) {
                    EndShiftTotalDetailModal endShiftTotalDetailModal = new EndShiftTotalDetailModal();
                    endShiftTotalDetailModal.setTitle(context.getResources().getString(R.string.shift_report_refunded_by_supervisor));
                    endShiftTotalDetailModal.setAmount(refundedAmountBySupervisor * -1);
                    endShiftTotalDetailModals.add(endShiftTotalDetailModal);
                }


                if (refundedAmountByOther > 0) {
                    EndShiftTotalDetailModal endShiftTotalDetailModal = new EndShiftTotalDetailModal();
                    endShiftTotalDetailModal.setTitle(context.getResources().getString(R.string.shift_report_refunded_by_others));
                    endShiftTotalDetailModal.setAmount(refundedAmountByOther * -1);
                    endShiftTotalDetailModals.add(endShiftTotalDetailModal);
                }

                if (refundedAmountByCashier > 0) {
                    EndShiftTotalDetailModal endShiftTotalDetailModal = new EndShiftTotalDetailModal();
                    endShiftTotalDetailModal.setTitle(context.getResources().getString(R.string.shift_report_refunded));
                    endShiftTotalDetailModal.setAmount(refundedAmountByCashier * -1);
                    endShiftTotalDetailModals.add(endShiftTotalDetailModal);
                }
            }

            if (endShiftNewModal.getServiceCost() > 0) {
                EndShiftTotalDetailModal endShiftTotalDetailModal = new EndShiftTotalDetailModal();
                endShiftTotalDetailModal.setTitle(context.getResources().getString(R.string.shift_report_service_cost));
                endShiftTotalDetailModal.setAmount(endShiftNewModal.getServiceCost());
                endShiftTotalDetailModals.add(endShiftTotalDetailModal);
            }

            // When no rows exist, the totals arrow is hidden and the toggle's click listener is
            // removed, which overrides the listener set in setClickListeners; when rows exist,
            // both are restored.
            if (endShiftTotalDetailModals.size() > 0) {
                EndBalanceTabPosPointTotalDetailsAdapter endBalanceTabPosPointTotalDetailsAdapter = new EndBalanceTabPosPointTotalDetailsAdapter(endShiftTotalDetailModals, context);
                rvPricingDetails.setAdapter(endBalanceTabPosPointTotalDetailsAdapter);
                llTotalToggle.setOnClickListener(this);
                ivTotalPanel.setVisibility(View.VISIBLE);
            } else {
                ivTotalPanel.setVisibility(View.GONE);
                llTotalToggle.setOnClickListener(null);
            }
        }
    }

    /**
     * Makes print and email fully opaque and clickable, then lets the POS point setting decide
     * which of the two is visible.
     */
    private void enablePrintOrEmailButton() {
        btnPrint.setAlpha(1f);
        btnPrint.setEnabled(true);

        btnEmail.setAlpha(1f);
        btnEmail.setEnabled(true);

        hideorVisiblePrinteorEmailButton();
    }

    /**
     * When the saved POS point's sales_report_in_email equals LoginPrioDataModal.TAG_SUCCESS, only
     * the email button is shown; any other value shows only print. With no saved POS point,
     * visibility is left unchanged.
     */
    private void hideorVisiblePrinteorEmailButton() {
        selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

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
     * Half-transparent and unclickable buttons mark a report with nothing to send; visibility is
     * then set the same way as when enabling.
     */
    private void disablePrintOrEmailButton() {
        btnPrint.setAlpha(0.5f);
        btnPrint.setEnabled(false);

        btnEmail.setAlpha(0.5f);
        btnEmail.setEnabled(false);

        hideorVisiblePrinteorEmailButton();
    }

    /**
     * Closing the dialog by any route also closes a progress dialog that is still showing, so the
     * loading overlay does not outlive the report.
     */
    private void setDialogDismissListener() {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideProgressBar();
            }
        });
    }
}
