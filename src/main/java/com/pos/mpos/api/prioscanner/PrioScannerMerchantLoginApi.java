/*
 * Posts merchant login params to the scanner login endpoint and reports the outcome to an
 * ApiPrioLoginListener. The class is its own Volley listener and error listener.
 * requestPrioScannerLogin must therefore store the listener and progress dialog in fields before
 * calling callAPI, and both callbacks read those fields. A second request on the same instance
 * before the first reply arrives replaces them. Every reply and every error dismisses the dialog.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiPrioLoginListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerMerchantLoginApi extends BaseAPI  implements Response.Listener<JSONObject>, Response.ErrorListener {
    private Context context;
    private static final String TAG = PrioScannerMerchantLoginApi.class.getSimpleName();
    private ProgressBarDialog progressBarDialog;
    private ApiPrioLoginListener apiPrioLoginListener;

    public PrioScannerMerchantLoginApi(Context context) {
        this.context = context;
    }

    /**
     * progressBar must be non-null, because both callbacks call dismissDialog on it.
     */
    public void requestPrioScannerLogin(final JSONObject params, ProgressBarDialog progressBar, ApiPrioLoginListener apiPrioLoginListener) {
        this.apiPrioLoginListener = apiPrioLoginListener;
        this.progressBarDialog = progressBar;
        callAPI(context, Endpoints.getPrioscannerMerchantLogin(), params, this, this, prepareHeaders());
    }

    /**
     * Returns a new, empty map for each request, so this class adds no headers of its own.
     */
    private HashMap<String, String> prepareHeaders()
    {
        return new HashMap<String, String>();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressBarDialog.dismissDialog();
        apiPrioLoginListener.onVolleyError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response != null && response.has("status")) {
                if (response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                    // On success only the nested data object is parsed into LoginPrioDataModal. A
                    // missing data key throws, is logged to Crashlytics, and reaches no listener
                    // method.
                    apiPrioLoginListener.onSuccessFullLogin(new Gson().fromJson(response.getJSONObject("data").toString(), LoginPrioDataModal.class));
                } else {
                    // Failures prefer errorMessage over message and log the same text to
                    // Crashlytics. With neither key present, the listener hears nothing.
                    if (response.has("errorMessage")) {
                        apiPrioLoginListener.onLoginFailure(response.getString("errorMessage"));
                        Crashlytics.log(Log.ERROR, TAG, response.getString("errorMessage"));
                    } else if (response.has("message")) {
                        apiPrioLoginListener.onLoginFailure(response.getString("message"));
                        Crashlytics.log(Log.ERROR, TAG, response.getString("message"));
                    }
                }
            } else {
                Crashlytics.log(Log.ERROR, TAG, "FAILURE!");
                apiPrioLoginListener.onLoginFailure("");
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Placed outside the try, so the dialog closes even when parsing threw.
        progressBarDialog.dismissDialog();
    }
}
