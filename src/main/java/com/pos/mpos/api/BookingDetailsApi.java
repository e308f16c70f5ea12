/*
 * Wraps the booking overview endpoints: loading a booking's details, editing its notes, cancelling
 * a ticket or city card, moving a time slot and asking for third-party slot availability. Each
 * method sends its JSON through BaseAPI.callAPI with an empty header map that getHeaders fills in.
 * On a status 1 reply it updates local state or hands the result to a callback interface.
 * requestTimeSlots reports every outcome through its listener. The other methods show the server's
 * errorMessage, then message, then a generic error in a Snackbar or Toast. Those four methods open
 * their own progress dialog and dismiss it when the reply or error arrives, while requestTimeSlots
 * dismisses the one its caller passes in.
 */
package com.pos.mpos.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.UpdateNotes;
import com.pos.mpos.bookingoverview.UpdateTimeSlot;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.bookingoverview.model.UpdateReservationResponseModel;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailsApi extends BaseAPI {
    /**
     * Context used for dialogs, toasts and starting activities. getBookingDetails casts it to
     * Activity or BookingOverViewListingActivity on some paths, so it must be one of those when
     * those flags are set.
     */
    private Context context;

    public BookingDetailsApi(Context context) {
        this.context = context;
    }

    /**
     * On success, converts the whole reply into a BookingOverviewDetailModel and opens
     * BookingOverViewDetailActivity with it under the key details. coming_from_guest_manifest
     * marks the intent, resets two static fields of the detail activity and finishes the calling
     * Activity. fromBookingOvewViewList requires context to be a BookingOverViewListingActivity. A
     * non-null view gets feedback as a Snackbar; with a null view a Toast is used instead.
     */
    public void getBookingDetails(JSONObject jsonObject, final View view, final boolean fromBookingOvewViewList, final boolean coming_from_guest_manifest) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        RequestQueue volley = Volley.newRequestQueue(context);
        volley.getCache().clear();
        volley.stop();
        try {
            // Starts empty; BaseAPI.getHeaders puts the common headers into this map when the
            // request is sent.
            HashMap<String, String> header = new HashMap<>();
            callAPI(context, Endpoints.getBookingOverviewDetailsApi(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only status 1 opens the detail screen; any other reply is reported and
                        // nothing is navigated.
                        if (response.has("status") && response.getInt("status") == 1) {
                            Log.e("getBookingDetailsApi===", response.toString());

                            Intent intent = new Intent(context, BookingOverViewDetailActivity.class);
                            // Gson maps the full reply, status field included, onto the model that
                            // is passed to the detail screen.
                            BookingOverviewDetailModel details = new Gson().fromJson(response.toString(), BookingOverviewDetailModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("details", details);
                            // The flag is put into the bundle only when true, so the detail
                            // activity gets the extra only for guest manifest calls.
                            if (coming_from_guest_manifest) {
                                bundle.putBoolean(BookingOverViewDetailActivity.COMING_FROM_TAG, true);
                            }
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            // Resets BookingOverViewDetailActivity's static model and reprint
                            // list, then finishes the calling Activity, so the new detail screen
                            // takes its place on the back stack.
                            if (coming_from_guest_manifest) {
                                BookingOverViewDetailActivity.bookingOverviewDetailModel = null;
                                BookingOverViewDetailActivity.orderRePrintModelList = null;
                                ((Activity) context).finish();

                            }

                            // After a 200 ms delay, if the listing activity has exactly 3 tabs,
                            // its today tab is selected on the UI thread; with any other tab count
                            // nothing happens.
                            if (fromBookingOvewViewList)
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (((BookingOverViewListingActivity) context).tabLayout.getTabCount() == 3)

                                            ((BookingOverViewListingActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((BookingOverViewListingActivity) context).setTodayTabAfterGoingToDetail();
                                                }
                                            });


                                    }
                                }, 200);
                        } else {

                            // Message precedence is errorMessage, then message, then the generic
                            // server_error string.
                            if (response.has("errorMessage")) {
                                if (view != null) {
                                    Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();

                                }
                            } else if (response.has("message")) {
                                if (view != null) {
                                    Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                if (view != null) {
                                    Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON read failure skips the user feedback but still falls through to
                        // the dialog dismissal below.
                        e.printStackTrace();
                    }
                    // Runs after both branches, so the progress dialog closes for success and
                    // failure replies alike.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures always show server_error and do not use
                    // parseVolleyError's text.
                    if (view != null) {
                        Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();

                    }
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, header);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller builds the request body in jsonObject; the four edited values are passed
     * separately. On success they are copied into the model the caller already holds, notesUpdated
     * receives that same model, and dialog_new is closed. view must be non-null, because every
     * outcome is shown as a Snackbar.
     */
    public void updateNotes(final Dialog dialog_new, final BookingOverviewDetailModel bookingOverviewDetailModel, JSONObject jsonObject, final View view, final UpdateNotes updateNotes, final String note, final String client_reference, final String booking_name, final String booking_email) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        RequestQueue volley = Volley.newRequestQueue(context);
        volley.getCache().clear();
        volley.stop();
        try {
            HashMap<String, String> header = new HashMap<>();
            callAPI(context, Endpoints.getBookingOverviewUpdateNotes(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") && response.getInt("status") == 1) {
                            // Only these four fields are written, so the model reflects the edit
                            // without fetching the details again.
                            bookingOverviewDetailModel.getOrder_details().setBooking_name(booking_name);
                            bookingOverviewDetailModel.getOrder_details().setNote(note);
                            bookingOverviewDetailModel.getOrder_details().setClient_reference(client_reference);
                            bookingOverviewDetailModel.getOrder_details().setBooking_email(booking_email);

                            updateNotes.notesUpdated(bookingOverviewDetailModel);
                            // The edit dialog is closed only on success; on a failure reply or an
                            // error it stays open.
                            dialog_new.dismiss();
                            if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            if (response.has("errorMessage")) {
                                Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                            } else if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            } else {
                                Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        // Placed inside the try, so it is reached only when reading the reply does
                        // not throw.
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, header);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a city card or a ticket, chosen by is_from_city_card_fragment, and passes the raw
     * success reply to cancelledTicket.cancelTicket. view must be non-null, because every outcome
     * is shown as a Snackbar.
     */
    public void cancelTicket(JSONObject jsonObject, final View view, final CancelledTicket cancelledTicket, boolean is_from_city_card_fragment) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        RequestQueue volley = Volley.newRequestQueue(context);
        volley.getCache().clear();
        volley.stop();
        try {
            String url = is_from_city_card_fragment ? Endpoints.getBookingOverviewCancelCityCard() : Endpoints.getBookingOverviewCancelTicket();
            // Reads the saved POS point from preferences; when none is stored, the null default
            // leaves the body without a start_amount.
            SelectedPosPoint selectedPos = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

            if (selectedPos != null) {
                // This put changes the caller's jsonObject as well as the request body.
                jsonObject.put("start_amount", selectedPos.getStartBalance());
            }

            HashMap<String, String> header = new HashMap<>();
            callAPI(context, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") && response.getInt("status") == 1) {
                            // The callback gets the full reply and reads whatever it needs from
                            // it; this method only shows the optional message.
                            cancelledTicket.cancelTicket(response);

                            if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            // Same precedence as the other methods: errorMessage, then message,
                            // then server_error.
                            if (response.has("errorMessage")) {
                                Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                            } else if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            } else {
                                Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        // Inside the try, so a JSONException while reading the reply skips this
                        // dismissal.
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a transport error no callback is called; the user sees only the generic
                    // message.
                    Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, header);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * jsonObject must contain selected_date, from_time, to_time and timeslot, because the success
     * path reads them back to notify updateTimeSlot. A missing key throws JSONException after the
     * dialog has already been dismissed, so the callbacks and the message are skipped.
     */
    public void updateTimeSlot(final JSONObject jsonObject, final View view, final UpdateTimeSlot updateTimeSlot, final Dialog dialog) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        RequestQueue volley = Volley.newRequestQueue(context);
        volley.getCache().clear();
        volley.stop();
        try {
            HashMap<String, String> header = new HashMap<>();
            callAPI(context, Endpoints.getBookingOverviewConfirmDayTimeUpdate(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Every reply is logged to Crashlytics before it is handled, whatever its
                    // status.
                    Crashlytics.log(Log.ERROR, "Response=", response.toString());

                    try {
                        if (response.has("status") && response.getInt("status") == 1) {
                            dialog.dismiss();
                            // The reply is parsed into UpdateReservationResponseModel and only
                            // used by the second callback below.
                            UpdateReservationResponseModel bookingModel = new Gson().fromJson(response.toString(), UpdateReservationResponseModel.class);
                            // Both overloads of timeSlotUpdated are called: first with the date
                            // and times only, then with the slot and the parsed reply as well.
                            updateTimeSlot.timeSlotUpdated(jsonObject.getString("selected_date"), jsonObject.getString("from_time"), jsonObject.getString("to_time"));
                            updateTimeSlot.timeSlotUpdated(jsonObject.getString("selected_date"), jsonObject.getString("from_time"), jsonObject.getString("to_time"), jsonObject.getString("timeslot"), bookingModel);

                            if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            if (response.has("errorMessage")) {
                                Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                            } else if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            } else {
                                Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so the progress dialog closes even when reading the reply
                    // throws.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The caller's dialog stays open on a transport error; only a success reply
                    // closes it.
                    Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, header);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body itself from detailModel and selected_date, then reports through
     * apiResponseListener. Status 1 goes to onSuccessTimeSlots. Status 0 with a message goes to
     * onErrorTimeSlots. Every other reply goes to onErrorTimeSlotsVolley with null. The caller
     * supplies progressBarDialog, which may be null.
     */
    public void requestTimeSlots(BookingOverviewDetailModel detailModel, String selected_date, final ProgressBarDialog progressBarDialog, final ApiResponseListener apiResponseListener) {
        RequestQueue volley = Volley.newRequestQueue(context);
        volley.getCache().clear();
        volley.stop();
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ticket_id", detailModel.getOrder_details().getTicket_id());
            jsonObject.put("selected_date", selected_date);
            // The third-party details are serialised by Gson and parsed back into a JSONObject, so
            // they are sent as a nested object rather than as a string.
            JSONObject third_party_details = new JSONObject(gson.toJson(detailModel.getOrder_details().getThird_party_details()));
            jsonObject.put("third_party_details", third_party_details);
            HashMap<String, String> header = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketSlotsAvailability(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") && response.getInt("status") == 1) {
                            apiResponseListener.onSuccessTimeSlots(response);
                        } else if (response.has("status") && response.getInt("status") == 0) {
                            if (response.has("errorMessage")) {
                                String message = response.getString("errorMessage");
                                apiResponseListener.onErrorTimeSlots(message);
                            } else if (response.has("message")) {
                                String message = response.getString("message");
                                apiResponseListener.onErrorTimeSlots(message);
                            } else {
                                apiResponseListener.onErrorTimeSlotsVolley(null);
                            }
                        } else {
                            // Replies whose status is neither 1 nor 0 also go to
                            // onErrorTimeSlotsVolley(null).
                            apiResponseListener.onErrorTimeSlotsVolley(null);
                        }
                    } catch (JSONException e) {
                        // On a JSONException no listener method is called; only the dialog below
                        // is dismissed.
                        e.printStackTrace();
                    }
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The actual VolleyError is passed on here, so the listener can tell it apart
                    // from the null used for unusable replies.
                    apiResponseListener.onErrorTimeSlotsVolley(error);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, header);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
