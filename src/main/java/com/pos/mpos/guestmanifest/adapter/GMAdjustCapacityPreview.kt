/*
 * Recomputes the capacity texts of the adjust dialog from a quantity string. It combines the
 * slot's stored adjustment, signed by its type, with the typed quantity times the sign factor that
 * the add and subtract listeners set.
 */
package com.pos.mpos.guestmanifest.adapter

import android.util.Log
import android.view.View
import android.widget.TextView

import com.pos.mpos.shop.model.TimeSlot

import java.util.concurrent.atomic.AtomicReference

internal class GMAdjustCapacityPreview(
    private val timeSlot: AtomicReference<TimeSlot?>,
    private val tvActualAdjustmentCapacity: AtomicReference<TextView?>,
    private val tvAdjustmentCapacity: AtomicReference<TextView?>,
    private val tvActualBookingCapacity: AtomicReference<TextView?>,
    private val tempMultiplicationFactor: AtomicReference<Int?>
) : (String) -> Unit {

    override fun invoke(edittext: String) {
        Log.e("adjustment", "called")
        var quantity = 0
        try {
            // Empty or non-numeric text leaves quantity at 0, so the preview then reflects only
            // the stored adjustment.
            quantity = edittext.toInt()
        } catch (e: NumberFormatException) {
        }

        // Both adjustment views are hidden only when the typed quantity and the stored adjustment
        // are both zero or less.
        if (quantity <= 0 && timeSlot.get()!!.adjustment <= 0) {
            tvActualAdjustmentCapacity.get()!!.visibility = View.GONE
            tvAdjustmentCapacity.get()!!.visibility = View.GONE
        } else {
            tvActualAdjustmentCapacity.get()!!.visibility = View.VISIBLE
            tvAdjustmentCapacity.get()!!.visibility = View.GONE
        }
        // adjustment type 2 marks a stored adjustment that reduces the capacity
        val sign = if (timeSlot.get()!!.adjustment_type == 2) -1 else 1

        // Example: with 5 bookings, capacity 20, a stored adjustment of 3 with type 2, quantity 4
        // and factor 1, this shows 5/21, since 20 - 3 + 4 = 21.
        tvActualBookingCapacity.get()!!.text = ("${timeSlot.get()!!.bookings}/${(timeSlot.get()!!.total_capacity + sign * timeSlot.get()!!.adjustment) + (quantity * tempMultiplicationFactor.get()!!)}")
        tvActualAdjustmentCapacity.get()!!.text = ("${timeSlot.get()!!.total_capacity} ${(sign * timeSlot.get()!!.adjustment) + (tempMultiplicationFactor.get()!! * quantity)}")
        tvAdjustmentCapacity.get()!!.text =("${sign * timeSlot.get()!!.adjustment + (quantity * tempMultiplicationFactor.get()!!)}")
    }
}
