/*
 * Posts scan params to the scan-pass endpoint and picks the ApiScanPassListener method that
 * matches the answer. The instance acts as its own Volley success and error listener. The target
 * listener lives in a field that each request replaces, so a pending answer goes to whichever
 * listener was set last. Success answers are split by a fixed precedence: custom_message, then
 * is_prioticket, then an array under data, and otherwise the no-listing model.
 */
package com.pos.mpos.api.prioscanner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Validates and redeems a scanned ticket or pass; the answer tells which scanner screen follows.
 */
public class PrioScannerPassApi extends BaseAPI implements Response.Listener<JSONObject>, Response.ErrorListener {
    private static final String TAG = PrioScannerPassApi.class.getSimpleName();
    private final Context context;
    private ApiScanPassListener apiScanPassListener;

    public PrioScannerPassApi(Context context) {
        this.context = context;
    }

    public void requestPrioScannerPass(JSONObject params, ApiScanPassListener apiScanPassListener) {
        // Stored before callAPI so the field is set by the time either callback fires.
        this.apiScanPassListener = apiScanPassListener;
        callAPI(context, Endpoints.getPrioscannerScanPass(), params, this, this, new HashMap<String, String>());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        apiScanPassListener.onVolleyError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Worked out once for both failure branches: errorMessage over message, or an empty
            // string if neither is present.
            String message = response.has("errorMessage") ? response.getString("errorMessage") : response.optString("message");
            int status = response.optInt("status");
            if (status == LoginPrioDataModal.TAG_SUCCESS) {
                Gson gson = new Gson();
                // Order matters here. A non-empty custom_message wins even when is_prioticket or a
                // data array is also present, and is_prioticket wins over a data array.
                if (!response.optString("custom_message").isEmpty()) {
                    apiScanPassListener.onCustomMessage(response.getString("custom_message"), response.optInt("show_scanner_custom_message"));
                } else if (response.optInt("is_prioticket") == LoginPrioDataModal.TAG_SUCCESS) {
                    apiScanPassListener.onSuccessScanPassWithPrioTicketListing(gson.fromJson(response.toString(), PrioTicketListingModel.class));
                } else if (response.opt("data") instanceof JSONArray) {
                    apiScanPassListener.onSuccessScanPassWithTicketListing(gson.fromJson(response.toString(), PrioScannerTicketListModal.class));
                } else {
                    apiScanPassListener.onSuccessScanPassWithoutTicketListing(gson.fromJson(response.toString(), ScannerModalWithoutTicketsListingModal.class));
                }
            } else if (status == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
                apiScanPassListener.onAuthorizationError(message);
            } else {
                apiScanPassListener.onFailureScannPass(message);
            }
        } catch (Exception e) {
            // A parse or mapping failure is logged and still reported, with an empty message, so
            // the caller hears back.
            Log.e(TAG, "scan pass answer", e);
            apiScanPassListener.onFailureScannPass("");
        }
    }
}
