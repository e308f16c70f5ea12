/*
 * Posts the cashier's email and a report JSON to a mail endpoint derived from the POS checkout
 * URL. It then shows a toast with the server's message, or a server-error toast if the request
 * fails.
 */
package com.pos.mpos.shop.ordercompleted.email;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the backend to mail a report (as PDF) to the cashier
 */
public class EmailHandler extends BaseAPI {
    private static final String SEND_PDF_MAIL = "send_pdf_mail";

    private final Context context;

    public EmailHandler(Context context) {
        this.context = context;
    }

    /**
     * Replaces the checkout URL's last path segment. For example, a/b/checkout becomes
     * a/b/send_pdf_mail, and a value with no '/' gives lastIndexOf -1, so the result is just
     * send_pdf_mail.
     */
    private static String endpoint() {
        String checkout = Endpoints.getPosCheckout();
        return checkout.substring(0, checkout.lastIndexOf('/') + 1) + SEND_PDF_MAIL;
    }

    public void requestPdfViaMail(String email, JSONObject report) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("report", report);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callAPI(context, endpoint(), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Falls back to the email_tickets text when the response carries no message field.
                Toast.makeText(context, response.optString("message", context.getString(R.string.email_tickets)), Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }, new HashMap<String, String>());
    }
}
