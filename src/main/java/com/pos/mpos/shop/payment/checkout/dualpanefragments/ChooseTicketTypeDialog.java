/*
 * The concrete ticket-type dialog for tablets. It also passes request code 141 results on to the
 * printer callback that SellTicketActivity holds.
 */
package com.pos.mpos.shop.payment.checkout.dualpanefragments;

import android.content.Intent;
import android.os.Bundle;

import com.pos.mpos.shop.SellTicketActivity;

/**
 * The ticket type choice as a dialog (print, e-mail or PrioPass)
 */
public class ChooseTicketTypeDialog extends BaseCheckoutFragment {

    /**
     * Uses an empty bundle, so the arguments are never null and fromScan in the base class is
     * false.
     */
    public static ChooseTicketTypeDialog newInstance() {
        return newInstance(new Bundle());
    }

    public static ChooseTicketTypeDialog newInstance(Bundle bundle) {
        ChooseTicketTypeDialog dialog = new ChooseTicketTypeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 141 is forwarded, and only when a printer callback is registered.
        if (requestCode == 141 && SellTicketActivity.getPrinterCallBack() != null) {
            SellTicketActivity.getPrinterCallBack().onPrinterConnectedOrDisconnected();
        }
    }
}
