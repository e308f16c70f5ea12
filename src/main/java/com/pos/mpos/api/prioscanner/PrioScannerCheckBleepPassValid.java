/*
 * Posts the caller's params to the bleep-pass check endpoint and reports through
 * ApiValidPassListener. It calls validPass with either a parsed guest order or the pass number
 * taken from the request, nonValidPAss with the server's text, onPrioServerError if reading the
 * answer throws, and onPrioVolleyError on a network failure. The progress dialog, which may be
 * null, is closed first in both callbacks.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.prioscanner.listener.ApiValidPassListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checks that a bleep pass (or PrioPass) is free to be linked; with guest_details=1 the guest's order comes back too.
 */
public class PrioScannerCheckBleepPassValid extends BaseAPI {
    private final Context context;

    public PrioScannerCheckBleepPassValid(Context context) {
        this.context = context;
    }

    public void checkValidPass(final JSONObject params, final ProgressBarDialog progressBarDialog, final ApiValidPassListener apiValidPassListener) {
        callAPI(context, Endpoints.getPrioscannerCheckBleepPass(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closed before any listener call, so the dialog is gone whatever the listener
                // then does.
                dismiss(progressBarDialog);
                try {
                    if (response.optInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                        // Both the request flag and a data key are needed. For example, params
                        // {pass_no: X, guest_details: 0} yields validPass("X"), and so does
                        // guest_details 1 when the answer has no data.
                        if (params.optInt("guest_details") == 1 && response.has("data")) {
                            apiValidPassListener.validPass(new Gson().fromJson(response.getJSONObject("data").toString(), HostAppGuestOrderModel.class));
                        } else {
                            // optString gives an empty string when the request carried no pass_no.
                            apiValidPassListener.validPass(params.optString("pass_no"));
                        }
                    } else {
                        // errorMessage wins over message; if neither exists, the listener gets an
                        // empty string.
                        apiValidPassListener.nonValidPAss(response.has("errorMessage") ? response.getString("errorMessage") : response.optString("message"));
                    }
                } catch (Exception e) {
                    // Also reached when data is not a JSON object or Gson cannot map it.
                    apiValidPassListener.onPrioServerError(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(progressBarDialog);
                apiValidPassListener.onPrioVolleyError(error);
            }
        }, new HashMap<String, String>());
    }

    private void dismiss(ProgressBarDialog progressBarDialog) {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing())
            progressBarDialog.dismissDialog();
    }
}
