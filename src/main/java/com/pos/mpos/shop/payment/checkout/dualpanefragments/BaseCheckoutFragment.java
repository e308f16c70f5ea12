/*
 * Tablet dialog version of the post-payment ticket choice. It uses the same layout, the same
 * arguments check and the same wiring as the phone bottom sheet. It goes through the other
 * TicketTypeChooser constructor and also passes the dialog itself.
 */
package com.pos.mpos.shop.payment.checkout.dualpanefragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pos.mpos.R;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;

/**
 * Checkout dialog (tablets, multi pane): after the payment, how the guest gets the tickets
 */
public class BaseCheckoutFragment extends DialogFragment {

    protected TicketTypeChooser ticketTypeChooser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_payment_choose_ticket_type, container, false);
        boolean fromScan = getArguments() != null && "FromScan".equals(getArguments().getString("comingFrom"));
        // The dialog is handed over only when this instance is a ChooseTicketTypeDialog. Other
        // subclasses pass null.
        ticketTypeChooser = new TicketTypeChooser((ChooseTicketTypeDialog) (this instanceof ChooseTicketTypeDialog ? this : null), getActivity(),
                OrderHandler.getCurrentOrder().getPaymentListener(), PrioPassHandler.getInstance(), fromScan);
        ticketTypeChooser.initView(view);
        // Not cancelable, so the dialog stays until a ticket type is chosen.
        setCancelable(false);
        return view;
    }
}
