/*
 * Tracks what has been paid against a fixed total, possibly in several parts. A caller sets the
 * amount for the next part, which is accepted only if it does not exceed what remains.
 * updatePayment then adds it to the paid sum and moves the state to IN_PROGRESS or APPROVED.
 * Amounts are BigDecimal, while change is kept separately as a double.
 */
package com.pos.mpos.shop.payment.model;

import androidx.annotation.StringRes;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class Payment implements Serializable {

    private PaymentMethod method;
    private BigDecimal currentAmountToBePaid;
    private BigDecimal total;
    private BigDecimal paid;
    private ArrayList<String> promoCodes;
    private boolean splitPayment;
    private PaymentState paymentState;
    private double change = 0.0;


    /**
     * toString resolves the label from the app context on each call.
     */
    public enum PaymentMethod implements Serializable {

        HOTEL_BILL(R.string.hotel_bill),
        DIRECT_PAY(R.string.direct_pay),
        CARD_CREDIT(R.string.credit_card),
        EXISTING_PRIOPASS(R.string.add_to_existing_pass),
        CARD_DEBIT(R.string.debit_card),
        VOUCHER(R.string.title_voucher_camera_view),
        INVOICE(R.string.title_invoice),
        INDIRECT_CARD(R.string.indirect_card),
        SPLIT_PAYMENT(R.string.split_payment)

        ;

        @StringRes
        private int stringResource;

        PaymentMethod(@StringRes int stringResource) {
            this.stringResource = stringResource;
        }

        @Override
        public String toString() {
            return VenueApp.getAppContext().getString(stringResource);
        }
    }

    public enum PaymentState implements Serializable {

        APPROVED,
        IN_PROGRESS,
        NOT_STARTED,

    }

    /**
     * Starts with nothing paid, state NOT_STARTED, and the whole total as the next amount to pay.
     */
    public Payment(BigDecimal total) {
        paymentState = PaymentState.NOT_STARTED;
        this.total = total;
        this.paid = new BigDecimal(0);

        if (!splitPayment) {
            currentAmountToBePaid = this.total;
        }
    }

    public BigDecimal getTotal() {
        return total;
    }

    public boolean isSplitPayment() {
        return splitPayment;
    }

    public void setSplitPayment(boolean splitPayment) {
        this.splitPayment = splitPayment;
    }

    /**
     * For example, a total of 50 with 20 paid gives 30.
     */
    public BigDecimal getRemaining() {
        return total.subtract(paid);
    }

    public BigDecimal getCurrentAmountToBePaid() {
        return currentAmountToBePaid;
    }

    public void setCurrentAmountToBePaid(BigDecimal currentAmountToBePaid) {
        // BigDecimal.compareTo yields -1, 0 or 1. An amount above the remainder gives -1 and is
        // ignored, keeping the previous value; for example, a remainder of 30 accepts 30 or 10 but
        // not 40. A null amount throws.
        int compare = getRemaining().compareTo(currentAmountToBePaid);

        switch (compare) {
            case -1:
                // error enter a valid amount less than or equal to the remaining payment
                break;
            case 0:
            case 1:
                this.currentAmountToBePaid = currentAmountToBePaid;
                break;
        }
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    /**
     * compareTo ignores scale, so 50.00 paid equals a total of 50. For example, a total of 50 with
     * a current amount of 20 gives paid 20 and IN_PROGRESS. The current amount is not reset, so
     * calling again without setting a new amount adds it a second time.
     */
    public void updatePayment() {
        paid = paid.add(currentAmountToBePaid);
        if (total.compareTo(paid) == 0) {
            paymentState = PaymentState.APPROVED;
        } else {
            paymentState = PaymentState.IN_PROGRESS;
        }
    }

    public PaymentMethod getMethod() {
        return method;
    }

    public void setMethod(PaymentMethod method) {
        this.method = method;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }
}
