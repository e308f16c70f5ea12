/*
 * Returns the payment terminal chosen in the current user's local preferences. The preferences
 * handle is cached in a static field on first use and reused while it stays set. Before the
 * lookup, a stored provider value containing "terminal" is rewritten to the default id for the
 * build.
 */
package com.pos.mpos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.PaymentTerminals;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;

public class PaymentTerminalUtil {

    private static final String TAG = PaymentTerminalUtil.class.getSimpleName();

    static SharedPreferences sharedPreferences;

    public static PaymentTerminal getCurrentPaymentTerminal(Context context) {
        return loadTerminal(context);
    }

    private static PaymentTerminal loadTerminal(Context context) {
        if (sharedPreferences == null) {
            // When the user has no preferences yet, forces a UserPref instance for the cashier id
            // and attaches the preferences loaded by user id.
            if (UserManager.getUser().getUserPreferences() == null && UserManager.getUser() != null) {
                UserPref.getsForceInstance(UserManager.getUser().getCashierId());
                UserManager.getUser().setUserPreferences(UserPref.getPreferences(UserManager.getUser().getUserID()));
            }
            sharedPreferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        }

        // Example: a stored "terminal" is replaced with "2" in the blue app or "1" otherwise, and
        // commit writes it synchronously before the read below.
        if (sharedPreferences.getString(context
                .getString(R.string.pref_key_payment_provider_selected), "1").contains("terminal")) {
            sharedPreferences.edit().putString(context.getString(R.string.pref_key_payment_provider_selected),
                    AppUtil.isBlueApp() ? "2" : "1").commit();
        }

        return PaymentTerminals.getPaymentTerminals().get(sharedPreferences.getString(context.getString(R.string.pref_key_payment_provider_selected),
                !AppUtil.isBlueApp() ? "1" : "2"));
    }
}
