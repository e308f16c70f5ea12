/*
 * Sends a caller-built request to the visitor-pass deactivation endpoint and passes the JSON reply
 * to an ApiDeactivatePassListener. deactivatePass stores the listener before calling callAPI with
 * this object as both handlers, so later callbacks reach the most recently stored listener.
 */
package com.pos.mpos.api.prioscanner

import android.content.Context

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.R
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints
import com.pos.mpos.prioscanner.listener.ApiDeactivatePassListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal

import java.util.HashMap

import org.json.JSONObject

class PrioScannerDeactivateUserPass(private val mContext: Context) : BaseAPI(), Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Null until deactivatePass runs; all callbacks use safe calls, so nothing is reported without
     * a listener.
     */
    private var mApiDeactivatePassListener: ApiDeactivatePassListener? = null


    override fun onErrorResponse(error: VolleyError?) {
        mApiDeactivatePassListener?.onVolleyError(error!!)
    }

    override fun onResponse(response: JSONObject?) {
        if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
            // On success the listener gets a local string resource, not the server's message text.
            mApiDeactivatePassListener?.onSuccessDeactivatePAss(mContext.getString(R.string.successfully_pass_deactivated))
        } else if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
            mApiDeactivatePassListener?.onAuthorizationError(response.optString("message"))
        } else if (response != null && response.has("message")) {
            mApiDeactivatePassListener?.onErrorDeactivatingPass(response.getString("message"))
        } else {
            // An empty string signals a failure with no message to show.
            mApiDeactivatePassListener?.onErrorDeactivatingPass("")
        }
    }

    fun deactivatePass(request: JSONObject, mApiDeactivatePassListener: ApiDeactivatePassListener) {
        this.mApiDeactivatePassListener = mApiDeactivatePassListener

        callAPI(mContext, Endpoints.getPrioscannerDeactivateVisitorPass(), request, this, this, prepareHeaders())
    }

    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }

}
