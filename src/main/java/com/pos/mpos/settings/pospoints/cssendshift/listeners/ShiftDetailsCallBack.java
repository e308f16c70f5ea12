/*
 * Callback contract for the sales and scan details requests: one success method per request,
 * carrying the parsed model, and four failure paths (Volley error, no connection, server message,
 * and a response without data passed on as raw JSON).
 */
package com.pos.mpos.settings.pospoints.cssendshift.listeners;

import com.android.volley.VolleyError;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;

import org.json.JSONObject;

// Answers of the sales/scan details calls to the end-shift dialog
public interface ShiftDetailsCallBack {

    void onSuccessSalesDetails(EndShiftNewModal endShiftNewModal);

    void onSuccessScanDetails(EndShiftScanReportModal endShiftScanReportModal);

    void OnVolleyError(VolleyError error);

    void onNoInternetAvailable(String error);

    void onServerError(String error);

    void onEmptyData(JSONObject response);
}
