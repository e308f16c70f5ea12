/*
 * Posts the scan-report request and sorts the reply into three outcomes for the callback: server
 * error, empty data or a parsed EndShiftScanReportModal.
 */
package com.pos.mpos.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.settings.pospoints.endbalance.listeners.ShiftDetailsCallBack;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;

import java.util.HashMap;

import org.json.JSONObject;

// One page of the tickets the supplier cashier redeemed on a date (cashier_id, date, page) for the end-shift report
public class ScanDetailsApi extends BaseAPI {

    private final Context context;

    public ScanDetailsApi(Context context) {
        this.context = context;
    }

    public void getScanDetails(JSONObject jsonObject, final ShiftDetailsCallBack callBack) {
        callAPI(context, Endpoints.getScanDetails(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing status reads as 0 and counts as failure; the server message is used,
                // or the local server_error text.
                if (response.optInt("status") != 1) {
                    callBack.onServerError(response.optString("message", context.getString(R.string.server_error)));
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                // Both a missing data value and an empty object lead to onEmptyData.
                if (data == null || data.length() == 0) {
                    callBack.onEmptyData(response);
                } else {
                    callBack.onSuccessScanDetails(new Gson().fromJson(data.toString(), EndShiftScanReportModal.class));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.OnVolleyError(error);
            }
        }, new HashMap<String, String>());
    }
}
