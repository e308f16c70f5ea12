/*
 * Posts a JSON body to the Endpoints.getGmGetTimeslot endpoint through BaseAPI.callAPI and relays
 * the reply. The object passes itself as both success and error listener, logs what comes back,
 * then hands it on to the listeners saved by callGetGMBookingTimeSlotsListing. Those fields are
 * set only in that method, so it has to be called before any callback arrives.
 */
package com.pos.mpos.api.gmtimeslotdetails

import android.content.Context
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints

import org.json.JSONObject

class GMbookingTimeSlotsListing : BaseAPI(), Response.ErrorListener, Response.Listener<JSONObject> {

    private var context: Context? = null
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null

    /**
     * Builds an empty header map, so no headers are added for this request.
     */
    private fun prepareHeaders(): HashMap<String, String> = hashMapOf()

    fun callGetGMBookingTimeSlotsListing(context: Context, obj: JSONObject, responseListener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        this.context = context
        this.responseListener = responseListener
        this.errorListener = errorListener
        super.callAPI(context, Endpoints.getGmGetTimeslot(), obj, this, this, prepareHeaders())
    }

    override fun onErrorResponse(error: VolleyError?) {
        Log.d("GMTime error", error.toString())
        errorListener!!.onErrorResponse(error)
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("GMTime respones", response.toString())
        responseListener!!.onResponse(response)

    }
}
