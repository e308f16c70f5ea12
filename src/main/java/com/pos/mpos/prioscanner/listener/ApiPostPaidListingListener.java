/*
 * Callbacks for fetching the postpaid ticket list: the parsed list on success, otherwise an error
 * message, an authorization error or a Volley error.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;

public interface ApiPostPaidListingListener {
    void onSuccessListing(PrioScannerTicketListModal prioScannerTicketListModal);

    void onErrorListing(String message);

    void onAuthorizationError(String message);

    void onVolleyError(VolleyError error);
}
