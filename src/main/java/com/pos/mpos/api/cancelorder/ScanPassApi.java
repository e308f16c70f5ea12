/*
 * Fetches the full order behind a scanned pass number and, when the server answers with status 1,
 * opens that order's ticket listing; otherwise it shows the server's message or a generic error as
 * a short toast. A full-screen wait dialog is shown before the request and closed from both the
 * success and the error callback. The body sent through BaseAPI.callAPI holds only pass_no, with
 * an empty header map.
 */
package com.pos.mpos.api.cancelorder;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderTicketListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanPassApi extends BaseAPI {
    private Activity activity;

    public ScanPassApi(Activity activity) {
        this.activity = activity;
    }

    // Looks up the whole order a pass belongs to and opens it for cancelling (OrderTicketListingActivity)
    public void callRequestGetFullOrderDetails(String passNo) {
        // Final so that both anonymous callbacks below can reach and close it.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(activity);
        progressBarDialog.showLoadingDialogFull(null, activity.getString(R.string.progress_dialog_please_wait));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", passNo);
            HashMap<String, String> header = new HashMap<>();
            callAPI(activity, Endpoints.getFullOrderDetails(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only a present status equal to 1 counts as success. A missing or
                        // different status falls through to the messages: errorMessage wins over
                        // message, and the generic server_error text is the last resort.
                        if (response.has("status") && response.getInt("status") == 1) {
                            // The whole response, not a nested data object, is mapped onto
                            // CancelOrderDetails. The object travels as an Intent extra, which
                            // needs it to be Serializable or Parcelable.
                            CancelOrderDetails cancelOrderDetails = new Gson().fromJson(response.toString(), CancelOrderDetails.class);
                            Intent intent = new Intent(activity, OrderTicketListingActivity.class);
                            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, cancelOrderDetails);
                            activity.startActivity(intent);
                        } else if (response.has("errorMessage")) {
                            Toast.makeText(activity, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        } else if (response.has("message")) {
                            Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch so the dialog also closes when reading a JSON
                    // field throws.
                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, header);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
