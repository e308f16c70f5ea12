/*
 * Callbacks for validating a pass: a valid result as a string or as a guest order, a non-valid
 * message, or a Volley or server error.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;

public interface ApiValidPassListener {
    void validPass(String validPass);

    void validPass(HostAppGuestOrderModel hostAppGuestOrderModel);

    void nonValidPAss(String message);

    void onPrioVolleyError(VolleyError error);

    void onPrioServerError(String error);
}
