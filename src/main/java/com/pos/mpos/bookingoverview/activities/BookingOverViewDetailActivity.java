package com.pos.mpos.bookingoverview.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.FetchTicketDetails;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.bookingoverview.UpdateNotes;
import com.pos.mpos.bookingoverview.UpdateTimeSlot;
import com.pos.mpos.bookingoverview.adapter.BookingExtraOptionAdapter;
import com.pos.mpos.bookingoverview.adapter.BookingTicketTypeAdapter;
import com.pos.mpos.bookingoverview.adapter.SubTicketAdapter;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.cancelbooking.modal.ShiftReportRefundData;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelledTicketPasses;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.bookingoverview.dialog.EditOrderDetailsDialog;
import com.pos.mpos.bookingoverview.dialog.EditReservationDialog;
import com.pos.mpos.bookingoverview.dialog.ViewPassCityCardListingDialog;
import com.pos.mpos.bookingoverview.dialog.ViewPassListingDialog;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.bookingoverview.model.OrderRePrintModel;
import com.pos.mpos.bookingoverview.model.UpdateReservationResponseModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.guestmanifest.activities.GMDetailsActivity;
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel;
import com.pos.mpos.guestmanifest.model.GMBookingsDetailsRequestModel;
import com.pos.mpos.hostapp.model.HostAppTicketsModel;
import com.pos.mpos.printing.CancelOrderPrintDialogFragment;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.RePrintDialogFragment;
import com.pos.mpos.printing.formats.syncingrequest.syncing.receiver.NetworkChangeReceiver;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the click listener, the notes and cancel callbacks, the timeslot
 * listeners, the API response listener and the TicketManager listener; helpers such as
 * FetchTicketDetails, EditReservationDialog and the cancel API receive `this` and report back
 * through those interface methods.
 */
public class BookingOverViewDetailActivity extends SuperActivity implements View.OnClickListener, UpdateNotes, CancelledTicket, TimeSlotListener, UpdateTimeSlot, ApiResponseListener, TicketManager.TicketManagerListener {
    /**
     * Filled by the Firebase load in getOrderDetails just before print runs, and set back to null
     * on every path that finishes this screen.
     */
    public static ArrayList<OrderRePrintModel> orderRePrintModelList;//for reprint のための注文結果データモデル
    /**
     * Shared, static holder for the order on screen. Nearly every method here dereferences it
     * without a null check, so it must be set from the "details" extra before onCreate fills the
     * views; it is nulled only right before finish.
     */
    public static BookingOverviewDetailModel bookingOverviewDetailModel;
    /**
     * Intent key for a boolean extra; when the extra is true, back navigation reopens the guest
     * manifest through apiGuestManifestCall instead of simply closing.
     */
    public static String COMING_FROM_TAG = "comingFromGuestManifest";
    private AppBarLayout appbar;
    private LinearLayout llReservedChild, llRefundedPasses, llInfoRefundedTickets, llHotelName, llInfoActivatedTickets, llBleepPasses, llGroupName, llInfoBleepPasses, llBookingEmail, llCombiDiscount, llClient, llInfoBookedTickets, llInfoUsedTickets, llBookingName, llMerChantReference, llNote, llActivatedPrioTickets, llUnusedPasses, llUsedPasses, llReserved, llEdit, llCashierName, llPartnerName, llEditOrderDetails, llOptionDiscount;
    private TextView tvReference, tvStatus, tvMuseum, tvTicketTitle, tvDate, tvFromTime, tvTillTime, tvChannel, tvClientReference
            , tvPaymentMethod, tvNote, tvBookingName, tvActivatedCodes, tvUsedCodes, tvCancelOrder, tvSingle
            , tvCombi, tvBookingEmail, tvCombiDiscount, tvMerChantReference, tvBookedCodes, tvBleepPassesCodes, tvRefundedCodes, tvHotelName, tvGroupName, tvCashierName, tvPartnerName, tvOptionDiscount;
    MenuItem menuItem;
    /**
     * isBookingNameUpdated turns true in notesUpdated when the edited booking name differs
     * ignoring case; isActivityRunning turns false in onDestroy so late printer callbacks stop
     * opening dialogs; isManuallyCancelled turns true only in the voucher branch of cancelTicket
     * and switches which pass lists the info dialogs show.
     */
    private boolean isBookingNameUpdated = false, isActivityRunning = true, isManuallyCancelled = false;
    /**
     * Cancel-receipt print dialog; cancelTicket sets it to null before printing so a print or
     * connect failure can show a fresh one, and the failure callbacks check it to avoid stacking
     * two.
     */
    private CancelOrderPrintDialogFragment dialog;
    private RecyclerView rvTicketTable, rvSubTicketList, rvExtraOptions;
    private Toolbar toolbar;
    /**
     * Reprint dialog; print resets it to null at the start of each attempt so
     * showRePrintReceiptDialog can open one dialog for that attempt.
     */
    private RePrintDialogFragment dialogFragment;
    /**
     * Holds pass codes for the footer and cancel logic: setData fills it with unused passes,
     * setUsedTicketAdapter then replaces it with used passes or city card numbers, and the
     * non-voucher branch of cancelTicket adds further codes to that same list.
     */
    ArrayList<String> passNumbers;
    /**
     * Created only when the order has sub tickets, so callers null-check it before marking it
     * manually cancelled.
     */
    SubTicketAdapter subTicketAdapter;
    /**
     * Copied from the COMING_FROM_TAG extra each time getDataFromPreviousScreen runs; false when
     * the extra is absent.
     */
    boolean comingFromGuestManifest = false;

    /**
     * Callback passed to the Firebase order loader in getOrderDetails; it receives the reprint
     * models that print needs.
     */
    public static interface SetOnRePrintResponseModel {
        void onRespose(ArrayList<OrderRePrintModel> orderRePrintModelList);
    }

    /**
     * True only when a user is logged in, has distributor settings, and the order overview type
     * equals ORDER_OVERVIEW; it gates the refunded-pass row and the refund-management branches of
     * cancelTicket.
     */
    public boolean allowRefundPassesManagement() {
        return (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.activity_booking_over_view_detail);
        // Must come first: every following step reads bookingOverviewDetailModel, which this call
        // loads from the intent extra.
        getDataFromPreviousScreen();
        initToolBar();
        initView();
        // Listeners are attached before setData so the reserved row starts clickable; setData and
        // cancelTicket later remove that listener for cancelled orders.
        setViewListeners();
        setData();
        setBookedTicketAdapter();
        setUsedTicketAdapter();
        setBookedTicketTypeAdapter();
        // setSubTicketAdapter creates subTicketAdapter only when sub tickets exist, which
        // cancelTicket relies on when it null-checks the adapter.
        setSubTicketAdapter();
        setBookingExtraOptionAdapter();
        setNote();
        setActivatedPriotickets();
        setBleepPasses();
        setRefundedTicketAdapter();
        // Runs last so the supplier restriction wins over any edit-row visibility that setData
        // chose earlier.
        setReadOnlyForSupplier();
    }

