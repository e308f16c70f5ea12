/*
 * Lists time slots as rows that show the time range and bookings against adjusted capacity, with
 * inactive slots dimmed. Each ViewHolder sets a row click listener that opens the adjust-capacity
 * dialog. The dialog's views and working values go into AtomicReference holders, which are handed
 * to separate listener classes for the quantity field, the add and subtract buttons, save and
 * cancel. The adapter keeps the open dialog in its dialog field so those listeners can reach and
 * close it.
 */
package com.pos.mpos.guestmanifest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.guestmanifest.dialog.GMAdjustDialog
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.widgets.ProgressBarDialog

import java.util.concurrent.atomic.AtomicReference

/**
 * The time slots of one date of a capacity with their bookings; a slot's dialog adjusts its capacity or
 * switches it off (getGmUpdateTimeslot).
 */
class GMTimeSlotListAdapter(
    val context: Context,
    val timeSlotList: ArrayList<TimeSlot>,
    val selectedDate: String,
    val capacityId: Long
) : RecyclerView.Adapter<GMTimeSlotListAdapter.ViewHolder>() {

    /**
     * The most recently opened adjust dialog, set by showAdjustCapacityDialogPopUp; null until a
     * row has been tapped.
     */
    var dialog: GMAdjustDialog? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.gm_item_time_slot, parent, false), this)
    }

    override fun getItemCount(): Int = timeSlotList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val slot = timeSlotList[position]
        // An adjustment type of 2 subtracts the adjustment; any other type adds it.
        val sign = if (slot.adjustment_type == 2) -1 else 1
        holder.tvTimeSlot.text = "${slot.from_time} - ${slot.to_time}"
        // Shown as bookings over effective capacity. For example, 12 bookings, capacity 50 and
        // adjustment 5 give 12/45 with type 2 and 12/55 with type 1.
        holder.tvBookingCapacity.text = "${slot.bookings}/${slot.total_capacity + sign * slot.adjustment}"
        // Inactive slots stay listed but are drawn at half opacity.
        holder.itemView.alpha = if (slot.is_active) 1f else 0.5f
    }

    class ViewHolder(itemView: View, val adapter: GMTimeSlotListAdapter) : RecyclerView.ViewHolder(itemView) {
        val tvTimeSlot: TextView = itemView.findViewById<TextView>(R.id.tvTimeSlot)!!
        val tvBookingCapacity: TextView = itemView.findViewById<TextView>(R.id.tvBookingCapacity)!!

        init {
            // The listener gets the holder, which reaches its adapter, so it is set once at
            // creation rather than on each bind.
            itemView.setOnClickListener(GMTimeSlotRowClickListener(this))
        }

        fun showAdjustCapacityDialogPopUp() {
            val dialog = GMAdjustDialog(adapter.context)
            dialog.setContentView(R.layout.gm_adjust_capacity_dialog)
            adapter.dialog = dialog
            // The slot is read from adapterPosition when the dialog opens, so the holder must
            // still be bound to a row at that moment.
            val timeSlot = AtomicReference<TimeSlot?>(adapter.timeSlotList[adapterPosition])
            // The holders let the separate listener objects share the same values. The factor
            // starts at 1 and is passed to the preview, add, subtract and save listeners.
            val tempMultiplicationFactor = AtomicReference<Int?>(1)
            val tvActualBookingCapacity = AtomicReference<TextView?>(dialog.findViewById<TextView>(R.id.tvActualBookingCapacity))
            val tvActualAdjustmentCapacity = AtomicReference<TextView?>(dialog.findViewById<TextView>(R.id.tvActualAdjustmentCapacity))
            val tvAdjustmentCapacity = AtomicReference<TextView?>(dialog.findViewById<TextView>(R.id.tvAdjustmentCapacity))
            val purchaseQuantity = AtomicReference<EditText?>(dialog.findViewById<EditText>(R.id.purchaseQuantity))
            val subAmount = AtomicReference<ImageButton?>(dialog.findViewById<ImageButton>(R.id.subAmount))
            val addAmount = AtomicReference<ImageButton?>(dialog.findViewById<ImageButton>(R.id.addAmount))
            val switchButton = AtomicReference<Switch?>(dialog.findViewById<Switch>(R.id.switchButton))
            // Starts empty and is shared by the show-progress and hide-progress callbacks given to
            // the save listener.
            val progressBarDialog = AtomicReference<ProgressBarDialog?>(null)

            dialog.findViewById<TextView>(R.id.tvTimeSlot)!!.text = "${timeSlot.get()!!.from_time} - ${timeSlot.get()!!.to_time}"
            // The switch starts from the slot's current active state.
            switchButton.get()!!.isChecked = timeSlot.get()!!.is_active
            val setAdjustment = GMAdjustCapacityPreview(
                timeSlot, tvActualAdjustmentCapacity, tvAdjustmentCapacity, tvActualBookingCapacity, tempMultiplicationFactor
            )
            // The preview is drawn once with a zero adjustment before any input.
            setAdjustment("0")
            // From here on, each change of the quantity field redraws the preview through the same
            // function.
            purchaseQuantity.get()!!.addTextChangedListener(GMAdjustQuantityWatcher(setAdjustment))
            subAmount.get()!!.setOnClickListener(
                GMAdjustSubtractClickListener(this, tempMultiplicationFactor, subAmount, addAmount, setAdjustment, purchaseQuantity)
            )
            addAmount.get()!!.setOnClickListener(
                GMAdjustAddClickListener(this, tempMultiplicationFactor, addAmount, subAmount, setAdjustment, purchaseQuantity)
            )
            dialog.findViewById<Button>(R.id.btnSave)!!.setOnClickListener(
                GMAdjustSaveListener(
                    this,
                    GMAdjustHideProgress(progressBarDialog),
                    purchaseQuantity, timeSlot, tempMultiplicationFactor, switchButton,
                    GMAdjustShowProgress(this, progressBarDialog)
                )
            )
            dialog.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(GMAdjustCancelClickListener(this))
            dialog.show()
        }
    }
}
