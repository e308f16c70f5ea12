/*
 * Callbacks for confirming a scanned pass: the parsed result, a failure or authorization message,
 * a Volley error, or a pass number for a group check-in confirmation.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;

public interface ApiPrioConfirmedPass {
    void onConfirmedPass(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal);

    void onFailureConfirmPass(String message);

    void onAuthorizationError(String message);

    void onVolleyError(VolleyError error);

    void OnGroupCheckinConfirm(String passNo);
}
