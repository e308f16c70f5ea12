/*
 * Callbacks for deactivating a pass: a success or error message, an authorization error, or a
 * Volley error.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;

public interface ApiDeactivatePassListener {
    void onSuccessDeactivatePAss(String message);

    void onErrorDeactivatingPass(String message);

    void onAuthorizationError(String message);

    void onVolleyError(VolleyError error);
}
