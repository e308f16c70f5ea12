/*
 * Sends a POS checkout request for the current order and reacts to the server's reply. Both
 * request methods build the same JSON body from a JsonRequest and the purchase order string. They
 * add the selected POS point's start balance when one is saved in Prefs, and post the body to the
 * checkout endpoint through the inherited callAPI. On a SUCCESS status the server's reference_id
 * becomes the current order's id and the order screen is opened; otherwise a toast shows the
 * server's errorMessage, its message, or a generic server error. requestDataCheckout also resets
 * the checkout-in-progress flag, notifies the optional callback and closes its dialogs.
 */
package com.pos.mpos.api;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.UpdateCheckOutCalled;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderApi extends BaseAPI {

    private Context context;
    /**
     * Returned by requestDataCheckout; both of that method's response callbacks reset it to false,
     * while requestData never reads or changes it.
     */
    private boolean isCheckoutCalled = false;
    /**
     * Optional listener that only the three-argument constructor sets; requestDataCheckout
     * null-checks it before calling isNotCalled on either outcome.
     */
    UpdateCheckOutCalled updateCheckOutCalled;//callback

    public ConfirmOrderApi(Context context, boolean isCheckoutCalled) {
        this.context = context;
        this.isCheckoutCalled = isCheckoutCalled;
    }

    public ConfirmOrderApi(Context context, boolean isCheckoutCalled, UpdateCheckOutCalled updateCheckOutCalled) {
        this.context = context;
        this.isCheckoutCalled = isCheckoutCalled;
        this.updateCheckOutCalled = updateCheckOutCalled;
    }

    /**
     * On success this method casts context to SellTicketActivity without checking, so it must only
     * be used from that activity.
     */
    public void requestData(JsonRequest confirmOrderRequestJson, String purchaseOrder, final ProgressBarDialog progressBarDialog) {

        RequestQueue queue = Volley.newRequestQueue(context);
        queue.getCache().clear();
        queue.stop();
        try {
            // convertDataToJsonRequest(false, purchaseOrder) yields a JSON string; if it cannot be
            // parsed, the JSONException lands in the outer catch of Throwable, which only logs it,
            // and no request is sent.
            JSONObject confirmOrderRequestJsonObj = new JSONObject(confirmOrderRequestJson.convertDataToJsonRequest(false, purchaseOrder));

            HashMap<String, String> params = new HashMap<String, String>();

            //add starting unloading balance
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // The selected POS point is read from Prefs under the settings key; when none was
            // saved, start_amount is simply left out of the body.
            if (selectedPosPoint != null)
                confirmOrderRequestJsonObj.put("start_amount", selectedPosPoint.getStartBalance());

            callAPI(context, Endpoints.getPosCheckout(), confirmOrderRequestJsonObj, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // Status matching ignores case, so "success" also counts; a reply with no
                        // status falls through to the error branches.
                        if (response.has("status") && (response.getString("status").equalsIgnoreCase("SUCCESS"))) {
                            if (response.has("reference_id")) {
                                String orderId = response.getString("reference_id");
                                // A failure while setting the id is logged and not rethrown, so
                                // the navigation below still runs.
                                try {
                                    OrderHandler.getCurrentOrder().setOrderId(orderId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Opens the order screen for the current order's ticket type, marking
                            // it as online.
                            SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), true, (SellTicketActivity) context);

                        } else if (response.has("errorMessage")) {

                            // Server-provided errorMessage wins over a plain message, and the
                            // generic server error string is the last resort.
                            Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        } else if (response.has("message")) {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A JSONException from getString is only logged; the user sees no toast in
                        // that case.
                        e.printStackTrace();
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, such as a timeout or an HTTP error, shows the generic
                    // server error.
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();

                }
            }, params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Checkout variant that also manages UI state; dialog may be null, but progressBarDialog is
     * dereferenced in both callbacks and must not be.
     */
    public boolean requestDataCheckout(JsonRequest confirmOrderRequestJson, String purchaseOrder, final ProgressBarDialog progressBarDialog, final Dialog dialog) {

        RequestQueue queue = Volley.newRequestQueue(context);
        queue.getCache().clear();
        queue.stop();
        try {
            JSONObject confirmOrderRequestJsonObj = new JSONObject(confirmOrderRequestJson.convertDataToJsonRequest(false, purchaseOrder));

            HashMap<String, String> params = new HashMap<String, String>();

            //add starting unloading balance
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null)
                confirmOrderRequestJsonObj.put("start_amount", selectedPosPoint.getStartBalance());

            callAPI(context, Endpoints.getPosCheckout(), confirmOrderRequestJsonObj, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The reset happens before the reply is parsed, so it runs even when the reply
                    // is an error or cannot be read.
                    if (updateCheckOutCalled != null)
                        updateCheckOutCalled.isNotCalled();
                    isCheckoutCalled = false;
                    try {

                        if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
                            // The optional dialog is closed only on success, so it stays open
                            // behind an error toast.
                            if (dialog != null)
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            if (response.has("reference_id")) {
                                String orderId = response.getString("reference_id");
                                try {
                                    OrderHandler.getCurrentOrder().setOrderId(orderId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Success navigation depends on the host: a SellTicketActivity opens
                            // the order screen, and any other context is cast to
                            // OrderCompletedActivity and told that a new pass was validated.
                            if (context instanceof SellTicketActivity) {
                                SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), true, (SellTicketActivity) context);
                            } else {
                                ((OrderCompletedActivity) context).setOnNewPassValidated();
                            }

                        } else if (response.has("errorMessage")) {

                            Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        } else if (response.has("message")) {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch so the progress dialog closes after success,
                    // error toasts and JSONException alike.
                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (updateCheckOutCalled != null)
                        updateCheckOutCalled.isNotCalled();
                    isCheckoutCalled = false;
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Returns the field as it stands when this method ends; the callbacks set it to false only
        // once they run.
        return isCheckoutCalled;
    }
}
