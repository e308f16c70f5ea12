/*
 * Callbacks for the scanner login: the parsed login data on success, a failure message, or a
 * Volley error.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;

public interface ApiPrioLoginListener {
    void onSuccessFullLogin(LoginPrioDataModal loginPrioDataModal);

    void onLoginFailure(String message);

    void onVolleyError(VolleyError error);
}
