/*
 * Builds the shared, ordered map of payment terminals the app offers on its first request, keyed
 * by string id, and hands back that same map on every later call.
 */
package com.pos.mpos.auth.model;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.payment.checkout.methods.AdyenPayment;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;

import java.util.LinkedHashMap;

// The payment terminals the cashier can choose from, by the id kept in the payment provider preference
public class PaymentTerminals {

    /**
     * Null until the first getPaymentTerminals call; LinkedHashMap keeps insertion order, so
     * iteration yields id "1" before id "2".
     */
    private static LinkedHashMap<String, PaymentTerminal> paymentTerminals;

    public static LinkedHashMap<String, PaymentTerminal> getPaymentTerminals() {
        // Built once: names are read from string resources through the application context at this
        // first call and stored, so later calls reuse those strings.
        if (paymentTerminals == null) {
            paymentTerminals = new LinkedHashMap<>();
            PaymentTerminal adyenApp = new AdyenPayment.DebitCard();
            adyenApp.setId("1");
            adyenApp.setName(VenueApp.getAppContext().getString(R.string.payment_terminal_adyen));
            // Keyed by getId, so each map key always equals the id set just above it.
            paymentTerminals.put(adyenApp.getId(), adyenApp);
            PaymentTerminal adyenInApp = new AdyenPayment.DebitCardInApp();
            adyenInApp.setId("2");
            adyenInApp.setName(VenueApp.getAppContext().getString(R.string.payment_terminal_adyen_in_app));
            paymentTerminals.put(adyenInApp.getId(), adyenInApp);
        }
        // Callers get the shared instance itself, so any change they make to it is seen by every
        // later call.
        return paymentTerminals;
    }
}
