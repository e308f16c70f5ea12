/*
 * Phone version of the post-payment ticket choice. It inflates the shared layout and hands it to a
 * TicketTypeChooser. The chooser is wired to the current order's payment listener and the shared
 * PrioPassHandler. It expects OrderHandler to have a current order while the sheet is being
 * created.
 */
package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pos.mpos.R;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;

/**
 * Checkout sheet (phones): after the payment, how the guest gets the tickets
 */
public class BaseCheckoutBottomSheet extends BottomSheetDialogFragment {

    protected TicketTypeChooser ticketTypeChooser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_payment_choose_ticket_type, container, false);
        // fromScan is true only when the arguments hold "comingFrom" equal to "FromScan". With no
        // arguments it is false.
        boolean fromScan = getArguments() != null && "FromScan".equals(getArguments().getString("comingFrom"));
        ticketTypeChooser = new TicketTypeChooser(getActivity(), OrderHandler.getCurrentOrder().getPaymentListener(),
                PrioPassHandler.getInstance(), this, fromScan);
        ticketTypeChooser.initView(view);
        // The sheet cannot be dismissed with back or an outside touch, so the guest must pick a
        // way to get the tickets.
        setCancelable(false);
        return view;
    }

    /**
     * Casts the host activity, which has to be an AppCompatActivity for the cast to succeed.
     */
    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }
}
