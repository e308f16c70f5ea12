/*
 * Builds an order from the shopping cart, starts its payment with the chosen method and reports
 * the outcome through the order's payment listener. The current order, its method code and two
 * guard flags are static and shared with OrderStatusListener. isMethodCalled blocks a second
 * payment start until a cancel, a decline or finishOrder clears it. Before making an order,
 * startPayment checks that the cart is not empty, that the distributor's credit allows the total,
 * and that card or split payments have a connection. Cash, hotel bill, voucher and split payments
 * first ask the cashier in a dialog, and cancelling it forgets the order.
 */
package com.pos.mpos.shop.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.databinding.ChangeCalculatorBinding;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.SplitPayment;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Holds the order being sold and starts its payment with the chosen method.
 * Payment method codes (as the server knows them): 1 card on a terminal, 2 cash, 3 hotel bill,
 * 4 indirect card, 9 split (cash + card), 10 voucher, 19 invoice.
 */
public class OrderHandler {

    /**
     * Codes recorded for each payment method; codeOf maps the enum to them, and getPayMentName
     * maps a code back to a label.
     */
    public static final int METHOD_CARD = 1;
    public static final int METHOD_CASH = 2;
    public static final int METHOD_HOTEL_BILL = 3;
    public static final int METHOD_INDIRECT_CARD = 4;
    public static final int METHOD_SPLIT = 9;
    public static final int METHOD_VOUCHER = 10;
    public static final int METHOD_INVOICE = 19;

    /**
     * Made lazily in getInstance; all the state below is static, so every instance shares it.
     */
    private static OrderHandler instance;
    private static Order currentOrder;
    private static int paymentMethod;
    private static boolean checkoutCalled;
    private static boolean isMethodCalled;
    /**
     * Guest details per scanned pass, emptied by finishOrder.
     */
    public static HashMap<String, HostAppGuestOrderModel> scannedPassWithGuestDetails = new HashMap<>();
    public static String tempPassKey = "tempPassKey";

    public static OrderHandler getInstance() {
        if (instance == null) {
            instance = new OrderHandler();
        }
        return instance;
    }

    public static Order getCurrentOrder() {
        return currentOrder;
    }

    public static int getPaymentMethod() {
        return paymentMethod;
    }

    public static boolean isCheckoutCalled() {
        return checkoutCalled;
    }

    public static void setCheckoutCalled(boolean called) {
        checkoutCalled = called;
    }

    public static void setIsMethodCalled(boolean called) {
        isMethodCalled = called;
    }

    /**
     * The sale is over: forget the order and the scanned passes
     */
    public static void finishOrder() {
        // Clearing both flags as well lets the next cart start a payment and be confirmed again.
        currentOrder = null;
        paymentMethod = 0;
        checkoutCalled = false;
        isMethodCalled = false;
        scannedPassWithGuestDetails.clear();
        PrioPassHandler.getInstance().clearScannedPasses();
    }

    public static String generateRandomOrderId() {
        // The order id is the current time in milliseconds followed by a random number from 0 to
        // 999 padded to three digits, so a draw of 7 appends "007".
        SecureRandom random = new SecureRandom();
        return System.currentTimeMillis() + String.format("%03d", random.nextInt(1000));
    }

    public static String getPayMentName(int method) {
        switch (method) {
            case METHOD_CARD:
            // Codes 5 and 28 share the debit card label; any code not listed gives an empty
            // string.
            case 5:
            case 28:
                return VenueApp.getAppContext().getString(R.string.debit_card);
            case METHOD_CASH:
                return VenueApp.getAppContext().getString(R.string.direct_pay);
            case METHOD_HOTEL_BILL:
                return VenueApp.getAppContext().getString(R.string.hotel_bill);
            case METHOD_INDIRECT_CARD:
                return VenueApp.getAppContext().getString(R.string.indirect_card);
            case METHOD_SPLIT:
                return VenueApp.getAppContext().getString(R.string.split_payment);
            case METHOD_VOUCHER:
                return VenueApp.getAppContext().getString(R.string.title_voucher_camera_view);
            case METHOD_INVOICE:
                return VenueApp.getAppContext().getString(R.string.title_invoice);
            default:
                return "";
        }
    }

