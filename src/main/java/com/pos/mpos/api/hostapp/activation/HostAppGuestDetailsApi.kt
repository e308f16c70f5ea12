/*
 * Requests guest details from Endpoints.getHostappGuestDetails through BaseAPI.callAPI, taking an
 * Activity rather than a plain Context and passing it where callAPI expects the context. Success
 * and error both reach this object first, are logged, and are handed on to the listeners saved by
 * callGuestDetailsApi. That method therefore has to run before either callback.
 */
package com.pos.mpos.api.hostapp.activation

import android.app.Activity
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints

import org.json.JSONObject

class HostAppGuestDetailsApi : BaseAPI(), Response.ErrorListener, Response.Listener<JSONObject> {

    private var activity: Activity? = null
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null

    /**
     * No headers are added; each call gets a new empty map.
     */
    private fun prepareHeaders(): HashMap<String, String> = hashMapOf()

    fun callGuestDetailsApi(activity: Activity, obj: JSONObject, responseListener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        this.activity = activity
        this.responseListener = responseListener
        this.errorListener = errorListener
        super.callAPI(activity, Endpoints.getHostappGuestDetails(), obj, this, this, prepareHeaders())
    }

    override fun onErrorResponse(error: VolleyError?) {
        Log.d("Host App error", error.toString())
        errorListener!!.onErrorResponse(error)
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("Host App  respones", response.toString())
        responseListener!!.onResponse(response)

    }
}
