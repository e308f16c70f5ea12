/*
 * Callback contract for time-slot, reserve and cancel-reservation requests: time-slot failures
 * come either as a message or as a Volley error, while reserve and cancel callbacks hand back the
 * booking, the list row holder and its progress view so the implementer can update that row.
 */
package com.pos.mpos.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.shop.model.Booking;

import org.json.JSONObject;

// Results of the booking time-slot, reserve and cancel-reservation calls
public interface ApiResponseListener {

    void onSuccessTimeSlots(JSONObject response);

    void onErrorTimeSlots(String message);

    void onErrorTimeSlotsVolley(VolleyError error);

    void onReserveTickets(JSONObject response, Booking booking, RecyclerView.ViewHolder holder, View progress);

    /**
     * Error variants also return the request JSON that was sent.
     */
    void onReserveError(JSONObject request, VolleyError error, Booking booking, RecyclerView.ViewHolder holder, View progress);

    void onCancelTicketReservation(JSONObject response, Booking booking, RecyclerView.ViewHolder holder, View progress);

    void onCancelTicketError(JSONObject request, VolleyError error, Booking booking, RecyclerView.ViewHolder holder, View progress);
}
