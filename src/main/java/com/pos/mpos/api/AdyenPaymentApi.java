/*
 * Sends a terminal card payment request to the backend's Adyen endpoint and hands the JSON reply
 * straight to the caller's listeners.
 */
package com.pos.mpos.api;

import android.app.Activity;

import com.android.volley.Response;
import com.pos.mpos.common.Endpoints;

import java.util.HashMap;

import org.json.JSONObject;

// A card payment on a cloud-connected Adyen terminal, through the backend
public class AdyenPaymentApi extends BaseAPI {

    public void requestPayment(JSONObject request, Activity activity, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The request JSON goes out unchanged with an empty header map, and no status check is
        // made here.
        callAPI(activity, Endpoints.getAdyenPaymentTerminal(), request, responseListener, errorListener, new HashMap<String, String>());
    }
}
