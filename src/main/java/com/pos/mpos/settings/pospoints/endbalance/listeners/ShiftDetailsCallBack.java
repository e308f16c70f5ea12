/*
 * Callback contract with the same six methods as the cssendshift listener, except that the sales
 * success delivers an EndShiftModal; the scan success uses the shared EndShiftScanReportModal.
 */
package com.pos.mpos.settings.pospoints.endbalance.listeners;

import com.android.volley.VolleyError;
import com.pos.mpos.settings.pospoints.modal.EndShiftModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;

import org.json.JSONObject;

// Answers of the sales/scan details calls to the older end-shift dialog
public interface ShiftDetailsCallBack {

    void onSuccessSalesDetails(EndShiftModal endShiftModal);

    void onSuccessScanDetails(EndShiftScanReportModal endShiftScanReportModal);

    void OnVolleyError(VolleyError error);

    void onNoInternetAvailable(String error);

    void onServerError(String error);

    void onEmptyData(JSONObject response);
}
