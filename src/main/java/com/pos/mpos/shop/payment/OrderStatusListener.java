/*
 * Defines the callbacks that a payment or refund reports to, plus two base implementations.
 * PaymentListener carries an approved sale on to the ticket type choice and then confirms the
 * order once: online through the checkout request, or offline through the activity's queue of
 * offline orders. It reads OrderHandler's current order and sets that class's shared flags.
 * RefundListener records the refund's result on the order it was built with.
 */
package com.pos.mpos.shop.payment;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;
import com.pos.mpos.api.ConfirmOrderApi;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.ChooseTicketTypeBottomSheet;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

/**
 * Result of a payment (or refund) of the current order
 */
public interface OrderStatusListener {

    void onPaymentApproved(AppCompatActivity activity);

    void onPaymentDeclined(AppCompatActivity activity, String title, Payment.PaymentMethod paymentMethod);

    /**
     * Default handling of a sale: an approved payment goes on to the choice of ticket type (print,
     * e-mail, PrioPass) as the POS point's settings say; when that is made the order is confirmed,
     * online through the checkout call, offline through the queue of offline orders.
     */
    abstract class PaymentListener implements OrderStatusListener {

        @Override
        public void onPaymentApproved(AppCompatActivity activity) {
            // Works on the current order rather than one passed in; when there is none, because it
            // was finished or cancelled, the call is ignored.
            Order order = OrderHandler.getCurrentOrder();
            if (order == null) {
                return;
            }
            order.getPayment().updatePayment();
            order.setOrderState(Order.OrderState.APPROVED);
            // A split payment whose payment state is not yet approved stops here, before the
            // ticket type is asked, even though the order is already marked approved.
            if (order.getPayment().getPaymentState() != Payment.PaymentState.APPROVED && order.getPayment().isSplitPayment()) {
                return;
            }
            // In a multi-pane layout no bottom sheet is passed.
            SellTicketActivity.checkTicketType(activity, ThemeUtil.isMultiPane() ? null : new ChooseTicketTypeBottomSheet());
        }

        @Override
        public void onPaymentDeclined(AppCompatActivity activity, String title, Payment.PaymentMethod paymentMethod) {
            Order order = OrderHandler.getCurrentOrder();
            if (order != null) {
                order.setOrderState(Order.OrderState.DECLINED);
            }
            // Clearing the flag lets the cashier try again; the declined order stays current until
            // a new payment replaces it.
            OrderHandler.setIsMethodCalled(false);
            String message = activity.getString(R.string.transaction_state_declined);
            CustomDialog.newInstance(title != null ? title : message, paymentMethod != null ? paymentMethod.toString() : null,
                    null, activity.getString(R.string.ok), false, null, activity, true, null)
                    .show(activity.getFragmentManager(), null);
        }

        /**
         * The ticket type is chosen: confirm the order
         */
        public void onCheckoutFinished(Activity activity) {
            Order order = OrderHandler.getCurrentOrder();
            // checkoutCalled lets the order be confirmed only once. It is reset when the checkout
            // request reports it was not done, or when there is no offline route.
            if (order == null || OrderHandler.isCheckoutCalled()) {
                return;
            }
            OrderHandler.setCheckoutCalled(true);
            // An order without an id gets one here, so both the request and the queue have one.
            if (order.getOrderId() == null || order.getOrderId().isEmpty()) {
                order.setOrderId(OrderHandler.generateRandomOrderId());
            }
            JsonRequest jsonRequest = new JsonRequest(activity);
            // The voucher exception case is checked first and takes the offline route even when
            // the device is online.
            if (PrioScannerFragment.VoucherException.voucherException && activity instanceof SellTicketActivity) {
                // a voucher exception's order goes with the voucher's image: uploaded first (kept when offline), then queued
                ((SellTicketActivity) activity).OfflineOrderRequest(jsonRequest, false, activity);
            } else if (NetworkUtil.getConnectivityStatusString(activity)) {
                ProgressBarDialog progressBarDialog = new ProgressBarDialog(activity);
                progressBarDialog.showLoadingDialogFull("", activity.getString(R.string.progress_dialog_please_wait));
                new ConfirmOrderApi(activity, true, new com.pos.mpos.utils.UpdateCheckOutCalled() {
                    @Override
                    public void isNotCalled() {
                        OrderHandler.setCheckoutCalled(false);
                    }
                }).requestDataCheckout(jsonRequest, order.getOrderId(), progressBarDialog, null);
            } else if (activity instanceof SellTicketActivity) {
                ((SellTicketActivity) activity).OfflineOrderRequest(jsonRequest, false, activity);
            } else {
                // With no connection and no SellTicketActivity to queue the order, nothing is
                // sent, and the flag is cleared so the checkout can be tried again.
                OrderHandler.setCheckoutCalled(false);
                Toast.makeText(activity, activity.getString(R.string.online_alert), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Result of refunding the current order's card payment
     */
    abstract class RefundListener implements OrderStatusListener {
        /**
         * Fixed at construction. The no-argument constructor takes whichever order is current at
         * that moment, so a later change of the current order does not move the result.
         */
        private final Order order;

        public RefundListener() {
            this(OrderHandler.getCurrentOrder());
        }

        public RefundListener(Order order) {
            this.order = order;
        }

        @Override
        public void onPaymentApproved(AppCompatActivity activity) {
            if (order != null) {
                order.setOrderState(Order.OrderState.REFUNDED);
            }
            // Both flags are cleared so a new payment and checkout can start after the refund.
            OrderHandler.setIsMethodCalled(false);
            OrderHandler.setCheckoutCalled(false);
        }

        @Override
        public void onPaymentDeclined(AppCompatActivity activity, String title, Payment.PaymentMethod paymentMethod) {
            if (order != null) {
                // Only the order's state records the failure; the flags stay as they were.
                order.setOrderState(Order.OrderState.REFUND_FAILED);
            }
        }
    }
}
