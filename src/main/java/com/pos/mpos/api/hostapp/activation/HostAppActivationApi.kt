/*
 * Sends a host app activation request to Endpoints.getHostappActivate, first adding to the
 * caller's JSON the point-of-sale point selected in saved preferences. The selected point is read
 * through Prefs under the pref_screen_pos_settings_Selected key as a SelectedPosPoint. The request
 * then goes through BaseAPI.callAPI with this object as both listeners, and replies are logged and
 * forwarded to the caller's stored listeners.
 */
package com.pos.mpos.api.hostapp.activation

import android.content.Context
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.R
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints
import com.pos.mpos.settings.Prefs
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint

import org.json.JSONObject

class HostAppActivationApi : BaseAPI(), Response.ErrorListener, Response.Listener<JSONObject> {

    private var context: Context? = null
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null

    private fun prepareHeaders(): HashMap<String, String> = hashMapOf()

    fun callActivationApi(context: Context, obj: JSONObject, responseListener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {

        val selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint::class.java, null);
        // With no selected point returned, the request goes out with only the caller's fields.
        // Otherwise shift_id, pos_point_id and pos_point_name are written into the caller's
        // object, overwriting any keys with the same names.
        if (selectedPosPoint != null) {
            obj.put("shift_id", selectedPosPoint.shiftId)
            obj.put("pos_point_id", selectedPosPoint.posPointSettings.pos_point_id)
            obj.put("pos_point_name", selectedPosPoint.posPointSettings.pos_point_name)
        }

        this.context = context
        this.responseListener = responseListener
        this.errorListener = errorListener
        super.callAPI(context, Endpoints.getHostappActivate(), obj, this, this, prepareHeaders())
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
