/*
 * Sends a time slot's new capacity adjustment to the server when save is tapped, and on success
 * writes the same values into the adapter's row. Both onClick and onResponse derive the net change
 * identically: the stored adjustment, signed by its type, plus the typed quantity times the shared
 * sign factor. That change is then split into a magnitude and a type (0 none, 1 increase, 2
 * decrease). The listener is its own success and error callback, and each reply path closes the
 * progress dialog opened in onClick.
 */
package com.pos.mpos.guestmanifest.adapter

import android.widget.EditText
import android.widget.Switch
import android.widget.Toast

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.guestmanifest.model.GMTimeSlotUpdateModel
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.NetworkUtil

import java.util.concurrent.atomic.AtomicReference

import android.view.View
import org.json.JSONObject

class GMAdjustSaveListener internal constructor(
    private val holder: GMTimeSlotListAdapter.ViewHolder,
    private val hideProgressBar: GMAdjustHideProgress,
    private val purchaseQuantity: AtomicReference<EditText?>,
    private val timeSlot: AtomicReference<TimeSlot?>,
    private val tempMultiplicationFactor: AtomicReference<Int?>,
    private val switchButton: AtomicReference<Switch?>,
    private val showProgressBar: GMAdjustShowProgress
) : View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        // Reports the request failure to the user and closes the progress dialog opened in
        // onClick.
        Toast.makeText(holder.adapter.context, error?.message, Toast.LENGTH_SHORT).show()
        hideProgressBar()
    }

    override fun onResponse(response: JSONObject?) {
        if (response != null) {
            if (response.has("status")) {
                // Only status 1 counts as success; any other or missing status falls through to
                // just showing the server message.
                if (response.getInt("status") == 1) {

                    var quantity: Long = 0
                    try {
                        // Unparseable text leaves quantity at 0; the Long type makes change a
                        // Long, matching the 0L comparison below.
                        quantity = purchaseQuantity.get()!!.text.toString().toLong()
                    } catch (e: NumberFormatException) {
                    }

                    val sign = if (timeSlot.get()!!.adjustment_type == 2) -1 else 1

                    var change = sign * timeSlot.get()!!.adjustment + (quantity * tempMultiplicationFactor.get()!!)

                    // Updates the row at the holder's current adapter position in place, and
                    // notifyDataSetChanged below redraws the list from it.
                    val slot = holder.adapter.timeSlotList[holder.adapterPosition]
                    slot.is_active = switchButton.get()!!.isChecked
                    // Stores the magnitude, with the direction kept in adjustment_type: a change
                    // of -6 becomes adjustment 6 with type 2.
                    slot.adjustment = if (change > 0) {
                        change
                    } else {
                        change * -1
                    }
                    slot.adjustment_type = if (change == 0L) 0 else if (change > 0) 1 else 2

                    holder.adapter.notifyDataSetChanged()

                    // The adjust dialog is closed only after a successful save; on other replies
                    // it stays open.
                    holder.adapter.dialog!!.dismiss()
                    if (response.has("message")) {
                        Toast.makeText(holder.adapter.context, response.getString("message"), Toast.LENGTH_SHORT).show()
                    }
                    hideProgressBar()
                    return
                }
            }

            if (response.has("message")) {
                Toast.makeText(holder.adapter.context, response.getString("message"), Toast.LENGTH_SHORT).show()
            }
        }
        hideProgressBar()
    }

    override fun onClick(v: View?) {
        // Without connectivity no request is made and only a toast is shown.
        if (NetworkUtil.getConnectivityStatusString(holder.adapter.context)) {
            showProgressBar()
            val apiHandler = ApiHandler(holder.adapter.context)
            val updateModel = GMTimeSlotUpdateModel()

            var quantity = 0
            try {
                quantity = purchaseQuantity.get()!!.text.toString().toInt()
            } catch (e: NumberFormatException) {
            }

            val sign = if (timeSlot.get()!!.adjustment_type == 2) -1 else 1

            // Example: a stored adjustment of 2 with type 1, quantity 5 and factor -1 give change
            // 2 - 5 = -3, sent as adjustment 3 with type 2.
            var change = sign * timeSlot.get()!!.adjustment + (quantity * tempMultiplicationFactor.get()!!)
            updateModel.active = if (switchButton.get()!!.isChecked) 1 else 0
            updateModel.type = timeSlot.get()!!.type
            updateModel.date = holder.adapter.selectedDate
            updateModel.from_time = timeSlot.get()!!.from_time
            updateModel.to_time = timeSlot.get()!!.to_time
            updateModel.shared_capacity_id = holder.adapter.capacityId
            updateModel.actual_capacity = timeSlot.get()!!.total_capacity
            updateModel.adjustment = if (change > 0) change else change * -1

            updateModel.adjustment_type = if (change == 0L) 0 else if (change > 0) 1 else 2

            val gson = Gson()
            // The model is serialised with Gson and re-parsed into a JSONObject, the body type the
            // update call takes.
            val jsonObject = JSONObject(gson.toJson(updateModel))
            apiHandler.gmBookingTimeSlotsUpdateApi.callGetGMBookingTimeSlotsUpdate(
                holder.adapter.context,
                jsonObject,
                this,
                this
            )
        } else
            Toast.makeText(
                holder.adapter.context,
                holder.adapter.context.getString(R.string.error_no_internet),
                Toast.LENGTH_SHORT
            ).show()
    }
}
