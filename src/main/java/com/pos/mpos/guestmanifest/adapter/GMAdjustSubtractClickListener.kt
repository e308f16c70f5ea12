/*
 * Switches the shared sign factor to negative when the subtract button is tapped. It highlights
 * that button, dims the add button, and re-runs the capacity preview with the current quantity
 * text so the shown totals follow the new sign.
 */
package com.pos.mpos.guestmanifest.adapter

import android.view.View
import android.widget.EditText
import android.widget.ImageButton

import com.pos.mpos.R

import java.util.concurrent.atomic.AtomicReference

class GMAdjustSubtractClickListener internal constructor(
    private val holder: GMTimeSlotListAdapter.ViewHolder,
    private val tempMultiplicationFactor: AtomicReference<Int?>,
    private val subAmount: AtomicReference<ImageButton?>,
    private val addAmount: AtomicReference<ImageButton?>,
    private val setAdjustment: GMAdjustCapacityPreview,
    private val purchaseQuantity: AtomicReference<EditText?>
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // With factor -1 the typed quantity lowers capacity. For example, quantity 4 on capacity
        // 20 with no stored adjustment previews 16 and saves adjustment 4 with type 2.
        tempMultiplicationFactor.set(-1)
        subAmount.get()!!.setBackgroundColor(holder.adapter.context.resources.getColor(R.color.colorPrimary))
        subAmount.get()!!.setColorFilter(holder.adapter.context.resources.getColor(R.color.white))

        addAmount.get()!!.setBackgroundColor(holder.adapter.context.resources.getColor(R.color.colorAppBackground))
        addAmount.get()!!.setColorFilter(holder.adapter.context.resources.getColor(R.color.black))

        setAdjustment(purchaseQuantity.get()!!.text.toString())
    }
}
