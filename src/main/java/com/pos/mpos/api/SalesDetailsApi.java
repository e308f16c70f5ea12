/*
 * Posts the shift-sales request to the sales-details endpoint and sorts the reply for one of two
 * callback interfaces. Both overloads follow the same rule: a status other than 1 reports a server
 * error, a missing or empty data object reports empty data, and otherwise data is parsed with
 * Gson. They differ only in the callback type and the model class.
 */
package com.pos.mpos.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.settings.pospoints.cssendshift.listeners.ShiftDetailsCallBack;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;
import com.pos.mpos.settings.pospoints.modal.EndShiftModal;

import java.util.HashMap;

import org.json.JSONObject;

// Sales of the cashier's shift (cashier, distributor, date) for the end-shift report
public class SalesDetailsApi extends BaseAPI {

    /**
     * Used both to send the request and to supply the fallback error text.
     */
    private final Context context;

    public SalesDetailsApi(Context context) {
        this.context = context;
    }

    public void getSalesDetails(JSONObject jsonObject, final ShiftDetailsCallBack callBack) {
        callAPI(context, Endpoints.getSalesDetails(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt gives 0 when status is absent or not numeric, so such replies are treated
                // as server errors.
                if (response.optInt("status") != 1) {
                    callBack.onServerError(response.optString("message", context.getString(R.string.server_error)));
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                // A data value that is missing or not a JSON object also gives null, so it is
                // reported as empty together with the whole response.
                if (data == null || data.length() == 0) {
                    callBack.onEmptyData(response);
                } else {
                    // The data object is turned back into text and mapped onto EndShiftNewModal by
                    // field name.
                    callBack.onSuccessSalesDetails(new Gson().fromJson(data.toString(), EndShiftNewModal.class));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures go straight to the callback without any message
                // handling.
                callBack.OnVolleyError(error);
            }
        }, new HashMap<String, String>());
    }

    // the same sales for the older end-shift dialog (EndBalanceTabDialog), per POS point
    public void getSalesDetails(JSONObject jsonObject, final com.pos.mpos.settings.pospoints.endbalance.listeners.ShiftDetailsCallBack callBack) {
        callAPI(context, Endpoints.getSalesDetails(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("status") != 1) {
                    callBack.onServerError(response.optString("message", context.getString(R.string.server_error)));
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                if (data == null || data.length() == 0) {
                    callBack.onEmptyData(response);
                } else {
                    // Same flow as the overload above, but it maps into the older EndShiftModal.
                    callBack.onSuccessSalesDetails(new Gson().fromJson(data.toString(), EndShiftModal.class));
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
