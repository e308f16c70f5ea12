/*
 * Base type of a card payment method. It holds an id, a display name and a terminal type. Each
 * subclass implements the payment, manual payment and refund flows, and each flow runs from an
 * activity and reports to the listener it is given.
 */
package com.pos.mpos.shop.payment.checkout.model;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.cpos.manualpayment.callbacks.PaymentDeclinedInterface;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.model.Order;

/**
 * A way to take card payments (Adyen app, Adyen in app library ...), chosen in the payment settings
 */
public abstract class PaymentTerminal {

    public enum TerminalType {
        ADYEN,
        SUMUP
    }

    private String id;
    private String name;
    /**
     * ADYEN until setTerminalType is called.
     */
    private TerminalType terminalType = TerminalType.ADYEN;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * Takes the payment for the order and reports the outcome to the listener.
     */
    public abstract void startPayment(AppCompatActivity activity, Order order, OrderStatusListener.PaymentListener listener);

    /**
     * Takes a payment described by a ManualPaymentRequestModel instead of an Order. A decline is
     * reported to the PaymentDeclinedInterface passed in.
     */
    public abstract void startManualPayment(AppCompatActivity activity, ManualPaymentRequestModel manualPaymentRequestModel, PaymentDeclinedInterface paymentListener);

    public abstract void startRefund(AppCompatActivity activity, Order order, OrderStatusListener.RefundListener refundListener);
}