    static int codeOf(Payment.PaymentMethod method) {
        switch (method) {
            case CARD_DEBIT:
            case CARD_CREDIT:
                return METHOD_CARD;
            case DIRECT_PAY:
                return METHOD_CASH;
            case HOTEL_BILL:
                return METHOD_HOTEL_BILL;
            case INDIRECT_CARD:
                return METHOD_INDIRECT_CARD;
            case SPLIT_PAYMENT:
                return METHOD_SPLIT;
            case VOUCHER:
                return METHOD_VOUCHER;
            case INVOICE:
                return METHOD_INVOICE;
            // Methods with no code here, such as EXISTING_PRIOPASS, give 0, which getPayMentName
            // turns into an empty label.
            default:
                return 0;
        }
    }

    private static boolean suspended(Distributor.DistributorSettings.CreditLimitDetails details) {
        // Missing credit details count as not suspended.
        return details != null && details.getSuspend_account() == 1;
    }

    // a credit limit of 0 is no limit
    private static boolean limitReached(Distributor.DistributorSettings.CreditLimitDetails details, double amount) {
        // Reaching the limit exactly counts as reached. With a limit of 100 and 80 used, an amount
        // of 20 gives 100 >= 100, so the sale is refused, while 19.99 passes. Missing details mean
        // no limit.
        return details != null && details.getCredit_limit() > 0 && details.getUsed_credit() + amount >= details.getCredit_limit();
    }

    /**
     * @return true when the distributor may not sell for the amount (suspended, or the credit limit reached), with an alert when asked
     */
    public static boolean checkDistributorAmountExceed(boolean showDialog, Activity activity, double amount) {
        // If the user, the settings or the credit details are absent, the sale goes through.
        boolean exceeded = UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null
                && (suspended(UserManager.getUser().getDistributorSettings().getCredit_limit_details())
                || limitReached(UserManager.getUser().getDistributorSettings().getCredit_limit_details(), amount));
        if (exceeded && showDialog) {
            alert(activity, activity.getString(R.string.limit_exceeded_distributor));
        }
        return exceeded;
    }

    /**
     * @return true when the ticket's supplier (reseller) may not sell for the amount, with an alert when asked
     */
    public static boolean checkSupplierAmountExceed(boolean showDialog, Activity activity, double amount, long resellerId) {
        // Only the suspension flag of the reseller's entry, looked up by the id as a string,
        // decides the result; a reseller with no entry may sell.
        boolean exceeded = UserManager.getResellerSettings() != null && UserManager.getResellerSettings().getResellerCreditDetails() != null
                && UserManager.getResellerSettings().getResellerCreditDetails().containsKey(String.valueOf(resellerId))
                && suspended(UserManager.getResellerSettings().getResellerCreditDetails().get(String.valueOf(resellerId)).getCredit_limit_details());
        if (exceeded && showDialog) {
            alert(activity, activity.getString(R.string.alert_dialog_reseller_suspend_message));
        }
        return exceeded;
    }

    private static void alert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Restarts the checkout of the current order (after a configuration change)
     */
    public void startPayment(AppCompatActivity activity) {
        // Only an order that is already approved is replayed, so the ticket type choice comes back
        // after the activity is recreated; in any other state nothing happens.
        if (currentOrder != null && currentOrder.getOrderState() == Order.OrderState.APPROVED) {
            currentOrder.getPaymentListener().onPaymentApproved(activity);
        }
    }

