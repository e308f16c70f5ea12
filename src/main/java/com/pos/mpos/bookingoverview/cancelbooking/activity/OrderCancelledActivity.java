/*
 * Shows the confirmation screen after an order is cancelled, records the refunded amount against
 * the cashier's shift and tries to print a cancel receipt. onCreate binds and themes the views,
 * then reads the intent, and setData fills the screen and starts printing. Only when a coming-from
 * extra is present does the screen start the offline-cancel sync service and build a refund record
 * from OrderHandler's current order and the saved POS point. The comingFrom field decides later
 * where the buttons lead. isActivityRunning, cleared in onDestroy, keeps late print callbacks from
 * showing the retry dialog.
 */
package com.pos.mpos.bookingoverview.cancelbooking.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.cancelbooking.modal.ShiftReportRefundData;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.CancelOrderPrintDialogFragment;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.formats.syncingrequest.syncing.receiver.NetworkChangeReceiver;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.ordercompleted.cancelorders.service.SyncOfflineCancelOrders;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;

public class OrderCancelledActivity extends SuperActivity implements View.OnClickListener{

    /**
     * Stays empty unless the intent carries the coming-from extra; onClick calls isEmpty on it,
     * and the empty default sends both buttons down the plain finish path.
     */
    private String comingFrom = "";
    private LinearLayout llbtnNext, llbtnGroupCheckIn, llContainer, llCenterDrawable;
    private TextView tvTicketTitle, tvOrderId, tvConfirm;
    private RecyclerView rvTicketDetails;
    private ImageView ivNext, ivGroupCheckIn;
    /**
     * Order id string read from the intent and shown by setData; the refund record in
     * getIntentData is a separate local of the same name, not this field.
     */
    private String passesOrderId = null;
    private boolean isActivityRunning = true;
    /**
     * Holds the last print-retry dialog so that repeated print failures can check whether one is
     * already on screen.
     */
    private CancelOrderPrintDialogFragment dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound before the icons, listeners and texts are applied, and
        // getIntentData must run before setData because setData shows the order id it reads.
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.activity_order_cancel);

        initViews();
        setDrawablesToImageViews();
        setClickListener();
        getIntentData();
        setData();
    }

    private void getIntentData() {
        passesOrderId = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID);
        if(getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM)) {
            comingFrom = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM);


            //Starts SyncOfflineCancelOrders Service to check if there are any remaining offline cancel orders
            if (!NetworkChangeReceiver.isMyServiceRunning(SyncOfflineCancelOrders.class, this))
                startService(new Intent(this, SyncOfflineCancelOrders.class));

            // Everything in this branch reads OrderHandler's current order, so an order must still
            // be held there when this screen opens with a coming-from extra.
            double totalAmount = 0.00;
            double amount = OrderHandler.getCurrentOrder().getItems().getCartPrice();
            OrderHandler.getCurrentOrder().getItems().getCombiDiscount();

            // The credit card cost is read but not included in the refunded amount
            double creditCardAmount = 0.00;
            if(OrderHandler.getCurrentOrder().getAdyenDetails() != null){
                OrderHandler.getCurrentOrder().getAdyenDetails().getCreditcard_cost();
            }


            // Both branches compute the same sum, but the service cost is added only when it is
            // positive. For example, cart 50.00, service 2.00, combi discount 5.00 and cashier
            // discount 3.00 give 50 + 0 + 2 - 5 - 3 = 44.00; with service 0 the else branch gives
            // 42.00.
            if(OrderHandler.getCurrentOrder().getItems().getServiceCost() > 0){
                totalAmount = amount + creditCardAmount + OrderHandler.getCurrentOrder().getItems().getServiceCost() - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice();
                totalAmount = totalAmount - OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();

            }else{
                totalAmount = amount + creditCardAmount - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice();
                totalAmount = totalAmount - OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();

            }
            RequestModel requestModel = OrderHandler.getCurrentOrder().getRequestModel();

            // The POS point saved in preferences has a null default, so it must already be stored;
            // it supplies the POS point id and the shift id below.
            SelectedPosPoint selectedPos_point = Prefs.with(OrderCancelledActivity.this).getObject(OrderCancelledActivity.this.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

            // Collects the visitor group number as the order id, along with booking time, cashier,
            // POS point, time zone, total, payment type, user and shift, for the shift report.
            PassesOrderId passesOrderId = new PassesOrderId();
            passesOrderId.setOrderId(requestModel.getVisitor_group_no());
            // The time field holds the booking date/time reduced to date form, while
            // setBookingDateTime keeps the full value.
            passesOrderId.setTime(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_HH_mm_ss_ToDate_yyyy_MM_dd(requestModel.getBooking_date_time() ));
            passesOrderId.setCashierId(UserManager.getUser().getCashierId());
            passesOrderId.setPosPointId(selectedPos_point.getPosPointSettings().getPos_point_id());
            passesOrderId.setTimeZone(requestModel.getTime_zone());
            passesOrderId.setBookingDateTime(requestModel.getBooking_date_time());
            passesOrderId.setTotalAmount(totalAmount);
            // The payment method string is parsed as an integer, so a non-numeric value throws
            // NumberFormatException at this point.
            passesOrderId.setPaymentType(Integer.parseInt(requestModel.getPayment_method()));
            passesOrderId.setUserId(UserManager.getUser().getUserID());
            passesOrderId.setShiftId(selectedPos_point.getShiftId());

            // Payment method 9 is a split payment
            if(requestModel.getPayment_method().equalsIgnoreCase(String.valueOf(9))){
                // The whole refund total is recorded as one split entry with payment type 2.
                ArrayList<ShiftReportRefundData.SplitManualPayments> splitManualPayments = new ArrayList<>();
                ShiftReportRefundData.SplitManualPayments splitManualPayment = new ShiftReportRefundData.SplitManualPayments();
                splitManualPayment.setAmount(totalAmount);
                splitManualPayment.setPayment_type(2);
                splitManualPayments.add(splitManualPayment);
                passesOrderId.setPayments(splitManualPayments);
            }

            getIntent().getBooleanExtra(ScannerModalWithoutTicketsListingModal.TAG_IS_ONLINE, false);
            // Passes the finished record to CashierShiftReport so the refund is counted against
            // the current shift.
            CashierShiftReport.syncRefundedAmount(OrderCancelledActivity.this, passesOrderId);
        }
    }

    private void setData() {
        // Produces a label of the form "<order cancelled text> - <id>" from the intent's order id.
        tvOrderId.setText(getString(R.string.order_cancelled_id) + " - " + passesOrderId);
        tvOrderId.setVisibility(View.VISIBLE);
        // Hides the group check-in button, the ticket list and its title, so the screen shows the
        // order id, the confirmation text and the next button.
        llbtnGroupCheckIn.setVisibility(View.GONE);
        rvTicketDetails.setVisibility(View.GONE);
        tvTicketTitle.setVisibility(View.GONE);
        tvConfirm.setText(getString(R.string.order_cancelled_successfully));
        showReceiptPrinter();
    }

    private void initViews() {
        llContainer = findViewById(R.id.llContainer);
        llCenterDrawable = findViewById(R.id.llCenterDrawable);
        tvOrderId = findViewById(R.id.tvOrderId);
        tvConfirm = findViewById(R.id.tvConfirm);
        rvTicketDetails = findViewById(R.id.rvTicketDetails);
        tvTicketTitle = findViewById(com.priohub.mpos.R.id.tvTicketTitle);
        llbtnNext = findViewById(R.id.llbtnNext);
        llbtnGroupCheckIn = findViewById(R.id.llbtnGroupCheckIn);
        ivGroupCheckIn = findViewById(R.id.ivGroupCheckIn);
        ivNext = findViewById(R.id.ivNext);

        // Both layouts take the custom theme's primary colour instead of a colour from the layout
        // file.
        llContainer.setBackgroundColor(ThemeUtil.getCustomTheme(OrderCancelledActivity.this).getColors().getColorPrimary());
        llCenterDrawable.setBackgroundColor(ThemeUtil.getCustomTheme(OrderCancelledActivity.this).getColors().getColorPrimary());
    }

    private void setDrawablesToImageViews() {
        // A single tinted drawable is shared by both image views; SRC_IN recolours only the
        // arrow's own pixels with grey_800.
        Drawable icon = getResources().getDrawable(R.drawable.ic_right_arrow);
        icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_800), PorterDuff.Mode.SRC_IN));
        ivNext.setImageDrawable(icon);
        ivGroupCheckIn.setImageDrawable(icon);
    }

    private void setClickListener() {
        llbtnGroupCheckIn.setOnClickListener(this);
        llbtnNext.setOnClickListener(this);
    }

    @Override
    public void onAppOffline(View view) {

    }

    @Override
    public void onClick(View v) {
        // Both buttons behave alike: with no comingFrom value the screen closes back to its
        // caller; otherwise it opens SellTicketActivity and then finishes, so it does not stay on
        // the back stack.
        switch (v.getId()){
            case R.id.llbtnGroupCheckIn:
                if(comingFrom.isEmpty())
                    finish();
                else {
                    startActivity(new Intent(OrderCancelledActivity.this, SellTicketActivity.class));
                    finish();
                }
                break;

            case R.id.llbtnNext:
                if(comingFrom.isEmpty())
                    finish();
                else {
                    startActivity(new Intent(OrderCancelledActivity.this, SellTicketActivity.class));
                    finish();
                }
                break;
        }
    }


    private void showReceiptPrinter() {
        // Cleared before each attempt so that a failure in this run is free to show a new dialog.
        dialog = null;

        // Print device 4 is the cancel receipt
        Printer printer = PrinterUtil.getSupportingPrinter(this, 4);
        // A print is attempted only when a printer supports receipt type 4 and the app is not
        // running as the host app.
        if (printer != null && !AppUtil.isHostApp()) {
            //Setup notification settings
            final PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
            // Failures and successes are reported as toasts, together with a task dialog while the
            // job runs.
            notificationSettings.setShowFailed(true);
            notificationSettings.setShowSuccess(true);
            notificationSettings.setShowTaskDialog(true);
            notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);

            //Connect printer and print receipt
            PrinterUtil.connectWithNotification(printer, this, notificationSettings, true, printer.new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();

                    // The print is requested only after the connection succeeds, and it reuses the
                    // same notification settings.
                    PrinterUtil.Print(4, notificationSettings, printer.new PrintCallBack() {
                        @Override
                        public void onPrintSuccess() {
                            super.onPrintSuccess();
                        }

                        @Override
                        public void onPrintFailed(ErrorCodes.PrintErrors errorCode) {
                            super.onPrintFailed(errorCode);

                            // Shows the retry dialog only while the activity is alive and when no
                            // dialog exists yet or the earlier one's window is no longer showing,
                            // so repeated failures do not stack dialogs.
                            if (isActivityRunning && (dialog == null || (dialog != null && dialog.getDialog() != null && !dialog.getDialog().isShowing()))) {
                                if (getFragmentManager() != null) {
                                    dialog = CancelOrderPrintDialogFragment.newInstance();
                                    dialog.show(getFragmentManager(), getString(R.string.tag_cancelreceiptPrintDialogFragment));
                                }
                            }
                        }
                    }, true, OrderCancelledActivity.this);
                }

                @Override
                public void onConnectFailed(ErrorCodes.ConnectErrors errorCode) {
                    super.onConnectFailed(errorCode);
                    try {
                        // This path shows the dialog only when none has been created in this run;
                        // an IllegalStateException from show, such as one thrown after the state
                        // is saved, is caught so that the callback cannot crash the app.
                        if (isActivityRunning && dialog == null) {
                            dialog = CancelOrderPrintDialogFragment.newInstance();
                            dialog.show(getFragmentManager(), getString(R.string.tag_cancelreceiptPrintDialogFragment));
                        }
                    } catch (IllegalStateException e) {

                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        //Prevents the print dialog from being shown after the activity has been destroyed

        isActivityRunning = false;
        // CancelReceiptManager's receipt details are cleared only here, so they stay available to
        // the print path for the whole life of this screen.
        CancelReceiptManager.clearReceiptDetails();
        super.onDestroy();
    }
}