    /**
     * Supplier cashiers get a read-only screen: both edit rows are hidden whatever the order
     * allows.
     */
    private void setReadOnlyForSupplier() {
        if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
            llEdit.setVisibility(View.GONE);
            llEditOrderDetails.setVisibility(View.GONE);
        }
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        // Uses the same distributor check as allowRefundPassesManagement: ORDER_OVERVIEW selects
        // the booking overview title, anything else (including no user or settings) the order
        // overview title.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW) {
            toolbar.setTitle(getString(R.string.booking_overview_detail));
        } else {
            toolbar.setTitle(getString(R.string.order_overview_detail));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From the guest manifest, back first asks the server for that slot's manifest and
        // finishes inside apiGuestManifestCall once the request resolves; otherwise the statics
        // are cleared and the screen closes at once.
        if(comingFromGuestManifest) {
            apiGuestManifestCall(true);
        }else{
            bookingOverviewDetailModel = null;
            orderRePrintModelList = null;
            finish();
        }
    }

    /**
     * Looks up every view and applies the custom theme: the app bar takes the dark primary color,
     * the cancel button and ticket title the primary color.
     */
    private void initView() {
        llReservedChild = findViewById(R.id.llReservedChild);
        llRefundedPasses = findViewById(R.id.llRefundedPasses);
        llInfoRefundedTickets = findViewById(R.id.llInfoRefundedTickets);
        tvRefundedCodes = findViewById(R.id.tvRefundedCodes);
        tvHotelName = findViewById(R.id.tvHotelName);
        tvBleepPassesCodes = findViewById(R.id.tvBleepPassesCodes);
        tvGroupName = findViewById(R.id.tvGroupName);
        tvCashierName = findViewById(R.id.tvCashierName);
        tvOptionDiscount = findViewById(R.id.tvOptionDiscount);
        tvPartnerName = findViewById(R.id.tvPartnerName);
        tvCombiDiscount = findViewById(R.id.tvCombiDiscount);
        tvMerChantReference = findViewById(R.id.tvMerChantReference);
        tvBookingEmail = findViewById(R.id.tvBookingEmail);
        tvBookingName = findViewById(R.id.tvBookingName);
        tvActivatedCodes = findViewById(R.id.tvActivatedCodes);
        tvBookedCodes = findViewById(R.id.tvBookedCodes);
        tvUsedCodes = findViewById(R.id.tvUsedCodes);
        tvCombi = findViewById(R.id.tvCombi);
        tvSingle = findViewById(R.id.tvSingle);
        tvReference = findViewById(R.id.tvReference);
        tvStatus = findViewById(R.id.tvStatus);
        tvMuseum = findViewById(R.id.tvMuseum);
        tvTicketTitle = findViewById(R.id.tvTicketTitle);
        tvDate = findViewById(R.id.tvDate);
        tvFromTime = findViewById(R.id.tvFromTime);
        tvTillTime = findViewById(R.id.tvTillTime);
        tvChannel = findViewById(R.id.tvChannel);
        tvClientReference = findViewById(R.id.tvClientReference);
        tvPaymentMethod = findViewById(R.id.tvPaymentMethod);
        tvNote = findViewById(R.id.tvNote);
        tvCancelOrder = findViewById(R.id.tvCancelOrder);
        llHotelName = findViewById(R.id.llHotelName);
        llBleepPasses = findViewById(R.id.llBleepPasses);
        llInfoBleepPasses = findViewById(R.id.llInfoBleepPasses);
        llGroupName = findViewById(R.id.llGroupName);
        llBookingEmail = findViewById(R.id.llBookingEmail);
        llCombiDiscount = findViewById(R.id.llCombiDiscount);
        llClient = findViewById(R.id.llClient);
        llInfoBookedTickets = findViewById(R.id.llInfoBookedTickets);
        llInfoActivatedTickets = findViewById(R.id.llInfoActivatedTickets);
        llInfoUsedTickets = findViewById(R.id.llInfoUsedTickets);
        llBookingName = findViewById(R.id.llBookingName);
        llMerChantReference = findViewById(R.id.llMerChantReference);
        llActivatedPrioTickets = findViewById(R.id.llActivatedPrioTickets);
        llNote = findViewById(R.id.llNote);
        llUnusedPasses = findViewById(R.id.llUnusedPasses);
        llUsedPasses = findViewById(R.id.llUsedPasses);
        llReserved = findViewById(R.id.llReserved);
        llEdit = findViewById(R.id.llEdit);
        llCashierName = findViewById(R.id.llCashierName);
        llPartnerName = findViewById(R.id.llPartnerName);
        llEditOrderDetails = findViewById(R.id.llEditOrderDetails);
        llOptionDiscount = findViewById(R.id.llOptionDiscount);
        appbar = findViewById(R.id.appbar);
        appbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        tvCancelOrder.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());
        rvTicketTable = findViewById(R.id.rvTicketTable);
        rvSubTicketList = findViewById(R.id.rvSubTicketList);
        rvExtraOptions = findViewById(R.id.rvExtraOptions);
        tvTicketTitle.setTextColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());
    }

    /**
     * The whole screen shares one click handler, onClick, which dispatches on the view id.
     */
    private void setViewListeners() {
        llReservedChild.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        llEditOrderDetails.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        llInfoBleepPasses.setOnClickListener(this);
        llInfoBookedTickets.setOnClickListener(this);
        llInfoActivatedTickets.setOnClickListener(this);
        llInfoUsedTickets.setOnClickListener(this);
        llInfoRefundedTickets.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_overview_menu, menu);
        menuItem = menu.findItem(R.id.action_print);
        // Print appears only when the order allows reprint (allow_reprint equals 1), the model is
        // loaded and the app is not the host app variant; the same menuItem is hidden again in
        // cancelTicket.
        if (bookingOverviewDetailModel != null && bookingOverviewDetailModel.getAllow_reprint() == 1 && !AppUtil.isHostApp()) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the intent on every resume so the static model points back to the order extra
        // even if another screen replaced or cleared the shared field meanwhile.
        getDataFromPreviousScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_print:
                // The host-app check is repeated here, so the print path stays closed even if the
                // item were shown.
                if (!AppUtil.isHostApp())
                    getOrderDetails();
                break;
        }
        return true;
    }

    /**
     * Fetches the guest manifest for this order's capacity, date and slot and opens
     * GMDetailsActivity with it. isForFinished is true when called from back navigation: then this
     * screen finishes whatever the outcome. When called from the reserved row it is false and this
     * screen stays beneath the manifest.
     */
    private void apiGuestManifestCall(boolean isForFinished) {
        GMBookingsDetailsRequestModel gmBookingsDetailsRequestModel = new GMBookingsDetailsRequestModel();
        // With no logged-in user or no order model, no request is made.
        if (UserManager.getUser() != null && bookingOverviewDetailModel != null) {
            // Supplier cashiers send their own supplier id; distributor cashiers send the
            // own_supplier_id from distributor settings, and only when they have a non-empty
            // cashier id.
            if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                gmBookingsDetailsRequestModel.setSupplier_id(UserManager.getUser().getSupplierId());
                gmBookingsDetailsRequestModel.setCashier_id(UserManager.getUser().getCashierId().toString());
            } else if (UserManager.getUser().getCashierId() != null && !UserManager.getUser().getCashierId().toString().isEmpty() && UserManager.getUser().getDistributorSettings() != null) {
                gmBookingsDetailsRequestModel.setCashier_id(UserManager.getUser().getCashierId());
                gmBookingsDetailsRequestModel.setSupplier_id(String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()));
            }
            // Only the shared capacity id is sent, even when the order also has an own capacity
            // id.
            gmBookingsDetailsRequestModel.setShared_capacity_id(String.valueOf(bookingOverviewDetailModel.getOrder_details().getShared_capacity_id()));
            gmBookingsDetailsRequestModel.setSelected_date(bookingOverviewDetailModel.getOrder_details().getSelected_date());
            // The slot bounds are sent only when both are present and non-empty, so a request
            // never carries a from time without a to time.
            if (bookingOverviewDetailModel.getOrder_details().getFrom_time() != null && !bookingOverviewDetailModel.getOrder_details().getFrom_time().toString().isEmpty() && bookingOverviewDetailModel.getOrder_details().getTo_time() != null && !bookingOverviewDetailModel.getOrder_details().getTo_time().toString().isEmpty()) {
                gmBookingsDetailsRequestModel.setTo_time(bookingOverviewDetailModel.getOrder_details().getTo_time());
                gmBookingsDetailsRequestModel.setFrom_time(bookingOverviewDetailModel.getOrder_details().getFrom_time());
            }
            // show_guest_wise falls back to 0 when the user has no supplier settings.
            if (UserManager.getUser() != null && UserManager.getUser().getSupplierSettings() != null) {
                gmBookingsDetailsRequestModel.setShow_guest_wise(UserManager.getUser().getSupplierSettings().getShow_guest_wise());
            } else {
                gmBookingsDetailsRequestModel.setShow_guest_wise(0);
            }
            // Offline: a toast is shown and, when the screen was opened from the guest manifest,
            // it is closed after clearing the statics.
            if (!NetworkUtil.getConnectivityStatusString(BookingOverViewDetailActivity.this)) {
                Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                if(comingFromGuestManifest) {
                    bookingOverviewDetailModel = null;
                    orderRePrintModelList = null;
                    finish();
                }
            } else {
                // A full-screen progress dialog blocks input until the response or error listener
                // dismisses it.
                ProgressBarDialog progressBarDialog = new ProgressBarDialog(this);
                progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));

                ApiHandler apiHandler = new ApiHandler(this);
                // The request model is serialised with Gson and re-parsed as a JSONObject; if
                // parsing throws, jsonObject stays null and that null is what the call receives.
                String jsonRequestModel = new Gson().toJson(gmBookingsDetailsRequestModel);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonRequestModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both listeners run when the call resolves; each dismisses the progress dialog
                // first.
                apiHandler.getGMBookingTimeSlotsDetailsApi().callGetGMBookingTimeSlotsDetails(this, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Booking Timeslot Detail", response.toString());
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                        if (response != null) {
                            GMBookingDetailsResponseModel guestManifestResponse = new Gson().fromJson(response.toString(), GMBookingDetailsResponseModel.class);
                            // Status 1 means success; anything else falls through to the message
                            // toasts below.
                            if (guestManifestResponse != null && guestManifestResponse.getStatus() == 1) {
                                long noBookings = 0;
                                // The booking total is derived: when the server's total_count is 0
                                // it is kept, otherwise it is the sum of each entry's total_count,
                                // e.g. entries of 3 and 5 give 8 whatever the top-level total
                                // says.
                                if (guestManifestResponse.getTotal_count() == 0) {
                                    guestManifestResponse.setTotalBookingCount(guestManifestResponse.getTotal_count());
                                } else {
                                    for (GMBookingDetailsResponseModel.GMTicketDetails gmTicketDetails : guestManifestResponse.getData()) {
                                        noBookings += gmTicketDetails.getTotal_count();
                                    }
                                    guestManifestResponse.setTotalBookingCount(noBookings);
                                }
                                // The manifest screen gets this order's slot and date, not values
                                // from the response.
                                guestManifestResponse.setFromTime(bookingOverviewDetailModel.getOrder_details().getFrom_time());
                                guestManifestResponse.setToTime(bookingOverviewDetailModel.getOrder_details().getTo_time());
                                guestManifestResponse.setSelectedDate(bookingOverviewDetailModel.getOrder_details().getSelected_date());
                                Intent gmIntent = new Intent(BookingOverViewDetailActivity.this, GMDetailsActivity.class);
                                gmIntent.putExtra(GMDetailsActivity.Companion.getOBJECT_TAG(), guestManifestResponse);
                                startActivity(gmIntent);
                                // Only back navigation finishes here; from the reserved row this
                                // screen stays open beneath the manifest.
                                if(isForFinished) {
                                    bookingOverviewDetailModel = null;
                                    orderRePrintModelList = null;
                                    finish();
                                }
                            } else if (guestManifestResponse != null && guestManifestResponse.getMessage() != null && !guestManifestResponse.getMessage().isEmpty()) {
                                Toast.makeText(BookingOverViewDetailActivity.this, guestManifestResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } else if (guestManifestResponse.getErrorMessage() != null) {
                                Toast.makeText(BookingOverViewDetailActivity.this, guestManifestResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // A failed response still closes the screen on the back path, so back
                            // navigation never leaves the user stuck here.
                            if (isForFinished && (guestManifestResponse == null || guestManifestResponse.getStatus() != 1)) {
                                bookingOverviewDetailModel = null;
                                orderRePrintModelList = null;
                                finish();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the Volley message is shown and, on the back path,
                        // the screen is still closed.
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                        Toast.makeText(BookingOverViewDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        if (isForFinished) {
                            bookingOverviewDetailModel = null;
                            orderRePrintModelList = null;
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Single click handler for the edit rows, cancel button, reserved row and the five info rows
     * that list pass codes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llEditOrderDetails:
                // The edit-order-details dialog gets the static model, this activity as the notes
                // callback and the root view for messages.
                EditOrderDetailsDialog editOrderDetailsDialog = new EditOrderDetailsDialog(this);
                editOrderDetailsDialog.ViewOrderDetailsDialog(bookingOverviewDetailModel, this, findViewById(R.id.rlRoot));
                break;
            case R.id.tvCancelOrder:
                cancelOrder();
                break;
            case R.id.llReservedChild:
                // The manifest opens when the distributor check passes (no user or settings, or an
                // own_supplier_id other than 0) and the cashier is allowed guest manifests or has
                // no cashier setting.
                if ((UserManager.getUser() == null || UserManager.getUser().getDistributorSettings() == null || UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0) && (UserManager.getUser().getDistributorData() == null || UserManager.getUser().getDistributorData().getCashierSetting() == null || UserManager.getUser().getDistributorData().getCashierSetting().getAllow_guest_manifest() == LoginPrioDataModal.TAG_SUCCESS)) {
                    apiGuestManifestCall(false);
                }
                break;
            case R.id.llEdit:
                // Third-party orders cannot be rescheduled, so the tap is ignored.
                if (bookingOverviewDetailModel.getOrder_details().getIs_third_party() == 1) {
                    return;
                }
                FetchTicketDetails fetchTicketDetails = new FetchTicketDetails();
                // The dialog is handed to FetchTicketDetails, which then holds it until the
                // timeslots are read and returned through onSuccess.
                ProgressBarDialog progressBarDialog = new ProgressBarDialog(this);
                progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
                // Without the shared-capacity mode, live timeslots are read for the ticket alone.
                if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                    fetchTicketDetails.readTicketLiveTimeslots(bookingOverviewDetailModel.getOrder_details().getTicket_id(), this, this, progressBarDialog);
                } else if (bookingOverviewDetailModel.getOrder_details().getShared_capacity_id() == 0) {
                    fetchTicketDetails.readTicketTimeslots(bookingOverviewDetailModel.getOrder_details().getTicket_id(), this, this, bookingOverviewDetailModel.getOrder_details().getOwn_capacity_id(), progressBarDialog);
                } else if (bookingOverviewDetailModel.getOrder_details().getOwn_capacity_id() == 0) {
                    fetchTicketDetails.readTicketTimeslots(bookingOverviewDetailModel.getOrder_details().getTicket_id(), this, this, bookingOverviewDetailModel.getOrder_details().getShared_capacity_id(), progressBarDialog);
                } else if (bookingOverviewDetailModel.getOrder_details().getOwn_capacity_id() != 0 && bookingOverviewDetailModel.getOrder_details().getShared_capacity_id() != 0) {
                    fetchTicketDetails.readTicketTimeSlotsForShareCapacity(bookingOverviewDetailModel.getOrder_details().getTicket_id(), bookingOverviewDetailModel.getOrder_details().getShared_capacity_id(), bookingOverviewDetailModel.getOrder_details().getOwn_capacity_id(), this, progressBarDialog);
                }
                break;
            case R.id.llInfoBleepPasses:
                // Mirrors setBleepPasses: city cards are listed when present and is_citycard is 0;
                // otherwise the bleep passes are listed.
                if (bookingOverviewDetailModel.getOrder_details().getCity_cards() != null && bookingOverviewDetailModel.getOrder_details().getCity_cards().size() > 0 && bookingOverviewDetailModel.getOrder_details().getIs_citycard() == 0) {
                    ViewPassCityCardListingDialog viewPassCityCardListingDialog = new ViewPassCityCardListingDialog(this);
                    // The dialog title is the city card label with every ":" removed.
                    viewPassCityCardListingDialog.ViewCityCardDialog(bookingOverviewDetailModel.getOrder_details().getCity_cards(), getString(R.string.city_card).replace(":", ""));
                } else {
                    ViewPassListingDialog viewPassListingDialog = new ViewPassListingDialog(this);
                    ArrayList<String> strings = new ArrayList<>();
                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBleep_passes().size(); i++) {
                        strings.add(bookingOverviewDetailModel.getOrder_details().getBleep_passes().get(i));
                    }
                    // Each info row passes its own constant as the second argument (this row 4)
                    // along with the supplier id.
                    viewPassListingDialog.ViewPassDialog(strings, 4, bookingOverviewDetailModel.getOrder_details().getSupplier_id());
                }
                break;
            case R.id.llInfoBookedTickets:
                ViewPassListingDialog viewPassListingDialog = new ViewPassListingDialog(this);
                ArrayList<String> strings = new ArrayList<>();
                // After a manual cancellation the unused passes have become invalid, so this row
                // lists the used passes instead.
                if (isManuallyCancelled) {
                    // Combi orders count as one code: only the first pass of the first booked
                    // ticket is added. Otherwise the lists of all booked tickets are joined, e.g.
                    // tickets with 2 and 3 passes give 5.
                    if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                        if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().size() > 0) {
                            strings.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().get(0));
                        }
                    } else {
                        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                            strings.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUsed_passes());
                        }
                    }
                } else {
                    if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                        if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes().size() > 0) {
                            strings.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes().get(0));
                        }
                    } else {
                        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                            strings.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUnused_passes());
                        }
                    }
                }
                // The booked row passes 1 to the dialog.
                viewPassListingDialog.ViewPassDialog(strings, 1, bookingOverviewDetailModel.getOrder_details().getSupplier_id());
                break;
            case R.id.llInfoActivatedTickets:
                ViewPassListingDialog viewPassListingDialog3 = new ViewPassListingDialog(this);
                ArrayList<String> strings1 = new ArrayList<>();

                // Activated passes follow the combi rule too: only the first entry, and only when
                // its pass number is non-null.
                if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                    if (bookingOverviewDetailModel.getOrder_details().getActivated_passes() != null && bookingOverviewDetailModel.getOrder_details().getActivated_passes().size() > 0 && bookingOverviewDetailModel.getOrder_details().getActivated_passes().get(0).getPassNo() != null)
                        strings1.add(bookingOverviewDetailModel.getOrder_details().getActivated_passes().get(0).getPassNo());
                } else {
                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getActivated_passes().size(); i++) {
                        strings1.add(bookingOverviewDetailModel.getOrder_details().getActivated_passes().get(i).getPassNo());
                    }
                }
                // The activated row passes 3 to the dialog.
                viewPassListingDialog3.ViewPassDialog(strings1, 3, bookingOverviewDetailModel.getOrder_details().getSupplier_id());
                break;
            case R.id.llInfoUsedTickets:
                ViewPassListingDialog viewPassListingDialog1 = new ViewPassListingDialog(this);
                ArrayList<String> strings2 = new ArrayList<>();
                // City cards flagged with is_citycard 1 are treated as used tickets and shown in
                // the city card dialog under the used-tickets label with its colons removed.
                if (bookingOverviewDetailModel.getOrder_details().getCity_cards() != null && bookingOverviewDetailModel.getOrder_details().getCity_cards().size() > 0 && bookingOverviewDetailModel.getOrder_details().getIs_citycard() == 1) {
                    ViewPassCityCardListingDialog viewPassCityCardListingDialog = new ViewPassCityCardListingDialog(this);
                    viewPassCityCardListingDialog.ViewCityCardDialog(bookingOverviewDetailModel.getOrder_details().getCity_cards(), getString(R.string.used_tickets).replace(":", ""));
                } else {
                    // Same combi rule as the booked row, applied to used passes; the used row
                    // passes 2 to the dialog.
                    if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                        if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().size() > 0) {
                            strings2.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().get(0));
                        }
                        viewPassListingDialog1.ViewPassDialog(strings2, 2, bookingOverviewDetailModel.getOrder_details().getSupplier_id());
                    } else {
                        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                            strings2.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUsed_passes());
                        }
                        viewPassListingDialog1.ViewPassDialog(strings2, 2, bookingOverviewDetailModel.getOrder_details().getSupplier_id());
                    }
                }
                break;
            // The refunded row lists every code that refunds cover. After a manual cancellation
            // that is used, refunded and unused passes together in that order, matching the count
            // cancelTicket put on this row; otherwise only refunded passes.
            case R.id.llInfoRefundedTickets:
                ViewPassListingDialog viewPassListingDialog2 = new ViewPassListingDialog(this);
                ArrayList<String> strings3 = new ArrayList<>();

                if (isManuallyCancelled) {
                    if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                        if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().size() > 0) {
                            strings3.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().get(0));
                        }
                    } else {
                        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                            strings3.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUsed_passes());
                        }
                    }
                    // For combi orders the refunded list is null-checked through getUnused_passes
                    // before getRefunded_passes is read, so the refunded list must not be null
                    // when unused passes exist.
                    if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                        if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().size() > 0) {
                            strings3.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().get(0));
                        }
                    } else {
                        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                            strings3.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getRefunded_passes());
                        }
                    }
                    // Unused passes are added last, so in the combi case at most three codes are
                    // listed, one from each list.
                    if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                        if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes().size() > 0) {
                            strings3.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes().get(0));
                        }
                    } else {
                        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                            strings3.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUnused_passes());
                        }
                    }
                } else {
                    // Without a manual cancellation only the refunded passes are shown, using the
                    // same combi rule.
                    if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                        if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().size() > 0) {
                            strings3.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().get(0));
                        }
                    } else {
                        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                            strings3.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getRefunded_passes());
                        }
                    }
                }
                // The refunded row passes 5 to the dialog.
                viewPassListingDialog2.ViewPassDialog(strings3, 5, bookingOverviewDetailModel.getOrder_details().getSupplier_id());
                break;
        }
    }

    /**
     * Loads the order's receipt data from the Firebase realtime database and prints it once
     * loaded; nothing happens when no model is set.
     */
    private void getOrderDetails() {
        if (bookingOverviewDetailModel != null) {
            // The date argument is the part of booking_date_time before the first space, so that
            // field must contain a space-separated date and time for the right node to be read.
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadOrderDetails(bookingOverviewDetailModel.getHotel_id(), String.valueOf(bookingOverviewDetailModel.getCashier_id()), bookingOverviewDetailModel.getOrder_details().getBooking_date_time().split(" ")[0], bookingOverviewDetailModel.getOrder_details().getOrder_id(), this, new BookingOverViewDetailActivity.SetOnRePrintResponseModel() {
                @Override
                public void onRespose(ArrayList<OrderRePrintModel> orderRePrintModelList) {
                    // The loaded list is stored statically before print runs, because the printing
                    // code reads the reprint data from there.
                    BookingOverViewDetailActivity.orderRePrintModelList = orderRePrintModelList;
                    print();
                    Log.e("OrderLISTsize=2>", "" + BookingOverViewDetailActivity.orderRePrintModelList.size());
                }
            });
        }
    }

    /**
     * Prints the reprint in up to two jobs: job 2 on its printer, then job 1 if a printer supports
     * it. Any connect or print failure shows a toast plus the reprint dialog; with no usable
     * printer the dialog opens directly.
     */
    private void print() {
        // Clearing the reference lets showRePrintReceiptDialog open exactly one dialog for this
        // attempt.
        dialogFragment = null;
        final Printer printer2 = PrinterUtil.getSupportingPrinter(this, 2);//資格のあるプリンターに取得
        if (printer2 != null && printer2.getPrinterModel() != Printer.PrinterModel.NONE) {
            // Success and failure notifications are turned off because this method shows its own
            // toasts; only the task dialog stays.
            final PrinterUtil.NotificationSettings notificationSettings2 = new PrinterUtil.NotificationSettings();
            notificationSettings2.setShowFailed(false);
            notificationSettings2.setShowSuccess(false);
            notificationSettings2.setShowTaskDialog(true);
            notificationSettings2.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);

            // The connect callback may arrive off the main thread, so every UI update below goes
            // through runOnUiThread.
            PrinterUtil.connectWithNotification(printer2, this, notificationSettings2, false, printer2.new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();
                    // Job 1 is started only after job 2 succeeds, so a failed first job leaves the
                    // second unprinted.
                    PrinterUtil.Print(2, notificationSettings2, printer2.new PrintCallBack() {
                        @Override
                        public void onPrintFailed(ErrorCodes.PrintErrors error) {
                            super.onPrintFailed(error);

                            if (BookingOverViewDetailActivity.this != null) {
                                BookingOverViewDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(BookingOverViewDetailActivity.this, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                        showRePrintReceiptDialog();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onPrintSuccess() {
                            super.onPrintSuccess();
                            // A missing printer for job 1 is not an error: success is reported
                            // after job 2 alone.
                            Printer printer1 = PrinterUtil.getSupportingPrinter(BookingOverViewDetailActivity.this, 1);
                            if (printer1 == null) {
                                BookingOverViewDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(BookingOverViewDetailActivity.this, R.string.print_success, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            // Job 1 uses default notification settings, unlike job 2.
                            PrinterUtil.Print(1, new PrinterUtil.NotificationSettings(), printer1.new PrintCallBack() {
                                @Override
                                public void onPrintSuccess() {
                                    if (BookingOverViewDetailActivity.this != null) {
                                        BookingOverViewDetailActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(BookingOverViewDetailActivity.this, R.string.print_success, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onPrintFailed(ErrorCodes.PrintErrors error) {
                                    super.onPrintFailed(error);
                                    if (BookingOverViewDetailActivity.this != null) {
                                        BookingOverViewDetailActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(BookingOverViewDetailActivity.this, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                                showRePrintReceiptDialog();
                                            }
                                        });
                                    }
                                }
                            }, true, BookingOverViewDetailActivity.this);
                        }
                    }, true, BookingOverViewDetailActivity.this);
                }

                @Override
                public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                    super.onConnectFailed(error);
                    // A connection failure follows the same path as a print failure: toast, then
                    // reprint dialog.
                    if (BookingOverViewDetailActivity.this != null) {
                        BookingOverViewDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BookingOverViewDetailActivity.this, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                showRePrintReceiptDialog();
                            }
                        });
                    }
                }
            });
        } else {
            // No supporting printer, or a printer whose model is NONE, skips printing and goes
            // straight to the reprint dialog.
            showRePrintReceiptDialog();
        }
    }

    /**
     * Opens the reprint dialog once per print attempt and never after the activity is destroyed.
     */
    private void showRePrintReceiptDialog() {
        if (dialogFragment == null && !isDestroyed()) {
            // Showing a fragment after the activity saved its state throws IllegalStateException;
            // it is caught so a late printer callback cannot crash the screen.
            try {
                dialogFragment = RePrintDialogFragment.newInstance(2);
                dialogFragment.show(getFragmentManager(), getString(R.string.tag_RePrintDialogFragment));
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Confirms and starts a cancellation. can_cancelled 2 and 3 are handled by fetching the full
     * order through the scan pass API, with a different message per value; any other value builds
     * a cancel request sent to the booking details API, whose result comes back in cancelTicket.
     */
    private void cancelOrder() {
        // Offline, only a Snackbar on the root view is shown and no dialog opens.
        if (NetworkUtil.getConnectivityStatusString(this)) {
            try {
                AlertDialog.Builder builder;
                // A local list of unused passes; it is separate from the passNumbers field and is
                // captured by the confirm button below.
                ArrayList<String> passNumbers = new ArrayList<>();
                for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                    passNumbers.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUnused_passes());
                }
                // Values 2 and 3 share one dialog, which can be dismissed by tapping outside it; 2
                // selects the complete-order text and 3 the upsell text.
                if (bookingOverviewDetailModel.getOrder_details().getCan_cancelled() == 2 || bookingOverviewDetailModel.getOrder_details().getCan_cancelled() == 3) {
                    builder = new AlertDialog.Builder(this);
                    if (bookingOverviewDetailModel.getOrder_details().getCan_cancelled() == 2) {
                        builder.setMessage(getString(R.string.alert_cancel_complete_order_overview));
                    } else {
                        builder.setMessage(getString(R.string.alert_cancel_complete_upsell_order_overview));
                    }

                    builder.setCancelable(true);
                    builder.setPositiveButton(getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // When no pass is unused, the used passes are taken so the request
                            // still has a pass number; the full order is then requested by the
                            // first pass in the list.
                            if (passNumbers.size() == 0) {
                                for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                                    passNumbers.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUsed_passes());
                                }
                            }
                            // Looks up the full order by that pass number via the scan pass API.
                            ApiHandler.provideScanPassApi(BookingOverViewDetailActivity.this).callRequestGetFullOrderDetails(passNumbers.get(0));
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                } else {
                    // All other can_cancelled values get a dialog that cannot be dismissed by
                    // tapping outside; only Yes or No close it.
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.are_you_sure_to_cancel_ticket)).setCancelable(false).setPositiveButton(getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                ApiHandler apiHandler = new ApiHandler(BookingOverViewDetailActivity.this);
                                JSONObject jsonObject = new JSONObject();

                                // Vouchers send action_performed 7 and other orders send 1, with
                                // the same vs TAG_SUCCESS test that later chooses the supplier or
                                // distributor fields.
                                if (bookingOverviewDetailModel.getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS) {
                                    jsonObject.put("action_performed", 7);
                                } else {
                                    jsonObject.put("action_performed", 1);
                                }
                                jsonObject.put("order_id", bookingOverviewDetailModel.getOrder_details().getOrder_id());
                                jsonObject.put("ticket_id", bookingOverviewDetailModel.getOrder_details().getTicket_id());
                                jsonObject.put("selected_date", bookingOverviewDetailModel.getOrder_details().getSelected_date());
                                jsonObject.put("from_time", bookingOverviewDetailModel.getOrder_details().getFrom_time());
                                jsonObject.put("to_time", bookingOverviewDetailModel.getOrder_details().getTo_time());
                                jsonObject.put("timeslot", bookingOverviewDetailModel.getOrder_details().getTimeslot_type());
                                jsonObject.put("booking_date_time", bookingOverviewDetailModel.getOrder_details().getBooking_date_time());
                                // refunded_by is the logged-in cashier, not the cashier who made
                                // the order.
                                jsonObject.put("refunded_by", UserManager.getUser().getCashierId());
                                jsonObject.put("channel_type", bookingOverviewDetailModel.getChannel_type());

                                // pass_no is filled only for channel type 5 and only when the
                                // first booked ticket has a used pass; every other case sends an
                                // empty string.
                                if (bookingOverviewDetailModel.getChannel_type() == 5) {
                                    if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0
                                            && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().size() > 0) {
                                        jsonObject.put("pass_no", bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().get(0));
                                    } else {
                                        jsonObject.put("pass_no", "");
                                    }
                                } else {
                                    jsonObject.put("pass_no", "");
                                }

                                // Voucher cancellations identify the passes: city card numbers
                                // when the order has city cards, otherwise its bleep passes, sent
                                // as bleep_pass_nos.
                                if (bookingOverviewDetailModel.getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS) {
                                    //by supplier
                                    jsonObject.put("own_supplier_id", UserManager.getUser().getDistributorSettings().getOwn_supplier_id());
                                    jsonObject.put("supplier_cashier_id", bookingOverviewDetailModel.getActivated_by_id());
                                    jsonObject.put("activated_at", bookingOverviewDetailModel.getActivated_at());
                                    JSONArray jsonArray = new JSONArray();
                                    if (bookingOverviewDetailModel.getOrder_details().getCity_cards() != null && bookingOverviewDetailModel.getOrder_details().getCity_cards().size() > 0) {
                                        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getCity_cards().size(); i++) {
                                            jsonArray.put(bookingOverviewDetailModel.getOrder_details().getCity_cards().get(i).getCity_card_no());
                                        }
                                    } else {
                                        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBleep_passes().size(); i++) {
                                            jsonArray.put(bookingOverviewDetailModel.getOrder_details().getBleep_passes().get(i));
                                        }
                                    }
                                    jsonObject.put("bleep_pass_nos", jsonArray);
                                } else {
                                    // Distributor cancellations send the order's cashier, the
                                    // current cashier's role and the upsell flag, then identify
                                    // the tickets by tps ids and clustering ids.
                                    jsonObject.put("cashier_id", bookingOverviewDetailModel.getCashier_id());//by distributor
                                    jsonObject.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());//by distributor
                                    jsonObject.put("upsell_order", bookingOverviewDetailModel.getOrder_details().getIs_upsell());// by distributor
                                    // One tps id per booked ticket, in booked-ticket order.
                                    JSONArray tpsIdsArray = new JSONArray();
                                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                                        tpsIdsArray.put(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getTps_id());
                                    }
                                    jsonObject.put("tps_ids", tpsIdsArray);//by distributor
                                    // Clustering ids of all booked tickets are joined into one
                                    // array, e.g. [a, b] and [c] become [a, b, c].
                                    JSONArray clusterIdArray = new JSONArray();
                                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                                        for (int j = 0; j < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getClustering_ids().size(); j++) {
                                            clusterIdArray.put(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getClustering_ids().get(j));
                                        }
                                    }
                                    jsonObject.put("cluster_ids", clusterIdArray);//by distributor
                                }
                                // This activity is passed as the CancelledTicket callback, so
                                // success arrives in cancelTicket; the last argument is true only
                                // when is_voucher equals 1.
                                apiHandler.provideBookingDetailsApi().cancelTicket(jsonObject, findViewById(R.id.rlRoot), BookingOverViewDetailActivity.this, bookingOverviewDetailModel.getIs_voucher() == 1 ? true : false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Shown instead of any dialog when there is no network connection.
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the order from the "details" extra only when it is present, so a missing extra keeps
     * whatever the static field already holds; the guest manifest flag is re-read every time and
     * defaults to false.
     */
    private void getDataFromPreviousScreen() {
        if (getIntent().hasExtra("details")) {
            bookingOverviewDetailModel = (BookingOverviewDetailModel) getIntent().getSerializableExtra("details");
        }
        comingFromGuestManifest = getIntent().getBooleanExtra(COMING_FROM_TAG, false);
    }

    /**
     * This and the next three helpers share one rule: the row is shown with the text only for a
     * non-null, non-empty value, otherwise the whole row is hidden.
     */
    private void setCashierName() {
        if (bookingOverviewDetailModel.getCashier_name() != null && !bookingOverviewDetailModel.getCashier_name().isEmpty()) {
            llCashierName.setVisibility(View.VISIBLE);
            tvCashierName.setText(bookingOverviewDetailModel.getCashier_name());
        } else {
            llCashierName.setVisibility(View.GONE);
        }
    }

    private void setHotelName() {
        if (bookingOverviewDetailModel.getHotel_name() != null && !bookingOverviewDetailModel.getHotel_name().isEmpty()) {
            llHotelName.setVisibility(View.VISIBLE);
            tvHotelName.setText(bookingOverviewDetailModel.getHotel_name());
        } else {
            llHotelName.setVisibility(View.GONE);
        }
    }

    private void setPartnerName() {
        if (bookingOverviewDetailModel.getVoucher_partner() != null && !bookingOverviewDetailModel.getVoucher_partner().isEmpty()) {
            llPartnerName.setVisibility(View.VISIBLE);
            tvPartnerName.setText(bookingOverviewDetailModel.getVoucher_partner());
        } else {
            llPartnerName.setVisibility(View.GONE);
        }
    }

    private void setGroupName() {
        if (bookingOverviewDetailModel.getGroup_name() != null && !bookingOverviewDetailModel.getGroup_name().isEmpty()) {
            llGroupName.setVisibility(View.VISIBLE);
            tvGroupName.setText(bookingOverviewDetailModel.getGroup_name());
        } else {
            llGroupName.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every label from the static model and decides which rows and buttons are visible. The
     * order of the visibility checks matters: later checks override earlier ones, and
     * setReadOnlyForSupplier runs after this.
     */
    private void setData() {
        setCashierName();
        setPartnerName();
        setGroupName();
        setHotelName();
        // The title goes through TranslationManager so the default-language ticket title replaces
        // the stored one when a translation exists; onTranslatedTicketDetails repeats this once
        // translations arrive.
        tvReference.setText(bookingOverviewDetailModel.getOrder_details().getOrder_id());
        tvStatus.setText(bookingOverviewDetailModel.getOrder_details().getOrder_status().trim());
        tvMuseum.setText(bookingOverviewDetailModel.getSupplier_name().trim());
        tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(bookingOverviewDetailModel.getOrder_details().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, bookingOverviewDetailModel.getOrder_details().getTicket_title().trim()));

        // The merchant reference row is hidden for an empty string; the value must not be null.
        if (bookingOverviewDetailModel.getOrder_details().getMerchant_reference().isEmpty()) {
            llMerChantReference.setVisibility(View.GONE);
        } else {
            llMerChantReference.setVisibility(View.VISIBLE);
            tvMerChantReference.setText(bookingOverviewDetailModel.getOrder_details().getMerchant_reference());
        }

        // Date and slot rows appear only for reservations.
        if (bookingOverviewDetailModel.getOrder_details().getIs_reservation() == BookingOverviewDetailModel.RESERVED_TICKET) {
            llReserved.setVisibility(View.VISIBLE);
            // The date is shown in the distributor's format; if conversion throws, the raw
            // selected_date string is shown instead.
            try {
                tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(bookingOverviewDetailModel.getOrder_details().getSelected_date()));
            } catch (Exception e) {
                e.printStackTrace();
                tvDate.setText(bookingOverviewDetailModel.getOrder_details().getSelected_date());
            }
            // A "specific" slot (compared ignoring case) hides the from time and its label and
            // leaves the till time text unchanged.
            if (bookingOverviewDetailModel.getOrder_details().getTimeslot_type().equalsIgnoreCase("specific")) {
                tvFromTime.setVisibility(View.GONE);
                findViewById(R.id.tvFromTimeLabel).setVisibility(View.GONE);
            } else if (AppUtil.isFullDayTypeSlot(bookingOverviewDetailModel.getOrder_details().getTimeslot_type(), bookingOverviewDetailModel.getOrder_details().getFrom_time(), bookingOverviewDetailModel.getOrder_details().getTo_time())) {
                tvFromTime.setVisibility(View.GONE);
                findViewById(R.id.tvFromTimeLabel).setVisibility(View.GONE);
                tvTillTime.setText(getString(R.string.day));
            } else {
                tvTillTime.setText(bookingOverviewDetailModel.getOrder_details().getTo_time());
            }

            // The from time text is set in every branch, even when the view was hidden above.
            tvFromTime.setText(bookingOverviewDetailModel.getOrder_details().getFrom_time());
        } else {
            llReserved.setVisibility(View.GONE);
        }

        tvChannel.setText(bookingOverviewDetailModel.getOrder_details().getChannel_name());
        setClient();
        setBookingName();
        setBookingEmail();
        // The payment method code is turned into a display name by OrderHandler.
        tvPaymentMethod.setText(OrderHandler.getPayMentName(bookingOverviewDetailModel.getOrder_details().getPayment_method()));

        int colorPrimary = ThemeUtil.getCustomTheme(this).getColors().getColorPrimary();

        // The combi/single toggle highlights one side with the theme's primary color and greys the
        // other.
        if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
            tvCombi.setTextColor(getResources().getColor(R.color.white));
            tvCombi.setBackgroundColor(colorPrimary);
            tvSingle.setTextColor(getResources().getColor(R.color.grey_700));
            tvSingle.setBackgroundColor(getResources().getColor(R.color.grey_300));
        } else {
            tvCombi.setTextColor(getResources().getColor(R.color.grey_700));
            tvCombi.setBackgroundColor(getResources().getColor(R.color.grey_300));
            tvSingle.setTextColor(getResources().getColor(R.color.white));
            tvSingle.setBackgroundColor(colorPrimary);
        }
        // passNumbers is rebuilt from the unused passes of all booked tickets;
        // setUsedTicketAdapter replaces it again right after setData.
        passNumbers = new ArrayList<>();
        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
            passNumbers.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUnused_passes());
        }
        // With no unused passes the divider, cancel button and footer are hidden; the is_cancelled
        // checks below can make the button and footer visible again.
        if (passNumbers.size() <= 0) {
            findViewById(R.id.view).setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            findViewById(R.id.llFooter).setVisibility(View.GONE);
        }
        // A cancelled order hides the cancel controls and the edit row and removes the reserved
        // row's click listener.
        if (bookingOverviewDetailModel.getOrder_details().getIs_cancelled() == 1) {
            findViewById(R.id.view).setVisibility(View.GONE);
            tvCancelOrder.setVisibility(View.GONE);
            findViewById(R.id.llFooter).setVisibility(View.GONE);
            llEdit.setVisibility(View.GONE);
            // The reserved row's listener is removed, but the inner row llReservedChild keeps its
            // listener from setViewListeners.
            llReserved.setOnClickListener(null);
        } else {
            // For open orders, the cancel button shows only when the cashier has
            // allow_cancel_orders equal to TAG_SUCCESS and can_cancelled is 1, 2 or 3.
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_cancel_orders() == LoginPrioDataModal.TAG_SUCCESS) {
                if (bookingOverviewDetailModel.getOrder_details().getCan_cancelled() == 1 || bookingOverviewDetailModel.getOrder_details().getCan_cancelled() == 2 || bookingOverviewDetailModel.getOrder_details().getCan_cancelled() == 3) {
                    tvCancelOrder.setVisibility(View.VISIBLE);
                    findViewById(R.id.llFooter).setVisibility(View.VISIBLE);
                } else {
                    tvCancelOrder.setVisibility(View.GONE);
                    findViewById(R.id.llFooter).setVisibility(View.GONE);
                }
            } else {
                tvCancelOrder.setVisibility(View.GONE);
                findViewById(R.id.llFooter).setVisibility(View.GONE);
            }
            // Supplier cashiers never see the cancel button, whatever the checks above decided.
            if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                tvCancelOrder.setVisibility(View.GONE);
                findViewById(R.id.llFooter).setVisibility(View.GONE);
            }
        }
        // Discounts are shown as negative amounts: a combi discount of 2.5 is formatted from -2.5,
        // and a zero or negative value hides the row.
        if (bookingOverviewDetailModel.getOrder_details().getTotal_combi_discount() > 0) {
            llCombiDiscount.setVisibility(View.VISIBLE);
            tvCombiDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(bookingOverviewDetailModel.getOrder_details().getTotal_combi_discount() * -1)));
        } else {
            llCombiDiscount.setVisibility(View.GONE);
        }
        // The discount-code amount follows the same rule in its own row.
        if (bookingOverviewDetailModel.getOrder_details().getDiscountCodeAmount() > 0) {
            llOptionDiscount.setVisibility(View.VISIBLE);
            tvOptionDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(bookingOverviewDetailModel.getOrder_details().getDiscountCodeAmount() * -1)));
        } else {
            llOptionDiscount.setVisibility(View.GONE);
        }
        // Reschedule editing is hidden for third-party orders and for vouchers (is_voucher equal
        // to 1); order-detail editing is hidden for vouchers only.
        if (bookingOverviewDetailModel.getOrder_details().getIs_third_party() == 1 || bookingOverviewDetailModel.getIs_voucher() == 1) {
            llEdit.setVisibility(View.GONE);
        }
        if (bookingOverviewDetailModel.getIs_voucher() == 1) {
            llEditOrderDetails.setVisibility(View.GONE);
        }
        // For cashier role 2, order details can be edited only when the order's hotel id equals
        // the user's distributor id, compared ignoring case.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2) {
            if (!bookingOverviewDetailModel.getHotel_id().equalsIgnoreCase(UserManager.getUser().getDistributorID())) {
                llEditOrderDetails.setVisibility(View.GONE);
            }
        }
        // Orders with sub tickets cannot be rescheduled from here.
        if (bookingOverviewDetailModel != null && bookingOverviewDetailModel.getOrder_details() != null && bookingOverviewDetailModel.getOrder_details().getSub_tickets() != null && bookingOverviewDetailModel.getOrder_details().getSub_tickets().size() > 0) {
            llEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the refunded-code count when refund management is on, otherwise hides that row.
     */
    private void setRefundedTicketAdapter() {
        if (!allowRefundPassesManagement()) {
            llRefundedPasses.setVisibility(View.GONE);
        } else {
            ArrayList<String> finalPasses = new ArrayList<>();
            // Combi orders count at most one refunded code; other orders join the refunded passes
            // of all booked tickets.
            if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().size() > 0) {
                    finalPasses.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().get(0));
                }
            } else {
                for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                    finalPasses.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getRefunded_passes());
                }
            }
            // The count is pluralised with the code or codes string: 1 gives "1 code", 3 gives "3
            // codes"; zero hides the row.
            if (finalPasses.size() > 0) {
                llRefundedPasses.setVisibility(View.VISIBLE);
                if (finalPasses.size() == 1) {
                    tvRefundedCodes.setText(finalPasses.size() + " " + getString(R.string.code));
                } else {
                    tvRefundedCodes.setText(finalPasses.size() + " " + getString(R.string.codes));
                }
            } else {
                llRefundedPasses.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows how many unused codes the order has, using the same combi rule and pluralisation as
     * the other pass rows.
     */
    private void setBookedTicketAdapter() {
        ArrayList<String> finalPasses = new ArrayList<>();
        // Combi orders count one code at most: the first unused pass of the first booked ticket.
        if (bookingOverviewDetailModel.getOrder_details()
                .convertLongToBooleon(bookingOverviewDetailModel.getOrder_details()
                        .getIs_combi_ticket())) {
            if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null
                    && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0
                    && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0)
                    .getPassNo().getUnused_passes() != null
                    && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0)
                    .getPassNo().getUnused_passes().size() > 0) {
                finalPasses.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets()
                        .get(0).getPassNo().getUnused_passes().get(0));
            }
        } else {
            for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                finalPasses.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets()
                        .get(i).getPassNo().getUnused_passes());
            }
        }
        // Zero unused codes hide the row.
        if (finalPasses.size() > 0) {
            llUnusedPasses.setVisibility(View.VISIBLE);
            if (finalPasses.size() == 1) {
                tvBookedCodes.setText(finalPasses.size() + " " + getString(R.string.code));
            } else {
                tvBookedCodes.setText(finalPasses.size() + " " + getString(R.string.codes));
            }
        } else {
            llUnusedPasses.setVisibility(View.GONE);
        }
    }

    /**
     * Counts used codes and stores them in the passNumbers field, replacing the list setData
     * built.
     */
    private void setUsedTicketAdapter() {
        passNumbers = new ArrayList<>();
        // City cards flagged with is_citycard 1 count as used codes instead of booked-ticket
        // passes, matching the used row in onClick.
        if (bookingOverviewDetailModel.getOrder_details().getCity_cards() != null && bookingOverviewDetailModel.getOrder_details().getCity_cards().size() > 0 && bookingOverviewDetailModel.getOrder_details().getIs_citycard() == 1) {
            for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getCity_cards().size(); i++) {
                passNumbers.add(bookingOverviewDetailModel.getOrder_details().getCity_cards().get(i).getCity_card_no());
            }
        } else {
            // Otherwise combi orders count one used code at most and other orders join every
            // booked ticket's used passes.
            if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().size() > 0) {
                    passNumbers.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().get(0));
                }
            } else {
                for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                    passNumbers.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUsed_passes());
                }
            }
        }
        if (passNumbers.size() > 0) {
            llUsedPasses.setVisibility(View.VISIBLE);
            if (passNumbers.size() == 1) {
                tvUsedCodes.setText(passNumbers.size() + " " + getString(R.string.code));
            } else {
                tvUsedCodes.setText(passNumbers.size() + " " + getString(R.string.codes));
            }
        } else {
            llUsedPasses.setVisibility(View.GONE);
        }
    }

    /**
     * When distributor settings finish loading after the screen opened, the ticket type table is
     * rebuilt; a null settings object leaves it as it was.
     */
    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        super.onDistributorSettingsLoaded(distributorSettings);
        if (distributorSettings != null) {
            setBookedTicketTypeAdapter();
        }
    }

    /**
     * Builds the ticket type table from the booked tickets with a fresh adapter each call, so
     * calling it again from onDistributorSettingsLoaded just replaces the adapter.
     */
    private void setBookedTicketTypeAdapter() {
        BookingTicketTypeAdapter bookingOverviewTableAdapter = new BookingTicketTypeAdapter(this, bookingOverviewDetailModel.getOrder_details().getBooked_tickets());
        rvTicketTable.setLayoutManager(new LinearLayoutManager(this));
        rvTicketTable.setAdapter(bookingOverviewTableAdapter);
    }

    /**
     * Sub tickets get their own list only when there are any; the adapter also receives this
     * activity.
     */
    private void setSubTicketAdapter() {
        if (bookingOverviewDetailModel != null && bookingOverviewDetailModel.getOrder_details() != null && bookingOverviewDetailModel.getOrder_details().getSub_tickets() != null && bookingOverviewDetailModel.getOrder_details().getSub_tickets().size() > 0) {
            subTicketAdapter = new SubTicketAdapter(this, bookingOverviewDetailModel.getOrder_details().getSub_tickets(), this);
            rvSubTicketList.setLayoutManager(new LinearLayoutManager(this));
            rvSubTicketList.setAdapter(subTicketAdapter);
        }
    }

    /**
     * Builds one list of extra options: first the per-age options of each booked ticket, then the
     * options that apply to the whole ticket.
     */
    private void setBookingExtraOptionAdapter() {
        ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions> extraOptions1 = new ArrayList<>();
        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
            for (int j = 0; j < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().size(); j++) {
                BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions extraOptions = bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().get(j);
                // The option names in the model are changed in place, e.g. "Audio guide" on an
                // Adult ticket with age group "18-64" becomes "Audio guide/Adult 18-64". A second
                // call would append again, and setCancelReceiptData later prints these changed
                // names.
                extraOptions.setName(extraOptions.getName() + "/" + Ticket.getTicketTypeText(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getTicket_type(), bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getTicket_type_label()) + " " + bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getAge_group());
                extraOptions1.add(extraOptions);
            }

        }


        // Per-ticket options are added unchanged after the per-age ones.
        extraOptions1.addAll(bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option());

        BookingExtraOptionAdapter bookingOverviewTableAdapter = new BookingExtraOptionAdapter(this, extraOptions1);
        rvExtraOptions.setLayoutManager(new LinearLayoutManager(this));
        // The list sits inside a scrolling parent, so nested scrolling is turned off and the size
        // is fixed.
        rvExtraOptions.setHasFixedSize(true);
        rvExtraOptions.setNestedScrollingEnabled(false);
        rvExtraOptions.setAdapter(bookingOverviewTableAdapter);
    }

    /**
     * An empty note hides the row and clears the text so an earlier note does not remain after an
     * edit; the note must not be null.
     */
    private void setNote() {
        if (bookingOverviewDetailModel.getOrder_details().getNote().isEmpty()) {
            llNote.setVisibility(View.GONE);
            tvNote.setText("");
        } else {
            tvNote.setText(bookingOverviewDetailModel.getOrder_details().getNote());
            llNote.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a code count for city cards when present and is_citycard is 0, otherwise for the bleep
     * passes, and hides the row when neither has entries.
     */
    private void setBleepPasses() {
        if (bookingOverviewDetailModel.getOrder_details().getCity_cards() != null && bookingOverviewDetailModel.getOrder_details().getCity_cards().size() > 0 && bookingOverviewDetailModel.getOrder_details().getIs_citycard() == 0) {
            ArrayList<String> refundedPasses = new ArrayList<>();
            for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getCity_cards().size(); i++) {
                refundedPasses.add(bookingOverviewDetailModel.getOrder_details().getCity_cards().get(i).getCity_card_no());
            }
            llBleepPasses.setVisibility(View.VISIBLE);
            if (refundedPasses.size() == 1) {
                tvBleepPassesCodes.setText(refundedPasses.size() + " " + getString(R.string.code));
            } else {
                tvBleepPassesCodes.setText(refundedPasses.size() + " " + getString(R.string.codes));
            }
        } else if (bookingOverviewDetailModel.getOrder_details().getBleep_passes() != null && bookingOverviewDetailModel.getOrder_details().getBleep_passes().size() > 0) {
            ArrayList<String> refundedPasses = new ArrayList<>();
            for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBleep_passes().size(); i++) {
                refundedPasses.add(bookingOverviewDetailModel.getOrder_details().getBleep_passes().get(i));
            }
            llBleepPasses.setVisibility(View.VISIBLE);
            if (refundedPasses.size() == 1) {
                tvBleepPassesCodes.setText(refundedPasses.size() + " " + getString(R.string.code));
            } else {
                tvBleepPassesCodes.setText(refundedPasses.size() + " " + getString(R.string.codes));
            }
        } else {
            llBleepPasses.setVisibility(View.GONE);
        }
    }

    /**
     * Counts activated passes; the list itself must not be null because its size is read before
     * any check.
     */
    private void setActivatedPriotickets() {
        // For combi orders the count is 1 only when the first activated pass has a pass number,
        // otherwise 0, and the row is still shown with "0 codes".
        if (bookingOverviewDetailModel.getOrder_details().getActivated_passes().size() > 0) {
            ArrayList<String> finalPasses = new ArrayList<>();
            if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                if (bookingOverviewDetailModel.getOrder_details().getActivated_passes() != null && bookingOverviewDetailModel.getOrder_details().getActivated_passes().size() > 0 && bookingOverviewDetailModel.getOrder_details().getActivated_passes().get(0).getPassNo() != null)
                    finalPasses.add(bookingOverviewDetailModel.getOrder_details().getActivated_passes().get(0).getPassNo());
            } else {
                for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getActivated_passes().size(); i++) {
                    finalPasses.add(bookingOverviewDetailModel.getOrder_details().getActivated_passes().get(i).getPassNo());
                }
            }
            llActivatedPrioTickets.setVisibility(View.VISIBLE);
            if (finalPasses.size() == 1) {
                tvActivatedCodes.setText(finalPasses.size() + " " + getString(R.string.code));
            } else {
                tvActivatedCodes.setText(finalPasses.size() + " " + getString(R.string.codes));
            }
        } else {
            llActivatedPrioTickets.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the edit-order-details dialog with the edited copy. The parameter shadows the
     * static field, so the class name is used to reach the model on screen.
     */
    @Override
    public void notesUpdated(BookingOverviewDetailModel bookingOverviewDetailModel) {
        BookingOverViewDetailActivity.bookingOverviewDetailModel.getOrder_details().setNote(bookingOverviewDetailModel.getOrder_details().getNote());
        BookingOverViewDetailActivity.bookingOverviewDetailModel.getOrder_details().setClient_reference(bookingOverviewDetailModel.getOrder_details().getClient_reference());
        // Names that differ only in case do not set the flag, e.g. "smith" against "Smith".
        if (!BookingOverViewDetailActivity.bookingOverviewDetailModel.getOrder_details().getBooking_name().equalsIgnoreCase(bookingOverviewDetailModel.getOrder_details().getBooking_name())) {
            isBookingNameUpdated = true;
        }
        BookingOverViewDetailActivity.bookingOverviewDetailModel.getOrder_details().setBooking_name(bookingOverviewDetailModel.getOrder_details().getBooking_name());
        // All four contact rows are redrawn; the email is not copied from the edited copy, so it
        // is redrawn with its current value.
        setNote();
        setClient();
        setBookingName();
        setBookingEmail();
    }

    /**
     * Runs after the cancel API succeeds. It copies shift, POS and payment values from the
     * response into the model, redraws the pass rows and status, hides every cancel and edit
     * control, syncs refund amounts to the shift report and, for non-voucher orders, prints a
     * cancel receipt.
     */
    @Override
    public void cancelTicket(JSONObject jsonObject) {
        // Cleared so a failure in the receipt print below can open a new cancel print dialog.
        dialog = null;
        // menuItem exists only after onCreateOptionsMenu has run; reprint is hidden once the order
        // is cancelled.
        menuItem.setVisible(false);
        if (jsonObject != null) {
            try {
                // These four values feed setCancelReceiptData and the refund sync below; keys
                // missing from the response leave the old values, and a parse error stops copying
                // at that key.
                if (jsonObject.has("shift_id")) {
                    bookingOverviewDetailModel.getOrder_details().setShift_id(jsonObject.getLong("shift_id"));
                }
                if (jsonObject.has("pos_point_id")) {
                    bookingOverviewDetailModel.getOrder_details().setPos_point_id(jsonObject.getLong("pos_point_id"));
                }
                if (jsonObject.has("payment_type")) {
                    int pay = jsonObject.getInt("payment_type");
                    bookingOverviewDetailModel.getOrder_details().setPayment_type(jsonObject.getInt("payment_type"));
                }
                if (jsonObject.has("total_amount")) {
                    bookingOverviewDetailModel.getOrder_details().setTotal_amount(jsonObject.getDouble("total_amount"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The temporary booking model, when set, is marked cancelled with the translated status
        // text.
        if (mTempBookingDetailsModel != null) {
            mTempBookingDetailsModel.setTicket_status(HostAppTicketsModel.Companion.getCANCELLED());
            mTempBookingDetailsModel.setTextStatus(getString(R.string.cancelled));
        }
        // Vouchers: isManuallyCancelled is set so the info dialogs list the codes that this
        // cancellation made invalid.
        if (bookingOverviewDetailModel.getIs_voucher() == 1) {
            isManuallyCancelled = true;
            ArrayList<String> finalPasses = new ArrayList<>();
            // With refund management, every used, refunded and unused code is counted as refunded,
            // e.g. 2 used, 0 refunded and 3 unused shows "5 codes", and the other pass rows are
            // hidden.
            if (allowRefundPassesManagement()) {
                if (subTicketAdapter != null) {
                    subTicketAdapter.setManuallyCancelled(true);
                }
                if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                    if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().size() > 0) {
                        finalPasses.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().get(0));
                    }
                } else {
                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                        finalPasses.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUsed_passes());
                    }
                }
                if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                    if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().size() > 0) {
                        finalPasses.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().get(0));
                    }
                } else {
                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                        finalPasses.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getRefunded_passes());
                    }
                }
                if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                    if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes().size() > 0) {
                        finalPasses.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes().get(0));
                    }
                } else {
                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                        finalPasses.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUnused_passes());
                    }
                }

                // The refunded row reuses the one-code/many-codes wording; an empty total hides
                // it.
                if (finalPasses.size() > 0) {
                    llRefundedPasses.setVisibility(View.VISIBLE);
                    if (finalPasses.size() == 1) {
                        tvRefundedCodes.setText(finalPasses.size() + " " + getString(R.string.code));
                    } else {
                        tvRefundedCodes.setText(finalPasses.size() + " " + getString(R.string.codes));
                    }
                } else {
                    llRefundedPasses.setVisibility(View.GONE);
                }
                // The other pass rows are hidden because their codes are now counted on the
                // refunded row.
                llUnusedPasses.setVisibility(View.GONE);
                llUsedPasses.setVisibility(View.GONE);
                llBleepPasses.setVisibility(View.GONE);
                bookingOverviewDetailModel.getOrder_details().setOrder_status(getResources().getString(R.string.cancelled));
            } else {
                // Without refund management the used passes are shown on the booked row and the
                // used and bleep rows are hidden.
                if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                    if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().size() > 0) {
                        finalPasses.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().get(0));
                    }
                } else {
                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                        finalPasses.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUsed_passes());
                    }
                }

                // The booked row count here is the number of used codes, e.g. 4 used passes show
                // "4 codes".
                if (finalPasses.size() > 0) {
                    llUnusedPasses.setVisibility(View.VISIBLE);
                    if (finalPasses.size() == 1) {
                        tvBookedCodes.setText(finalPasses.size() + " " + getString(R.string.code));
                    } else {
                        tvBookedCodes.setText(finalPasses.size() + " " + getString(R.string.codes));
                    }
                } else {
                    llUnusedPasses.setVisibility(View.GONE);
                }
                llUsedPasses.setVisibility(View.GONE);
                llBleepPasses.setVisibility(View.GONE);
                bookingOverviewDetailModel.getOrder_details().setOrder_status(getResources().getString(R.string.cancelled));
            }
        } else {
            // Non-voucher orders with refund management add used, refunded and unused codes to the
            // passNumbers field and show its size on the refunded row.
            if (allowRefundPassesManagement()) {
                if (subTicketAdapter != null) {
                    subTicketAdapter.setManuallyCancelled(true);
                }
                // Codes are appended to the list setUsedTicketAdapter left in passNumbers, not to
                // a fresh list.
                if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                    if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().size() > 0) {
                        passNumbers.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUsed_passes().get(0));
                    }
                } else {
                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                        passNumbers.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUsed_passes());
                    }
                }
                if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                    if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().size() > 0) {
                        passNumbers.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getRefunded_passes().get(0));
                    }
                } else {
                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                        passNumbers.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getRefunded_passes());
                    }
                }
                if (bookingOverviewDetailModel.getOrder_details().convertLongToBooleon(bookingOverviewDetailModel.getOrder_details().getIs_combi_ticket())) {
                    if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size() > 0 && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes() != null && bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes().size() > 0) {
                        passNumbers.add(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(0).getPassNo().getUnused_passes().get(0));
                    }
                } else {
                    for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
                        passNumbers.addAll(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getPassNo().getUnused_passes());
                    }
                }

                // The refunded row shows the size of passNumbers after the three additions above.
                if (passNumbers.size() > 0) {
                    llRefundedPasses.setVisibility(View.VISIBLE);
                    if (passNumbers.size() == 1) {
                        tvRefundedCodes.setText(passNumbers.size() + " " + getString(R.string.code));
                    } else {
                        tvRefundedCodes.setText(passNumbers.size() + " " + getString(R.string.codes));
                    }
                } else {
                    llRefundedPasses.setVisibility(View.GONE);
                }
                llUnusedPasses.setVisibility(View.GONE);
                llUsedPasses.setVisibility(View.GONE);
                llBleepPasses.setVisibility(View.GONE);
                bookingOverviewDetailModel.getOrder_details().setOrder_status(getResources().getString(R.string.cancelled));
            }
            // For non-voucher orders the status ends as the refunded string, replacing the
            // cancelled string set just above.
            bookingOverviewDetailModel.getOrder_details().setOrder_status(getResources().getString(R.string.refunded));
        }
        // The status label shows whichever string the branches above left in the model.
        tvStatus.setText(bookingOverviewDetailModel.getOrder_details().getOrder_status());
        findViewById(R.id.view).setVisibility(View.GONE);
        tvCancelOrder.setVisibility(View.GONE);
        llEdit.setVisibility(View.GONE);
        llReserved.setOnClickListener(null);
        findViewById(R.id.llFooter).setVisibility(View.GONE);
        removePasses();
        // Each shift report entry becomes a PassesOrderId carrying this order's id, time zone and
        // payment type, and the entry's date, cashier, POS point, amount, user id, shift and
        // payments.
        if (jsonObject.has("shift_report_array")) {
            JSONArray jsonArray = null;
            try {
                jsonArray = jsonObject.getJSONArray("shift_report_array");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonArrayString = String.valueOf(jsonArray);
            Type type = new TypeToken<ArrayList<ShiftReportRefundData>>() {
            }.getType();
            // Gson parses the array through a TypeToken so the generic element type is kept;
            // String.valueOf turns a null array into the text "null".
            List<ShiftReportRefundData> shiftReportRefundData = new Gson().fromJson(jsonArrayString, type);
            // Each refunded amount is synced separately through CashierShiftReport.
            for (int i = 0; i < shiftReportRefundData.size(); i++) {
                PassesOrderId passesOrderId = new PassesOrderId();
                passesOrderId.setOrderId(bookingOverviewDetailModel.getOrder_details().getOrder_id());
                passesOrderId.setTime(shiftReportRefundData.get(i).getBooking_date());
                passesOrderId.setCashierId(String.valueOf(shiftReportRefundData.get(i).getCashier_id()));
                passesOrderId.setPosPointId(shiftReportRefundData.get(i).getPos_point_id());
                passesOrderId.setTimeZone(bookingOverviewDetailModel.getOrder_details().getTimezone());
                passesOrderId.setBookingDateTime(shiftReportRefundData.get(i).getBooking_date());
                passesOrderId.setTotalAmount(shiftReportRefundData.get(i).getAmount());
                passesOrderId.setPaymentType(bookingOverviewDetailModel.getOrder_details().getPayment_type());
                passesOrderId.setUserId(shiftReportRefundData.get(i).getFirebase_user_id());
                passesOrderId.setShiftId(shiftReportRefundData.get(i).getShift_id());
                passesOrderId.setPayments(shiftReportRefundData.get(i).getPayments());

                CashierShiftReport.syncRefundedAmount(BookingOverViewDetailActivity.this, passesOrderId);
            }
            // The offline sync service is started only when it is not already running, so repeated
            // cancellations do not start it twice.
            if (!NetworkChangeReceiver.isMyServiceRunning(SyncOfflinePeakHours.class, this)) {
                Intent intentSyncOfflineApi = new Intent(this, SyncOfflinePeakHours.class);
                startService(intentSyncOfflineApi);
            }
        }
        // Cleared again right before the receipt print so the failure callbacks below start from
        // no dialog.
        dialog = null;
        // Cancel receipts are printed only for non-voucher orders; vouchers stop here.
        if (bookingOverviewDetailModel.getIs_voucher() != LoginPrioDataModal.TAG_SUCCESS) {
            List<CancelledTicketPasses> cancelledTicketPasses = new ArrayList<>();
            try {
                // A missing cancelled_tickets key or a parse error leaves an empty list, so the
                // receipt is still built, just without cancelled ticket lines.
                if (jsonObject.has("cancelled_tickets")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("cancelled_tickets");
                    String jsonArrayString = String.valueOf(jsonArray);
                    Type type = new TypeToken<ArrayList<CancelledTicketPasses>>() {
                    }.getType();
                    cancelledTicketPasses = new Gson().fromJson(jsonArrayString, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The receipt data is stored in CancelReceiptManager before printing, because print
            // job 4 reads it from there.
            setCancelReceiptData(bookingOverviewDetailModel, cancelledTicketPasses);
            // No printer for job 4, or the host app variant, skips printing with no dialog.
            final Printer printer = PrinterUtil.getSupportingPrinter(this, 4);
            if (printer != null && !AppUtil.isHostApp()) {
                final PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                notificationSettings.setShowFailed(true);
                notificationSettings.setShowSuccess(true);
                notificationSettings.setShowTaskDialog(true);
                notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);

                // Unlike reprint, this print shows both success and failure notifications as
                // toasts.
                PrinterUtil.connectWithNotification(printer, this, notificationSettings, true, printer.new ConnectCallBack() {
                    @Override
                    public void onConnectSuccess() {
                        super.onConnectSuccess();
                        PrinterUtil.Print(4, notificationSettings, printer.new PrintCallBack() {
                            @Override
                            public void onPrintSuccess() {
                                super.onPrintSuccess();
                            }

                            @Override
                            public void onPrintFailed(ErrorCodes.PrintErrors error) {
                                super.onPrintFailed(error);
                                try {
                                    // A failed print opens the cancel print dialog only while the
                                    // activity runs and no such dialog is already showing, so
                                    // repeated failures don't stack dialogs.
                                    if (isActivityRunning && (dialog == null || (dialog != null && dialog.getDialog() != null && !dialog.getDialog().isShowing()))) {
                                        dialog = CancelOrderPrintDialogFragment.newInstance();
                                        dialog.show(getFragmentManager(), getString(R.string.tag_cancelreceiptPrintDialogFragment));
                                    }
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, true, BookingOverViewDetailActivity.this);
                    }

                    @Override
                    public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                        super.onConnectFailed(error);
                        try {
                            // A connection failure opens the dialog only when none was created yet
                            // in this cancellation.
                            if (isActivityRunning && dialog == null) {
                                dialog = CancelOrderPrintDialogFragment.newInstance();
                                dialog.show(getFragmentManager(), getString(R.string.tag_cancelreceiptPrintDialogFragment));
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /**
     * This and the next two helpers set the text even when the row is hidden, so an emptied value
     * clears the old text; the value must not be null.
     */
    private void setClient() {
        if (bookingOverviewDetailModel.getOrder_details().getClient_reference().isEmpty()) {
            llClient.setVisibility(View.GONE);
        } else {
            llClient.setVisibility(View.VISIBLE);
        }
        tvClientReference.setText(bookingOverviewDetailModel.getOrder_details().getClient_reference());
    }

    private void setBookingName() {
        if (bookingOverviewDetailModel.getOrder_details().getBooking_name().isEmpty()) {
            llBookingName.setVisibility(View.GONE);
        } else {
            llBookingName.setVisibility(View.VISIBLE);
        }
        tvBookingName.setText(bookingOverviewDetailModel.getOrder_details().getBooking_name());

    }

    private void setBookingEmail() {
        if (bookingOverviewDetailModel.getOrder_details().getBooking_email().isEmpty()) {
            llBookingEmail.setVisibility(View.GONE);
        } else {
            llBookingEmail.setVisibility(View.VISIBLE);
        }
        tvBookingEmail.setText(bookingOverviewDetailModel.getOrder_details().getBooking_email());
        // The email view is hooked up by AppUtil.setImplicitIntent with the address, after the
        // text is set.
        AppUtil.setImplicitIntent(tvBookingEmail, true, true, bookingOverviewDetailModel.getOrder_details().getBooking_email(), this);
    }

    /**
     * Timeslots read for the edit row arrive here. Before the reservation dialog opens, the
     * prepaid ticket id and ticket status are copied from the temporary booking model when one is
     * set.
     */
    @Override
    public void onSuccess(List<SlotsPerDate> slotsPerDates) {
        if (mTempBookingDetailsModel != null) {
            bookingOverviewDetailModel.getOrder_details().setPrepaid_ticket_id(mTempBookingDetailsModel.getBooking_details().getPrepaid_ticket_id());
            bookingOverviewDetailModel.getOrder_details().setTicket_status(mTempBookingDetailsModel.getTicket_status());
        }
        // The dialog gets this activity as the timeslot callback and 0L as its third argument;
        // onSuccessTimeSlots passes 1L instead.
        EditReservationDialog editReservationDialog = new EditReservationDialog(this);
        editReservationDialog.reservationDialog(slotsPerDates, bookingOverviewDetailModel, 0L, this);
    }

    /**
     * The flag is cleared before super.onDestroy so printer callbacks still in flight skip opening
     * dialogs.
     */
    @Override
    protected void onDestroy() {
        isActivityRunning = false;
        super.onDestroy();
    }

    /**
     * Called after the reservation is changed: the date, from and till labels are redrawn and the
     * new values are written into the static model so later requests use them.
     */
    @Override
    public void timeSlotUpdated(String date, String fromTime, String toTime) {
        try {
            // Same formatting fallback as setData: the raw date is shown if conversion throws.
            tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(date));
        } catch (Exception e) {
            e.printStackTrace();
            tvDate.setText(date);
        }
        // A full-day slot, as judged by AppUtil.getFullDaySlot from the two times, shows only the
        // day string.
        if (AppUtil.getFullDaySlot(fromTime, toTime)) {
            tvTillTime.setText(getString(R.string.day));
            tvFromTime.setVisibility(View.GONE);
            findViewById(R.id.tvFromTimeLabel).setVisibility(View.GONE);
        } else {
            // The from label is made visible again because setData may have hidden it for the old
            // slot.
            findViewById(R.id.tvFromTimeLabel).setVisibility(View.VISIBLE);
            tvFromTime.setVisibility(View.VISIBLE);
            tvFromTime.setText(fromTime);
            tvTillTime.setText(toTime);
        }
        bookingOverviewDetailModel.getOrder_details().setSelected_date(date);
        bookingOverviewDetailModel.getOrder_details().setFrom_time(fromTime);
        bookingOverviewDetailModel.getOrder_details().setTo_time(toTime);
    }

    /**
     * Mirrors a reservation change into the temporary booking model when one is set; arrival
     * message and status are copied only when the response carries ticket details.
     */
    @Override
    public void timeSlotUpdated(String selectedDate, String fromTime, String toTime, String slotType, UpdateReservationResponseModel orderUpdateTimeSlotModel) {
        if (mTempBookingDetailsModel != null) {
            mTempBookingDetailsModel.getBooking_details().setReservation_date(selectedDate);
            mTempBookingDetailsModel.getBooking_details().setFrom_time(fromTime);
            mTempBookingDetailsModel.getBooking_details().setSlot_type(slotType);
            mTempBookingDetailsModel.getBooking_details().setTo_time(toTime);
            if (orderUpdateTimeSlotModel != null && orderUpdateTimeSlotModel.getTicket_details() != null) {
                mTempBookingDetailsModel.setArrival_message(orderUpdateTimeSlotModel.getTicket_details().getArrival_message());
                mTempBookingDetailsModel.setArrival_status(orderUpdateTimeSlotModel.getTicket_details().getArrival_status());
            }
        }
    }

    /**
     * Blocks input with a progress dialog and asks the booking details API for slots starting at
     * today's date, formatted with the default date format; the dialog is handed to the request.
     */
    private void apiCallForLiveSlots() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog(this);
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
        new ApiHandler(this).provideBookingDetailsApi().requestTimeSlots(bookingOverviewDetailModel, LocaleUtil.DEFAULT_DATE_FORMAT.format(Calendar.getInstance().getTime()), progressBarDialog, this);
    }

    /**
     * One SlotsPerDate is parsed from the response and wrapped in a single-item list for the
     * reservation dialog.
     */
    @Override
    public void onSuccessTimeSlots(JSONObject response) {
        Log.i("onsuccess", response.toString());
        SlotsPerDate slotsPerDates = new Gson().fromJson(response.toString(), SlotsPerDate.class);
        List<SlotsPerDate> slots = new ArrayList<>();
        slots.add(slotsPerDates);
        if (mTempBookingDetailsModel != null) {
            bookingOverviewDetailModel.getOrder_details().setPrepaid_ticket_id(mTempBookingDetailsModel.getBooking_details().getPrepaid_ticket_id());
            bookingOverviewDetailModel.getOrder_details().setTicket_status(mTempBookingDetailsModel.getTicket_status());
        }
        EditReservationDialog editReservationDialog = new EditReservationDialog(this);
        // The same prepaid-id and status copy as onSuccess runs first; this path passes 1L as the
        // dialog's third argument.
        editReservationDialog.reservationDialog(slots, bookingOverviewDetailModel, 1L, this);
    }

    /**
     * A Volley failure shows the generic server error on the root view.
     */
    @Override
    public void onErrorTimeSlotsVolley(VolleyError error) {
        Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * A server-side slot error shows the server's own message.
     */
    @Override
    public void onErrorTimeSlots(String message) {
        Snackbar.make(findViewById(R.id.rlRoot), message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The intent is re-read and the TicketManager listener is added here and removed in onStop, so
     * translation callbacks reach only a visible screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDataFromPreviousScreen();
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
    }

    /**
     * Builds the cancel receipt from the order and the server's cancelled-ticket list, stores it
     * in CancelReceiptManager for print job 4, then updates the ticket count for the POS point and
     * shift copied in cancelTicket.
     */
    private void setCancelReceiptData(BookingOverviewDetailModel bookingOverviewDetailModel, List<CancelledTicketPasses> cancelledTicketPasses) {
        //key Cancel Ticket Data,for Add all Cancelled Ticket detail
        CancelReceiptManager.initManager();
        // The detail object is taken after initManager, and the same object is stored back at the
        // end.
        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        cancelReceiptsDetail.setOrderId(String.valueOf(bookingOverviewDetailModel.getOrder_details().getOrder_id()));
        cancelReceiptsDetail.setCombiDiscount(bookingOverviewDetailModel.getOrder_details().getTotal_combi_discount());
        // The option discount is the sum of each cancelled entry's cashier discount, e.g. 1.5 and
        // 2 give 3.5; an empty list gives 0.
        double optionDiscount = 0;
        for (int j = 0; j < cancelledTicketPasses.size(); j++) {
            optionDiscount = optionDiscount + cancelledTicketPasses.get(j).getCashier_discount();
        }
        cancelReceiptsDetail.setOptionDiscount(optionDiscount);
        // Any discount-code amount marks the receipt as a full-order cancel.
        if (bookingOverviewDetailModel.getOrder_details().getDiscountCodeAmount() > 0) {
            cancelReceiptsDetail.setFullOrderCancel(true);
        }
        cancelReceiptsDetail.setPaymentType(bookingOverviewDetailModel.getOrder_details().getPayment_type());
        // The total refunded amount is the total_amount copied from the cancel response in
        // cancelTicket.
        cancelReceiptsDetail.setTotalRendedAmount(bookingOverviewDetailModel.getOrder_details().getTotal_amount());
        cancelReceiptsDetail.setCancelledTicketPasses(cancelledTicketPasses);
        cancelReceiptsDetail.setOrderTicketPasses(new ArrayList<>());
        ArrayList<CancelReceiptsDetail.TicketData> ticketDataList = new ArrayList<>();
        // The receipt always holds exactly one ticket data entry for this order's ticket.
        CancelReceiptsDetail.TicketData data = new CancelReceiptsDetail.TicketData();
        data.setGuestManifest(bookingOverviewDetailModel.getOrder_details().getGuest_notification());
        List<CancelReceiptsDetail.TicketData.TicketTypeDetails> ticketTypeDetailsList = new ArrayList<>();
        data.setTicketId(String.valueOf(bookingOverviewDetailModel.getOrder_details().getTicket_id()));
        data.setFromTime(bookingOverviewDetailModel.getOrder_details().getFrom_time());
        data.setToTime(bookingOverviewDetailModel.getOrder_details().getTo_time());
        data.setSelectedDate(bookingOverviewDetailModel.getOrder_details().getSelected_date());
        data.setTicketTitle(TranslationManager.getDefaultTicketKeyTranslationForPrint(bookingOverviewDetailModel.getOrder_details().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, bookingOverviewDetailModel.getOrder_details().getTicket_title()));
        data.setSlot_type(bookingOverviewDetailModel.getOrder_details().getTimeslot_type());
        List<ExtraOptions> extraOptions = new ArrayList<>();
        long totalqty = 0;
        // For each booked ticket the quantity comes from the first cancelled entry with the same
        // tps id, e.g. booked tps "42" matches an entry with tps id 42; the booked tps id must be
        // a numeric string for Long.parseLong.
        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
            long quantity = 0;
            for (int ij = 0; ij < cancelledTicketPasses.size(); ij++) {
                if (cancelledTicketPasses.get(ij).getTps_id() == Long.parseLong(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getTps_id())) {
                    quantity = cancelledTicketPasses.get(ij).getQuantity();
                    break;
                }
            }
            // Booked tickets with no matching or a zero quantity are left off the receipt and out
            // of the total.
            if (quantity > 0) {
                totalqty = totalqty + quantity;
                CancelReceiptsDetail.TicketData.TicketTypeDetails ticketTypeDetails = new CancelReceiptsDetail.TicketData.TicketTypeDetails();
                ticketTypeDetails.setAgeGroup(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getAge_group());
                ticketTypeDetails.setUnitPrice(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getUnit_price());
                ticketTypeDetails.setTicketType(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getTicket_type());
                ticketTypeDetails.setTicket_type_label(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getTicket_type_label());
                ticketTypeDetails.setTpsId(Long.parseLong(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getTps_id()));
                ticketTypeDetails.setQuantity(quantity);
                List<ExtraOptions> extraOptions1 = new ArrayList<>();
                ArrayList<ExtraOptions.Options> extraOptions2 = new ArrayList<>();
                ExtraOptions extraOptions3 = new ExtraOptions();
                // Per-age extra options appear only with a remaining quantity, purchased minus
                // refunded: 3 bought and 1 refunded print 2, while 1 bought and 1 refunded is
                // skipped.
                for (int za = 0; za < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().size(); za++) {
                    if (bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().get(za).getQuantity() - bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().get(za).getRefund_quantity() > 0) {
                        ExtraOptions.Options options1 = new ExtraOptions.Options();

                        options1.setPrice(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().get(za).getPrice());
                        options1.setTax(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().get(za).getTax());
                        options1.setQuantity(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().get(za).getQuantity() - bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().get(za).getRefund_quantity());
                        options1.setDescription(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().get(za).getName());
                        options1.setNet_price(bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getExtra_options().get(za).getPrice());
                        extraOptions2.add(options1);
                    }
                }
                // All remaining per-age options of one ticket type are grouped into one
                // ExtraOptions, added only when at least one remains.
                if (extraOptions2.size() > 0) {
                    extraOptions3.setOptions(extraOptions2);
                    extraOptions1.add(extraOptions3);
                }
                ticketTypeDetails.setExtraOptionsPerAge(extraOptions1);
                ticketTypeDetailsList.add(ticketTypeDetails);
            }
        }
        data.setTicketTypeDetails(ticketTypeDetailsList);

        // Per-ticket extra options follow the same remaining-quantity rule and are grouped into
        // one ExtraOptions for the whole ticket.
        ExtraOptions extraOptions4 = new ExtraOptions();
        ArrayList<ExtraOptions.Options> options2 = new ArrayList<>();
        for (int q = 0; q < bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option().size(); q++) {
            if (bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option().get(q).getQuantity() - bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option().get(q).getRefund_quantity() > 0) {
                ExtraOptions.Options options1 = new ExtraOptions.Options();

                options1.setPrice(bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option().get(q).getPrice());
                options1.setTax(bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option().get(q).getTax());
                options1.setQuantity(bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option().get(q).getQuantity() - bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option().get(q).getRefund_quantity());
                options1.setDescription(bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option().get(q).getName());
                options1.setNet_price(bookingOverviewDetailModel.getOrder_details().getPer_ticket_extra_option().get(q).getPrice());
                options2.add(options1);
            }
        }
        if (options2.size() > 0) {
            extraOptions4.setOptions(options2);
            extraOptions.add(extraOptions4);
        }
        data.setExtraOptionsPerTicket(extraOptions);
        ticketDataList.add(data);
        cancelReceiptsDetail.setTicketData(ticketDataList);
        // Stored before the count update so the receipt is ready when print job 4 runs in
        // cancelTicket.
        CancelReceiptManager.setCancelReceiptsDetail(cancelReceiptsDetail);
        // The summed cancelled quantity goes to LocationUtil, e.g. 2 adults and 1 child cancelled
        // pass 3, with the POS point and shift from the cancel response.
        LocationUtil.getInstance().MangeTicketCountBookingOnLocation(totalqty, bookingOverviewDetailModel.getOrder_details().getPos_point_id(), bookingOverviewDetailModel.getOrder_details().getShift_id());
    }

    private void removePasses() {
    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {

    }

    @Override
    public void onTicketChanged(Ticket ticket) {

    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {

    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {

    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDates, Long ticketId) {

    }

    @Override
    public void onCategoryChanged(TicketCategory ticketCategories) {

    }

    @Override
    public void onAppOffline(View rl_Main) {

    }

    @Override
    public void onReserveTickets(JSONObject bookTicketsResponse, Booking booking, RecyclerView.ViewHolder holder, View pbProgress) {

    }

    @Override
    public void onReserveError(JSONObject bookTicketsRequestModel, VolleyError error, Booking booking, RecyclerView.ViewHolder holder, View pbProgress) {

    }

    @Override
    public void onCancelTicketReservation(JSONObject jsonObject, Booking booking, RecyclerView.ViewHolder holder, View pbProgress) {

    }

    @Override
    public void onCancelTicketError(JSONObject jsonObject, VolleyError error, Booking booking, RecyclerView.ViewHolder holder, View pbProgress) {

    }

    @Override
    public void onTranslatedCategory(String languageCode, long ticketId, TicketCategory category) {

    }

    @Override
    public void onTranslatedTicketDetails(String languageCode, long ticketId, long eventId, Ticket details) {
        // Only a translation in the default language redraws the title, through the same lookup
        // setData uses.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(languageCode)) {
            tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(bookingOverviewDetailModel.getOrder_details().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, bookingOverviewDetailModel.getOrder_details().getTicket_title().trim()));
        }
    }

    @Override
    public void cancelPartiallyTicket(JSONObject object, CancelOrderDetails cancelOrderDetails) {

    }

    @Override
    public void emptyData() {

    }
}
