/*
 * Switches the shared sign factor to positive when the add button is tapped. It highlights that
 * button, dims the subtract button, and re-runs the capacity preview with the current quantity
 * text so the shown totals follow the new sign.
 */
package com.pos.mpos.guestmanifest.adapter

import android.view.View
import android.widget.EditText
import android.widget.ImageButton

import com.pos.mpos.R

import java.util.concurrent.atomic.AtomicReference

class GMAdjustAddClickListener internal constructor(
    private val holder: GMTimeSlotListAdapter.ViewHolder,
    private val tempMultiplicationFactor: AtomicReference<Int?>,
    private val addAmount: AtomicReference<ImageButton?>,
    private val subAmount: AtomicReference<ImageButton?>,
    private val setAdjustment: GMAdjustCapacityPreview,
    private val purchaseQuantity: AtomicReference<EditText?>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The factor multiplies the typed quantity in both the preview and the save request, so 1
        // makes the quantity an increase.
        tempMultiplicationFactor.set(1)
        addAmount.get()!!.setBackgroundColor(holder.adapter.context.resources.getColor(R.color.colorPrimary))
        addAmount.get()!!.setColorFilter(holder.adapter.context.resources.getColor(R.color.white))

        subAmount.get()!!.setBackgroundColor(holder.adapter.context.resources.getColor(R.color.colorAppBackground))
        subAmount.get()!!.setColorFilter(holder.adapter.context.resources.getColor(R.color.black))

        setAdjustment(purchaseQuantity.get()!!.text.toString())
    }
}
