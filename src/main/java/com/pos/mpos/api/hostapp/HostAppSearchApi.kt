/*
 * Issues a host app search request to Endpoints.getHostappSearch after adding an allow_activation
 * flag taken from the current user's supplier cashier. The flag is written into the caller's
 * JSONObject before the call goes through BaseAPI.callAPI with this object as both listeners.
 * Results are logged and passed on to the caller's listeners, which are stored just before the
 * request is made.
 */
package com.pos.mpos.api.hostapp

import android.content.Context
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.auth.UserManager
import com.pos.mpos.common.Endpoints

import org.json.JSONObject

class HostAppSearchApi : BaseAPI(), Response.ErrorListener, Response.Listener<JSONObject> {

    private var context: Context? = null
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null

    private fun prepareHeaders(): HashMap<String, String> = hashMapOf()

    fun callGetSearchResults(
        context: Context,
        obj: JSONObject,
        responseListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {
        // Users without a supplier cashier are always allowed to activate
        val allow_activation = if (UserManager.getUser().supplierCashier != null) {
            UserManager.getUser().supplierCashier.allow_activation
        } else {
            1
        }
        // JSONObject.put changes the caller's object in place and overwrites any allow_activation
        // value it already held.
        obj.put("allow_activation", allow_activation)
        this.context = context
        this.responseListener = responseListener
        this.errorListener = errorListener
        super.callAPI(context, Endpoints.getHostappSearch(), obj, this, this, prepareHeaders())
    }

    override fun onErrorResponse(error: VolleyError?) {
        Log.d("Host App error", error.toString())
        errorListener!!.onErrorResponse(error)
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("Host App respones", response.toString())
        responseListener!!.onResponse(response)

    }
}
