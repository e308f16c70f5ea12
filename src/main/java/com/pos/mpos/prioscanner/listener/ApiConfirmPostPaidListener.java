/*
 * Callbacks for confirming a postpaid order: a success or error message, an authorization error,
 * or a Volley error.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;

public interface ApiConfirmPostPaidListener {
    void onSuccessConfirmPostPaid(String message);

    void onErrorConfirmPostPaid(String message);

    void onAuthorizationError(String message);

    void onVolleyError(VolleyError error);
}
