package com.pos.mpos.shop.payment;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.ticketlisting.TicketManager;

/**
 * Wraps up a completed order: empties the cart and clears the "order completed" flag
 */
public class HandleBooking {

    public static void processBooking() {
        // Empties the cart and resets the completed flag, so no finished order is left pending.
        TicketManager.getShoppingCart().clearData();
        Prefs.with(VenueApp.getAppContext()).save(VenueApp.getAppContext().getString(R.string.pref_key_is_order_completed), false);
    }
}
