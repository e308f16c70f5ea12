/*
 * Sends a caller-built confirm-post-paid request to the endpoint from Endpoints and passes the
 * JSON reply to an ApiConfirmPostPaidListener. confirmPostPaid stores the listener and then starts
 * the call, giving this object as both the response and the error handler, so each reply goes to
 * whichever listener was stored last.
 */
package com.pos.mpos.api.prioscanner

import android.content.Context

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints
import com.pos.mpos.prioscanner.listener.ApiConfirmPostPaidListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal

import java.util.HashMap

import org.json.JSONObject

class PrioScannerConfirmPostPaid(private val mContext: Context) : BaseAPI(), Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Null until confirmPostPaid runs; every callback uses a safe call, so a reply that arrives
     * with no listener stored is dropped.
     */
    private var mApiConfirmPostPaidListener: ApiConfirmPostPaidListener? = null


    override fun onErrorResponse(error: VolleyError?) {
        mApiConfirmPostPaidListener?.onVolleyError(error!!)
    }

    override fun onResponse(response: JSONObject?) {
        // Status is checked against the success code, then the authorization-error code; any other
        // reply carrying a message goes to the error callback.
        if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
            mApiConfirmPostPaidListener?.onSuccessConfirmPostPaid(response.optString("message"))
        } else if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
            mApiConfirmPostPaidListener?.onAuthorizationError(response.optString("message"))
        } else if (response != null && response.has("message")) {
            mApiConfirmPostPaidListener?.onErrorConfirmPostPaid(response.getString("message"))
        } else {
            // Covers a null reply and one with neither a matching status nor a message.
            mApiConfirmPostPaidListener?.onErrorConfirmPostPaid("")
        }
    }

    fun confirmPostPaid(request: JSONObject, mApiConfirmPostPaidListener: ApiConfirmPostPaidListener) {
        this.mApiConfirmPostPaidListener = mApiConfirmPostPaidListener

        callAPI(mContext, Endpoints.getPrioscannerConfirmPostPaidTickets(), request, this, this, prepareHeaders())
    }

    /**
     * No extra headers are added for this call.
     */
    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }

}
