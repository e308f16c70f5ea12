/*
 * Sends a pass activation request and, when the server reports success, opens the completion
 * screen with the request data plus any pass codes returned. The request string does two jobs: it
 * is parsed into the JSON body, and on success Gson reads it again into
 * CollectiveActivatePassData, which is then serialized for the next screen. Server errors and
 * error responses are shown as a Snackbar on the anchor view, and the progress dialog is dismissed
 * on both the response and error paths.
 */
package com.pos.mpos.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassCompletedActivity;
import com.pos.mpos.shop.payment.priopass.activate.CollectiveActivatePassData;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriopassActivationApi extends BaseAPI  {

    private Context context;

    public PriopassActivationApi(Context context) {
        this.context = context;
    }

    /**
     * request must be valid JSON; if parsing fails the throwable is only printed, so no Snackbar
     * appears and mProgress is left as it is.
     */
    public void requestDataForActivation(View anchorView, Activity callingActivity, String request, String endPoint, ProgressBarDialog mProgress) {
        // Logged at ERROR level as a Crashlytics breadcrumb, together with the response or error
        // below.
        Crashlytics.log(Log.ERROR, "RequestForActivation", "yes");
        // A throwaway queue is built only to clear its cache, then stopped at once so it never
        // dispatches requests.
        RequestQueue cacheQueue = Volley.newRequestQueue(context);
        cacheQueue.getCache().clear();
        cacheQueue.stop();

        try {

            JSONObject jsonRequest = new JSONObject(request);
            HashMap<String, String> headers = new HashMap<>();
            callAPI(context, endPoint, jsonRequest, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Crashlytics.log(Log.ERROR, "RequestForActivation response", response.toString());
                            try {
                                // status is compared as a string, ignoring case, against
                                // "success".
                                if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {

                                    Gson gson = new Gson();

                                    CollectiveActivatePassData passDetails = gson.fromJson(request, CollectiveActivatePassData.class);

                                    // Pass codes are copied from the response only when with_pass
                                    // is 0; otherwise the parsed request goes on unchanged.
                                    if (passDetails.getWith_pass() == 0) {
                                        JSONArray jsonArray = response.getJSONArray("passes");
                                        // Each pass detail takes the first remaining response
                                        // entry of the same age, compared ignoring case, and that
                                        // entry is removed so it is not reused. Example: ages
                                        // [adult, adult, child] against passes [adult A1, child
                                        // C1, adult A2] give A1, A2, C1. A detail with no match
                                        // keeps its parsed pass value.
                                        for (int adultCheck = 0; adultCheck < passDetails.getPass_details().size(); adultCheck++) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject singleObj = jsonArray.getJSONObject(i);
                                                if (passDetails.getPass_details().get(adultCheck).getAge().equalsIgnoreCase(singleObj.getString("age"))) {
                                                    passDetails.getPass_details().get(adultCheck).setPass(singleObj.getString("pass"));
                                                    jsonArray.remove(i);
                                                    break;
                                                }
                                            }
                                        }


                                    }

                                    String json = gson.toJson(passDetails);

                                    // The completion screen gets the data as the activationData
                                    // extra, and the calling activity is finished so back does not
                                    // return to it.
                                    Intent nextScreen = new Intent(context, ActivatePrioPassCompletedActivity.class);
                                    nextScreen.putExtra("activationData", json);
                                    callingActivity.startActivity(nextScreen);
                                    callingActivity.finish();


                                } else if (response.has("errorMessage")) {

                                    Snackbar.make(anchorView, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();

                                } else if (response.has("message")) {

                                    Snackbar.make(anchorView, response.getString("message"), Snackbar.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mProgress != null && mProgress.isProgressDialogShowing()) {
                                mProgress.dismissDialog();
                            }
                        }
                    }

                    ,


                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Crashlytics.log(Log.ERROR, "RequestForActivation error", error.toString());

                            // Progress is dismissed before the Snackbar so the message is not
                            // hidden behind the dialog.
                            if (mProgress != null && mProgress.isProgressDialogShowing()) {
                                mProgress.dismissDialog();
                            }
                            Snackbar.make(anchorView, callingActivity.getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();


                        }
                    }

                    , headers);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
