/*
 * Shows the tickets of one order, passed in as a serialized CancelOrderDetails, and lets the
 * cashier cancel the order after confirming. onCreate reads the intent, then fills the order id,
 * the cancel button, the discount rows and the ticket list from that object. When a result comes
 * back with the cancel request code, the screen either moves on to the cancelled-order screen or
 * redraws with the new details and tries to print a receipt. While started, the activity listens
 * to TicketManager so translated ticket details redraw the list.
 */
package com.pos.mpos.bookingoverview.cancelbooking.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.cancelbooking.adapter.CancelOrderTicketsAdapter;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.CancelOrderPrintDialogFragment;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.List;

public class OrderTicketListingActivity extends SuperActivity implements
        View.OnClickListener, TicketManager.TicketManagerListener {

    /**
     * Request code that onActivityResult checks for; results with any other code are ignored.
     */
    public static int INT_CANCEl_REQUEST_CODE = 12;
    private LinearLayout llCashierDiscount;
    private TextView tvCashierDiscount;
    private LinearLayout llCombiDiscount;
    private TextView tvCombiDiscount;
    private Toolbar toolbar;
    private RecyclerView rvOrderListing;
    private TextView tvCancelOrder;
    /**
     * Order being shown; it comes from the intent and is replaced by the result of a cancel flow,
     * and every view setter reads it.
     */
    private CancelOrderDetails cancelOrderDetails;
    private CancelOrderTicketsAdapter cancelOrderTicketsAdapter;
    /**
     * Print-failure dialog currently tracked; reset to null before each print attempt so that a
     * new failure can show it again.
     */
    private CancelOrderPrintDialogFragment dialog;
    private TextView orderId;
    /**
     * Origin tag from the intent, passed on to the adapter and to the cancel API call; it stays
     * empty when the extra is absent.
     */
    String comingFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the intent is read because the setters that follow write into
        // them, and the setters need cancelOrderDetails, so getIntentData must run before them.
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);

        ThemeUtil.setContentView(R.layout.activity_order_ticket_listing, this);

        initToolBar();
        initViews();
        getIntentData();
        setOrderId();
        showOrHideCancelOrder();
        showDiscountOption();
        setAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here is paired with removal in onStop, so translation callbacks only update
        // the list between these two lifecycle calls.
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        TicketManager.removeListener(this);
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        // The shared order-details string is used as the title with any colons stripped out.
        toolbar.setTitle(getString(R.string.order_details).replace(":", ""));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow closes this screen without returning a result.
                OrderTicketListingActivity.this.finish();
            }
        });
    }

    private void initViews() {
        llCombiDiscount = findViewById(R.id.llCombiDiscount);
        llCashierDiscount = findViewById(R.id.llCashierDiscount);
        tvCashierDiscount = findViewById(R.id.tvCashierDiscount);
        tvCombiDiscount = findViewById(R.id.tvCombiDiscount);
        tvCancelOrder = findViewById(R.id.tvCancelOrder);
        orderId = findViewById(R.id.orderId);

        rvOrderListing = findViewById(R.id.rvOrderListing);
        rvOrderListing.setLayoutManager(new LinearLayoutManager(this));
        // The list can use a fixed size because its content changes only by replacing the adapter,
        // not by resizing the view.
        rvOrderListing.setHasFixedSize(true);
        tvCancelOrder.setOnClickListener(this);
    }

    private void getIntentData() {
        // May leave cancelOrderDetails null, and later steps check for that before using it.
        cancelOrderDetails = (CancelOrderDetails) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);

        if (getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM)) {
            comingFrom = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM);
        } else {
            comingFrom = "";
        }
    }

    private void setOrderId() {
        // Each link of the chain is checked, so the order id label keeps its layout text when any
        // part is missing.
        if (cancelOrderDetails != null && cancelOrderDetails.getOrderDetails() != null && cancelOrderDetails.getOrderDetails().getOrderId() != null) {
            orderId.setText("#" + cancelOrderDetails.getOrderDetails().getOrderId());
        }

    }

    private void showOrHideCancelOrder() {
        // The cancel button is shown only when the order's cancel flag equals the success value; a
        // missing order also hides it.
        if (cancelOrderDetails != null && cancelOrderDetails.getCanCancelOrder() == LoginPrioDataModal.TAG_SUCCESS) {
            tvCancelOrder.setVisibility(View.VISIBLE);
        } else {
            tvCancelOrder.setVisibility(View.GONE);
        }
    }

    /**
     * Each discount row is shown only for a positive amount, and zero hides it. The amount is
     * negated so it reads as a deduction: a combi discount of 2.5 is passed as -2.5 to
     * convertPriceFormats before locale formatting.
     */
    private void showDiscountOption() {
        if (cancelOrderDetails != null && cancelOrderDetails.getOrderDetails().getTotal_combi_discount_on_order() > 0) {
            llCombiDiscount.setVisibility(View.VISIBLE);
            tvCombiDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(cancelOrderDetails.getOrderDetails().getTotal_combi_discount_on_order() * -1.0)));
        } else {
            llCombiDiscount.setVisibility(View.GONE);
        }

        if (cancelOrderDetails != null && cancelOrderDetails.getOrderDetails().getDiscountCodeAmount() > 0) {
            llCashierDiscount.setVisibility(View.VISIBLE);
            tvCashierDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(cancelOrderDetails.getOrderDetails().getDiscountCodeAmount() * -1.0)));
        } else {
            llCashierDiscount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Without order details there is nothing to cancel, so the tap does nothing.
        if (cancelOrderDetails == null) {
            return;
        }


        // Connectivity is checked before the confirmation dialog and again when it is confirmed,
        // because the connection can drop while the dialog is open.
        if (NetworkUtil.getConnectivityStatusString(OrderTicketListingActivity.this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(OrderTicketListingActivity.this);
            // The dialog cannot be dismissed by tapping outside it, so the user must pick one of
            // its two buttons.
            builder.setMessage(getString(R.string.are_you_sure_to_cancel_order))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (NetworkUtil.getConnectivityStatusString(OrderTicketListingActivity.this)) {
                                ApiHandler apiHandler = new ApiHandler(OrderTicketListingActivity.this);
                                // The API call gets the root view, presumably for its own
                                // messages, plus the full details and the origin tag.
                                apiHandler.provideCancelOrderApi().cancelOrder(
                                        cancelOrderDetails.getOrderDetails().getOrderId(), findViewById(R.id.llRoot),
                                        cancelOrderDetails, comingFrom);
                            } else {
                                com.google.android.material.snackbar.Snackbar.make(findViewById(R.id.llRoot),
                                        getString(R.string.error_no_internet),
                                        com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                        // Declining closes the dialog and also finishes this screen.
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            OrderTicketListingActivity.this.finish();

                        }
                    });
            builder.create().show();
        } else {
            com.google.android.material.snackbar.Snackbar.make(findViewById(R.id.llRoot),
                    getString(R.string.error_no_internet),
                    com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call builds a new adapter from the current details and replaces the old one;
     * onTranslatedTicketDetails refreshes the adapter kept here.
     */
    private void setAdapter() {
        if (cancelOrderDetails != null) {
            cancelOrderTicketsAdapter = new CancelOrderTicketsAdapter(OrderTicketListingActivity.this, cancelOrderDetails, findViewById(R.id.llRoot), comingFrom);
            rvOrderListing.setAdapter(cancelOrderTicketsAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result carries the updated order. With zero tickets left, the whole order is treated
        // as cancelled and handed to the cancelled-order screen. Otherwise the button, discounts
        // and list are rebuilt from the new data, and a receipt print is tried.
        if (requestCode == INT_CANCEl_REQUEST_CODE) {
            if (data != null && data.hasExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT)) {
                cancelOrderDetails = (CancelOrderDetails) data.getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
                if (cancelOrderDetails != null) {
                    // Assumes the returned order has non-null order details and a ticket list.
                    if (cancelOrderDetails.getOrderDetails().getTickets().size() == 0) {
                        CallToCancelBooking(cancelOrderDetails.getOrderDetails().getOrderId(), this);

                    } else {
                        showOrHideCancelOrder();
                        showDiscountOption();
                        setAdapter();
                        // Cleared so that a failure in this print attempt may show a new dialog
                        // even if one was shown before.
                        dialog = null;

                        // The same value 4 is passed to PrinterUtil.Print below, so the printer
                        // lookup and the print job use matching settings.
                        final Printer printer = PrinterUtil.getSupportingPrinter(OrderTicketListingActivity.this, 4);
                        // Printing is skipped when no printer is found or when AppUtil.isHostApp()
                        // is true, and the screen then just shows the refreshed data.
                        if (printer != null && !AppUtil.isHostApp()) {
                            final PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                            notificationSettings.setShowFailed(true);
                            notificationSettings.setShowSuccess(true);
                            notificationSettings.setShowTaskDialog(true);
                            // Success, failure and task progress are all reported as toasts by
                            // PrinterUtil.
                            notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);

                            PrinterUtil.connectWithNotification(printer, OrderTicketListingActivity.this, notificationSettings, true, printer.new ConnectCallBack() {
                                @Override
                                public void onConnectSuccess() {
                                    super.onConnectSuccess();

                                    // The print only starts after a successful connection; a
                                    // failed connection goes to onConnectFailed instead.
                                    PrinterUtil.Print(4, notificationSettings, printer.new PrintCallBack() {
                                        @Override
                                        public void onPrintSuccess() {
                                            super.onPrintSuccess();

                                        }

                                        @Override
                                        public void onPrintFailed(ErrorCodes.PrintErrors errors) {
                                            super.onPrintFailed(errors);

                                            Crashlytics.log(Log.ERROR, "Printer", "Print ticket failed");

                                            // The retry dialog is created only when the activity
                                            // still exists and no dialog is tracked or the tracked
                                            // one is no longer showing, so repeated failures do
                                            // not stack dialogs.
                                            if (!isDestroyed() && (dialog == null ||
                                                    (dialog != null && dialog.getDialog() != null && !dialog.getDialog().isShowing()))) {
                                                dialog = CancelOrderPrintDialogFragment.newInstance();
                                                dialog.show(getFragmentManager(), getString(R.string.tag_cancelreceiptPrintDialogFragment));
                                            }
                                        }
                                    }, true, OrderTicketListingActivity.this);
                                }

                                @Override
                                public void onConnectFailed(ErrorCodes.ConnectErrors errors) {
                                    super.onConnectFailed(errors);

                                    // On connection failure the dialog is shown only if none is
                                    // tracked yet for this attempt.
                                    if (!isDestroyed() && dialog == null) {
                                        dialog = CancelOrderPrintDialogFragment.newInstance();
                                        dialog.show(getFragmentManager(), getString(R.string.tag_cancelreceiptPrintDialogFragment));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

    }

    /**
     * Opens the cancelled-order screen with the order id and finishes the given activity, so going
     * back does not return to an order that no longer has tickets.
     */
    public void CallToCancelBooking(String orderId, Activity context) {
        Intent intent = new Intent(context, OrderCancelledActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, orderId);
        context.startActivity(intent);
        context.finish();

    }


    @Override
    public void onTranslatedTicketDetails(String language, long subClusterId, long ticketCategoryId, Ticket updatedTicket) {
        // Only translations into the default language redraw the list. The ticket passed in is not
        // used; the whole adapter is refreshed.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(language)) {
            if (cancelOrderTicketsAdapter != null) {
                cancelOrderTicketsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This and the callbacks below are required by TicketManagerListener and have no effect on
     * this screen.
     */
    @Override
    public void onTranslatedCategory(String language, long subClusterId, TicketCategory ticketCategory) {
        //Unused
    }

    @Override
    public void onCategoryChanged(TicketCategory ticketCategory) {
        //unused
    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {
        //Unused
    }

    @Override
    public void onTicketChanged(Ticket updatedTicket) {
        //Unused
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details updatedTicketDetails) {
        //Unused
    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details addedTicketDetails) {
        //Unused
    }

    @Override
    public void onAppOffline(View view) {
        //unused
    }

    @Override
    public void onAllTicketLoaded() {
        //Unused
    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDates, Long ticketId) {
        //unused
    }

}
