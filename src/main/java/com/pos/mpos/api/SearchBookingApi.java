/*
 * Sends a booking search and turns the reply into a list for SearchBookingOnline. Success calls
 * onSuccessSearch, and every failure path calls onError, showing a Snackbar where there is a
 * message. The progress dialog, if given, is dismissed after each reply.
 */
package com.pos.mpos.api;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.SearchBookingOnline;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBookingApi extends BaseAPI {
    private Context context;

    public SearchBookingApi(Context context) {
        this.context = context;
    }

    // One page (limit/offset) of the server's bookings matching the search text
    public void requestSearch(final View view, final ProgressBarDialog progressBarDialog, JSONObject jsonObject, final SearchBookingOnline searchBookingOnline) {
        try {
            HashMap<String, String> header = new HashMap<>();
            callAPI(context, Endpoints.getBookingOverviewSearch(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getInt throws if status is not numeric; the catch below turns that into
                        // onError.
                        if (response.has("status") && response.getInt("status") == 1) {
                            ArrayList<BookingOverviewListDataModel> bookings = new ArrayList<>();
                            // With no data key, an empty list is passed to onSuccessSearch, so the
                            // caller sees a success with no bookings.
                            if (response.has("data")) {
                                // Throws if data is not an array, which also ends in onError.
                                bookings = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<ArrayList<BookingOverviewListDataModel>>() {
                                }.getType());
                            }
                            searchBookingOnline.onSuccessSearch(bookings);
                        } else {
                            // onError runs before the message is shown; errorMessage takes
                            // priority over message, and if neither is present no Snackbar
                            // appears.
                            searchBookingOnline.onError();
                            if (response.has("errorMessage")) {
                                Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                            } else if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        searchBookingOnline.onError();
                    }
                    // Runs after success, failure and a JSON exception alike, so the dialog is
                    // closed on every parsed reply.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    searchBookingOnline.onError();
                    // Network errors always show the generic server_error text.
                    Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, header);
        } catch (Throwable e) {
            // Exceptions while setting up the request are only printed, and neither callback
            // method is called.
            e.printStackTrace();
        }
    }
}
