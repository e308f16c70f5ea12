/*
 * Sends a pre-assigned pass confirmation through BaseAPI.callAPI and routes the JSON reply to an
 * ApiPrioConfirmedPass listener. The caller's params gain the selected POS point fields when Prefs
 * holds one, plus device time and time zone values from LocaleUtil. They are then posted with an
 * empty header map. TAG_SUCCESS maps the full reply to ScannerModalWithoutTicketsListingModal.
 * TAG_AUTHORIZATION_ERROR and every other status pass a server message to the matching listener
 * method.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.LocaleUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerPreAssignedConfirmPassApi extends BaseAPI {

    /**
     * Tag string held for Volley request cancellation, though no method here reads it.
     */
    private final String TAG = "VolleyHandler";
    private Context context;
    RequestQueue requestQueue;

    public PrioScannerPreAssignedConfirmPassApi(Context context) {
        this.context = context;
    }

    /**
     * params is changed in place. Listener methods run asynchronously from the Volley callbacks,
     * and any Throwable while preparing the request is printed without notifying the listener.
     */
    public void requestPrioScannerConfirmedPass(final JSONObject params, final ApiPrioConfirmedPass apiPrioConfirmedPass) {
        // Each call creates a new queue, clears its cache and stops it, replacing whatever queue
        // the requestQueue field held before.
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.getCache().clear();
        requestQueue.stop();

        try {
            // With no stored selection, the null default skips pos_point_id, pos_point_name and
            // shift_id.
            SelectedPosPoint selectedPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPoint != null) {
                params.put("pos_point_id", selectedPoint.getPosPointSettings().getPos_point_id());
                params.put("pos_point_name", selectedPoint.getPosPointSettings().getPos_point_name());
                params.put("shift_id", selectedPoint.getShiftId());
            }

            // These three keys are added unconditionally, after the POS keys. JSONObject.put
            // overwrites any same-named keys the caller already supplied.
            params.put("device_time", LocaleUtil.getGMTCurrentMillis());
            params.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            params.put("time_zone", LocaleUtil.getTimeZoneId());

            final HashMap<String, String> headers = new HashMap<String, String>();
            callAPI(context, Endpoints.getPrioscannerConfirmedPassPreAssigned(), params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // A missing reply or a missing status key yields onFailureConfirmPass with
                        // an empty string.
                        if (response != null && response.has("status")) {

                            // A non-numeric status makes getInt throw. The empty catch below
                            // absorbs it, so the listener gets no call at all.
                            if (response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                                Gson gson = new Gson();
                                // The entire reply object is deserialized, so the model's fields
                                // must match top-level keys.
                                ScannerModalWithoutTicketsListingModal loginDataModal = gson.fromJson(response.toString(), ScannerModalWithoutTicketsListingModal.class);
                                apiPrioConfirmedPass.onConfirmedPass(loginDataModal);
                            } else if (response.getInt("status") == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
                                // errorMessage wins over message. If the reply has neither, no
                                // listener method runs for this status.
                                if (response.has("errorMessage"))
                                    apiPrioConfirmedPass.onAuthorizationError(response.getString("errorMessage"));
                                else if (response.has("message"))
                                    apiPrioConfirmedPass.onAuthorizationError(response.getString("message"));
                            } else {
                                // The fallback branch follows the same key order but reports
                                // through onFailureConfirmPass instead.
                                if (response.has("errorMessage")) {
                                    apiPrioConfirmedPass.onFailureConfirmPass(response.getString("errorMessage"));
                                } else if (response.has("message")) {
                                    apiPrioConfirmedPass.onFailureConfirmPass(response.getString("message"));
                                }
                            }
                        } else {
                            apiPrioConfirmedPass.onFailureConfirmPass("");
                        }
                    } catch (Exception e) {

                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley transport errors skip the status checks and reach the listener
                    // directly.
                    apiPrioConfirmedPass.onVolleyError(error);
                }
            }, headers);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
