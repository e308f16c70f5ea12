/*
 * Sends JSON POST requests through one shared Volley queue and checks the status of each reply
 * that arrives before passing it to the caller's listeners. callAPI builds the request and times
 * it with a Firebase Performance trace. Headers come from the logged-in user and are read when
 * Volley sends the request. The timeout depends on the endpoint and there are no retries. A reply
 * with status TOKEN_EXPIRED refreshes the Firebase token and runs callAPI again with the same
 * arguments. Subclasses such as BookingDetailsApi call callAPI and read the reply themselves,
 * while parseVolleyError and parseErrorMessage turn a failed HTTP reply into display text.
 */
package com.pos.mpos.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonSyntaxException;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.utils.LocaleUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAPI {

    private static final String TAG = "BaseAPI";
    /**
     * Reply status that callAPI treats as an expired token: instead of passing the reply on, it
     * refreshes the token and repeats the request.
     */
    public static final int TOKEN_EXPIRED = 16;

    /**
     * Process-wide queue created lazily by getRequestQueue; it is static, so every instance shares
     * the same queue and its network threads.
     */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create a queue. The
     * application context is used so the queue does not keep a reference to whichever Activity
     * first asked for it.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Posts jsonObject to endpoint and routes the reply. Status 1 goes to responseListener.
     * TOKEN_EXPIRED triggers a token refresh and a repeat of this call. Every other reply is
     * logged to Crashlytics and still handed to responseListener, so callers must check status
     * themselves. Transport and HTTP failures go to errorListener. headers must be a mutable map,
     * because getHeaders writes into it.
     */
    public void callAPI(final Context context, @NonNull final String endpoint, @NonNull final JSONObject jsonObject, @Nullable final Response.Listener<JSONObject> responseListener, @Nullable final Response.ErrorListener errorListener, final HashMap<String, String> headers) {
        RequestQueue volley = getRequestQueue(context);
        // The shared queue's cache is cleared before every call; together with
        // setShouldCache(false) below, no reply is served from cache.
        volley.getCache().clear();


        // The trace is stopped on a reply, on an error and when building the request throws, so
        // each path ends it once. A repeated call after a token refresh starts a trace of its own.
        final Trace trace = FirebasePerformance.startTrace("API_CALL");
        trace.putAttribute("URL", endpoint);

        Log.e(endpoint, jsonObject.toString());
        Log.e("Time zone", LocaleUtil.getTimeZoneId().toString());
        Log.e("Start Time ", String.valueOf(System.currentTimeMillis()));
        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, endpoint, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("end Time ", String.valueOf(System.currentTimeMillis()));
                    trace.stop();
                    try {
                        // Status 1 is the only value treated as success; a reply without a status
                        // field goes down the error branches.
                        if (response.has("status") && response.getInt("status") == 1) {
                            Log.d(TAG, "Successful call ");
                            if (responseListener != null) {
                                responseListener.onResponse(response);
                            }
                        } else if ((response.has("status")) && (response.getInt("status") == TOKEN_EXPIRED)) {
                            // Refresh the Firebase token and repeat the same call
                            MyFireBaseRealTimeDatabase.UserDatabase.getNewFirebaseToken(FirebaseAuth.getInstance(), new MyFireBaseRealTimeDatabase.FireBaseGetTokenCallBack() {
                                @Override
                                public void onFireBaseTokenSuccess(String authToken, Task<GetTokenResult> task) {
                                    // The repeat reuses the same listeners and the same headers
                                    // map. getHeaders runs again for the new request and rewrites
                                    // the jwt_token entry from UserManager.
                                    callAPI(context, endpoint, jsonObject, responseListener, errorListener, headers);
                                }


                                @Override
                                public void onFireBaseTokenError(String errorMessage) {
                                    // When the token cannot be refreshed, the original reply is
                                    // handed on, and the caller sees a status other than 1.
                                    if (responseListener != null) {
                                        responseListener.onResponse(response);
                                    }
                                }
                            });
                        } else if (response.has("errorMessage")) {
                            // Non-success replies are logged by errorMessage first, then message,
                            // then the generic server_error text; in each case the caller still
                            // receives the reply unchanged.
                            Crashlytics.log(Log.ERROR, TAG, response.getString("errorMessage"));
                            if (responseListener != null) {
                                responseListener.onResponse(response);
                            }
                        } else if (response.has("message")) {
                            Crashlytics.log(Log.ERROR, TAG, response.getString("message"));
                            if (responseListener != null) {
                                responseListener.onResponse(response);
                            }

                        } else {
                            Crashlytics.log(Log.ERROR, TAG, context.getString(R.string.server_error));
                            if (responseListener != null) {
                                responseListener.onResponse(response);
                            }

                        }
                    } catch (JSONException e) {
                        // A reply whose status cannot be read as an int lands here and is still
                        // passed through unchanged.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors skip the status routing entirely; callers can turn the error into
                    // text with parseVolleyError.
                    if (errorListener != null)
                        errorListener.onErrorResponse(error);
                    Crashlytics.log(Log.ERROR, TAG, error.getMessage());
                    trace.stop();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    try {
                        headers.put("BuildVersion", "18.0.64");
                        headers.put("BuildVersionCode", String.valueOf(604));
                        // machine_id is the device's ANDROID_ID, read through the content
                        // resolver.
                        headers.put("machine_id", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

                        // The three date and time format headers are sent only when the user has
                        // distributor settings.
                        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null) {
                            headers.put("date_format", UserManager.getUser().getDistributorSettings().getDate_format());
                            headers.put("date_time_format", UserManager.getUser().getDistributorSettings().getDate_time_format());
                            headers.put("time_format", UserManager.getUser().getDistributorSettings().getTime_format());
                        }

                        headers.put("timezone",  LocaleUtil.getTimeZoneId());
                        headers.put("jwt_token", UserManager.getUser().getFirebaseAuthToken());
                        headers.put("cashier_id", UserManager.getUser().getCashierId());
                        // supplier_cashier_id is added only when a supplier cashier is set on the
                        // user.
                        if(UserManager.getUser()!=null&&UserManager.getUser().getSupplierCashier()!=null)
                       headers.put("supplier_cashier_id", String.valueOf(UserManager.getUser().getSupplierCashier().getUser_id()));




                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The log gets a copy, so removing the token from it leaves the headers that
                    // are actually sent untouched.
                    Map<String, String> loggedHeaders = new HashMap<>(headers);
                    // The auth token must not end up in the log
                    loggedHeaders.remove("jwt_token");
                    Log.e(endpoint, loggedHeaders.toString());
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    // Replaces JsonObjectRequest's default content type with a bare
                    // application/json value.
                    return "application/json";
                }
            };
            jsonObjectRequest.setShouldCache(false);

            // The timeout is 150000 ms (150 s) for the endpoint returned by
            // Endpoints.getAdyenPaymentTerminal() and 15000 ms for every other endpoint. With zero
            // retries, a timeout goes straight to errorListener and the POST is never resent.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(endpoint.equalsIgnoreCase(Endpoints.getAdyenPaymentTerminal()) ? 150000 : 15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            volley.add(jsonObjectRequest);
        } catch (Throwable e) {
            trace.stop();
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Maps a failed reply to display text. 400, 401 and 500 use the message from the body. 408 and
     * 504 give time_out outside LIVE server mode and something_went_wrong in LIVE mode. Other
     * codes, and errors with no response body such as a connection failure, give
     * something_went_wrong. Example: a 504 in a non-LIVE mode returns R.string.time_out.
     */
    public static String parseVolleyError(VolleyError volleyError) {
        try {
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                switch (volleyError.networkResponse.statusCode) {
                    case 401:
                    case 400:
                        return parseErrorMessage(volleyError);
                    case 500:
                        return parseErrorMessage(volleyError);
                    case 504:
                        if(VenueApp.getServerMode()!=VenueApp.ServerMode.LIVE) {
                            return VenueApp.getAppContext().getString(R.string.time_out);
                        }
                        else {
                            return VenueApp.getAppContext().getString(R.string.something_went_wrong);
                        }

                    case 408:
                        if(VenueApp.getServerMode()!=VenueApp.ServerMode.LIVE) {
                            return VenueApp.getAppContext().getString(R.string.time_out);
                        }
                        else {
                            return VenueApp.getAppContext().getString(R.string.something_went_wrong);
                        }

                    default:
                        return VenueApp.getAppContext().getString(R.string.something_went_wrong);

                }
            }
        } catch (JsonSyntaxException e) {
            return VenueApp.getAppContext().getString(R.string.something_went_wrong);
        }
        return VenueApp.getAppContext().getString(R.string.something_went_wrong);
    }

    /**
     * Decodes the body as UTF-8 JSON and prefers errorMessage over message. A body that is not
     * valid JSON gives something_went_wrong. A JSON body that has neither key returns the initial
     * empty message.
     */
    private static String parseErrorMessage(VolleyError volleyError) {
        String message = "";
        try {
            String responseBody = new String(volleyError.networkResponse.data, "utf-8");
            JSONObject jsonObject = new JSONObject(responseBody);
            if (jsonObject.has("errorMessage")) {
                message = jsonObject.getString("errorMessage");

            } else if (jsonObject.has("message")) {
                message = jsonObject.getString("message");

            }

        } catch (JSONException | UnsupportedEncodingException e) {
            message = VenueApp.getAppContext().getString(R.string.something_went_wrong);
        }
        return message;
    }
}