    /**
     * Makes an order of the cart and takes its payment with the given method
     */
    public void startPayment(Payment.PaymentMethod method, final AppCompatActivity activity) {
        if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty() || isMethodCalled) {
            return;
        }
        // The checks run before the order is made, so a refused payment leaves currentOrder as it
        // was.
        if (checkDistributorAmountExceed(true, activity, TicketManager.getShoppingCart().getTotalPrice())) {
            return;
        }
        // Card and split payments need a connection for the terminal; the other methods also start
        // offline.
        if ((method == Payment.PaymentMethod.CARD_DEBIT || method == Payment.PaymentMethod.CARD_CREDIT || method == Payment.PaymentMethod.SPLIT_PAYMENT)
                && !NetworkUtil.getConnectivityStatusString(activity)) {
            Toast.makeText(activity, activity.getString(R.string.online_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        currentOrder = new Order(TicketManager.getShoppingCart());
        currentOrder.setTotalTicketCount(TicketManager.getShoppingCart().getTotalTicketCount());
        currentOrder.setOrderId(generateRandomOrderId());
        // The merchant reference is the order id with a fixed prefix, so the two always match.
        currentOrder.setMerchantReference("venueapp_" + currentOrder.getOrderId());
        currentOrder.setOrderState(Order.OrderState.IN_PROGRESS);
        currentOrder.getPayment().setMethod(method);
        paymentMethod = codeOf(method);
        isMethodCalled = true;
        // The listeners below capture this order rather than reading currentOrder later.
        final Order order = currentOrder;
        switch (method) {
            case CARD_DEBIT:
            case CARD_CREDIT:
                startTerminalPayment(activity, order);
                break;
            case DIRECT_PAY:
                showChangeCalculator(activity, order);
                break;
            case HOTEL_BILL:
            case VOUCHER:
                // The typed text, trimmed, becomes the customer's reference before approval; an
                // empty entry is accepted as well.
                askText(activity, method.toString(), new AmountListener() {
                    @Override
                    public void onAmount(String value) {
                        order.getCustomer().setReference(value);
                        order.getPaymentListener().onPaymentApproved(activity);
                    }
                });
                break;
            case SPLIT_PAYMENT:
                askAmount(activity, activity.getString(R.string.split_payment), new AmountListener() {
                    @Override
                    public void onAmount(String value) {
                        double total = order.getItems().getTotalPrice();
                        // Cash is capped at the total, and an unreadable entry counts as 0.
                        // Example: a total of 50 with 20 typed gives cash 20.00 and card 30.00,
                        // which goes to the terminal. Typing 60 gives cash 50.00 and card 0.00,
                        // and the order is approved without a terminal.
                        double cash = Math.min(parse(value), total);
                        HashMap<String, String> split = new HashMap<>();
                        split.put("cash_amount", String.format(java.util.Locale.US, "%.2f", cash));
                        split.put("card_amount", String.format(java.util.Locale.US, "%.2f", total - cash));
                        split.put("direct_amount", "0.00");
                        // The map becomes a SplitPayment through a JSON round trip, so its keys
                        // are read as the JSON names of that class's fields; Locale.US keeps the
                        // decimal separator a dot.
                        order.setSplitPayment(new Gson().fromJson(new Gson().toJson(split), SplitPayment.class));
                        order.getPayment().setCurrentAmountToBePaid(new BigDecimal(total - cash));
                        if (total - cash > 0) {
                            startTerminalPayment(activity, order);
                        } else {
                            order.getPaymentListener().onPaymentApproved(activity);
                        }
                    }
                });
                break;
            case EXISTING_PRIOPASS:
                // the guest's pass holds the payment: the tickets are added to it after its check
                order.setTicketType(TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS);
                PrioPassHandler.getInstance().showAddToExistingPassDialog(activity);
                break;
            default:
                // invoice and indirect card are settled outside the app
                order.getPaymentListener().onPaymentApproved(activity);
                break;
        }
    }

    /**
     * Cash payment: the cashier types what the guest hands over (digit pad, quick amounts) and
     * sees the change; OK takes the payment when it covers the total.
     */
    private void showChangeCalculator(final AppCompatActivity activity, final Order order) {
        // The total is fixed when the dialog opens; later cart changes do not alter what the
        // change is worked out against.
        final double total = order.getItems().getTotalPrice();
        final ChangeCalculatorBinding binding = ChangeCalculatorBinding.inflate(activity.getLayoutInflater());
        // Holds the typed amount as text. Every key handler edits it and then runs refresh, which
        // redraws the received amount and the change.
        final StringBuilder received = new StringBuilder();
        binding.totalAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(total)));
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                double value = parse(received.toString());
                binding.receivedAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(value)));
                // The change never shows below zero while the amount received is still short.
                binding.change.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(Math.max(value - total, 0))));
            }
        };
        binding.calcPad.setColumnCount(3);
        for (final String key : new String[]{"7", "8", "9", "4", "5", "6", "1", "2", "3", "0", "."}) {
            Button button = new Button(activity);
            button.setText(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second decimal point is ignored, so "12." followed by "." stays "12.".
                    if (!key.equals(".") || received.indexOf(".") < 0) {
                        received.append(key);
                        refresh.run();
                    }
                }
            });
            binding.calcPad.addView(button);
        }
        for (final int note : new int[]{5, 10, 20, 50}) {
            Button button = new Button(activity);
            button.setText("+" + note);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A quick amount adds to the parsed value and replaces the text with its
                    // double form, so "12" and +5 give "17.0".
                    String value = String.valueOf(parse(received.toString()) + note);
                    received.setLength(0);
                    received.append(value);
                    refresh.run();
                }
            });
            binding.calcSidePad.addView(button);
        }
        binding.clearButton.setText("C");
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                received.setLength(0);
                refresh.run();
            }
        });
        binding.removeLastEntry.setText("<");
        binding.removeLastEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the last entry from empty text does nothing.
                if (received.length() > 0) {
                    received.setLength(received.length() - 1);
                    refresh.run();
                }
            }
        });
        refresh.run();
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.direct_pay)).setView(binding.getRoot()).setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        double value = parse(received.toString());
                        // If too little was received, the dialog closes, the order is dropped and
                        // the flag is cleared, so the cashier has to start the payment again.
                        // Otherwise the change is stored: 20 received for 17.50 leaves 2.50.
                        if (value < total) {
                            Toast.makeText(activity, activity.getString(R.string.please_enter_valid_amount), Toast.LENGTH_SHORT).show();
                            isMethodCalled = false;
                            currentOrder = null;
                            return;
                        }
                        order.getPayment().setChange(value - total);
                        order.getPaymentListener().onPaymentApproved(activity);
                    }
                })
                .setNegativeButton(activity.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isMethodCalled = false;
                        currentOrder = null;
                    }
                }).show();
    }

    private void startTerminalPayment(AppCompatActivity activity, Order order) {
        PaymentTerminal terminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
        if (terminal == null) {
            // With no terminal set up, the payment is declined at once; the null title makes the
            // decline dialog use its default message.
            order.getPaymentListener().onPaymentDeclined(activity, null, order.getPayment().getMethod());
            return;
        }
        terminal.startPayment(activity, order, order.getPaymentListener());
    }

    /**
     * Refunds the card payment of the order on the terminal it was made with
     */
    public void startRefund(AppCompatActivity activity, Order order, OrderStatusListener.RefundListener refundListener) {
        // The listener is set on the order before the terminal is looked up, so it is stored even
        // when the refund is declined at once.
        order.setRefundListener(refundListener);
        PaymentTerminal terminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
        if (terminal == null) {
            refundListener.onPaymentDeclined(activity, null, order.getPayment().getMethod());
            return;
        }
        terminal.startRefund(activity, order, refundListener);
    }

    private interface AmountListener {
        void onAmount(String value);
    }

    /**
     * A comma is read as a decimal point, so "12,5" gives 12.5; empty or unreadable text gives 0.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void askAmount(AppCompatActivity activity, String title, AmountListener listener) {
        ask(activity, title, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, listener);
    }

    private void askText(AppCompatActivity activity, String title, AmountListener listener) {
        ask(activity, title, InputType.TYPE_CLASS_TEXT, listener);
    }

    /**
     * Shared by askAmount and askText. OK passes on the trimmed text, and Cancel forgets the order
     * and clears isMethodCalled so another method can be chosen.
     */
    private void ask(AppCompatActivity activity, String title, int inputType, final AmountListener listener) {
        final EditText input = new EditText(activity);
        input.setInputType(inputType);
        new AlertDialog.Builder(activity).setTitle(title).setView(input).setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAmount(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(activity.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isMethodCalled = false;
                        currentOrder = null;
                    }
                }).show();
    }
}
