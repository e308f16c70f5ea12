/*
 * Requests the post-paid ticket listing and passes the reply to an ApiPostPaidListingListener.
 * getPostPaidListing stores the listener and then calls callAPI with this object as both the
 * response and error handler. On success the whole JSON reply is mapped by Gson into a
 * PrioScannerTicketListModal; otherwise the listener gets an authorization error, the server
 * message or an empty string.
 */
package com.pos.mpos.api.prioscanner

import android.content.Context

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints
import com.pos.mpos.prioscanner.listener.ApiPostPaidListingListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal

import java.util.HashMap

import org.json.JSONObject

class PrioScannerPostPaidListing(private val mContext: Context) : BaseAPI(), Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Replaced on each getPostPaidListing call, so overlapping requests report to the last
     * listener set.
     */
    private var mApiPostPaidListingListener: ApiPostPaidListingListener? = null


    override fun onErrorResponse(error: VolleyError?) {
        mApiPostPaidListingListener?.onVolleyError(error!!)
    }

    override fun onResponse(response: JSONObject?) {
        if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
            // The full response, including status and message, is serialized back to text and
            // parsed as one model.
            mApiPostPaidListingListener?.onSuccessListing(Gson().fromJson(response.toString(), PrioScannerTicketListModal::class.java))
        } else if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
            mApiPostPaidListingListener?.onAuthorizationError(response.optString("message"))
        } else if (response != null && response.has("message")) {
            // Any reply without a matching status but with a message is treated as a listing
            // error.
            mApiPostPaidListingListener?.onErrorListing(response.getString("message"))
        } else {
            mApiPostPaidListingListener?.onErrorListing("")
        }
    }

    fun getPostPaidListing(request: JSONObject, mApiPostPaidListingListener: ApiPostPaidListingListener) {
        this.mApiPostPaidListingListener = mApiPostPaidListingListener

        callAPI(mContext, Endpoints.getGetPostPaidListingApi(), request, this, this, prepareHeaders())
    }

    /**
     * Returns an empty map, so no headers beyond those callAPI adds are sent.
     */
    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }

}
