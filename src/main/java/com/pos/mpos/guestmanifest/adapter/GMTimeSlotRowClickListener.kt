/*
 * Opens the holder's capacity adjustment dialog when a time slot row is tapped.
 */
package com.pos.mpos.guestmanifest.adapter

import android.view.View

internal class GMTimeSlotRowClickListener(private val holder: GMTimeSlotListAdapter.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.showAdjustCapacityDialogPopUp()
    }
}
