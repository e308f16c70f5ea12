/*
 * Shows one row per combi-ticket entry in a cart-edit list, each with a horizontal date list and a
 * horizontal time-slot list that can be expanded under a header. Binding reads the shared model
 * list and TicketManager.ticketMap for the title, restores or picks a selected slot, and sets
 * which date, slot and "none available" views are visible. The child date and slot adapters
 * receive this adapter as their callback and report picks through onDateSelected and
 * onSlotSelected. Those methods update the model at mainPosition, rebind that row, then forward
 * the event to mSubCombiTicketListener. The model list is mutated in place: selectedSlot,
 * selectedCalendar, slots and expanded are all written here.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment
import com.pos.mpos.shop.model.CombiTicketsModel
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener
import com.pos.mpos.shop.ticketlisting.TicketManager
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTicketTimeSlotCombiTicketListAdapter
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.LocaleUtil

import java.util.ArrayList
import java.util.Calendar

/**
 * totalSelectedTickets is passed into slot availability checks and to the child slot adapters, and
 * both selection callbacks reset it to 0.
 */
class CombiShoppingCartEditAdapter(
    val mCombiTicketModel: ArrayList<CombiTicketsModel>,
    private val mContext: Context,
    private var totalSelectedTickets: Long,
    var mSubCombiTicketListener: SubCombiTicketListener
) : RecyclerView.Adapter<CombiShoppingCartEditAdapter.MyViewHolder>(), DateSelectedCallback {
    /**
     * Stores the picked slot on the row's model and rebinds the row, so the slot loop in binding
     * highlights it by matching times, then forwards the pick.
     */
    override fun onSlotSelected(slot: TimeSlot,mainPosition:Int) {
        mCombiTicketModel[mainPosition].selectedSlot= slot
        // The reset must come before notifyItemChanged so the rebind checks availability against
        // 0.
        totalSelectedTickets = 0L
        notifyItemChanged(mainPosition)
        mSubCombiTicketListener.onSlotSelected(slot,mainPosition)

    }

    /**
     * Rebuilds the row's slot list for the new date and chooses a default slot from it, or clears
     * the selection when the date has no slots.
     */
    override fun onDateSelected(calendar: Calendar,mainPosition:Int) {
        mCombiTicketModel[mainPosition].selectedCalendar = calendar
        mCombiTicketModel[mainPosition].slots = mCombiTicketModel[mainPosition].filterTimeSlotListOnDate(calendar.time)
        if (mCombiTicketModel[mainPosition].slots!= null && mCombiTicketModel[mainPosition].slots.size> 0) {
            // selectedCalendar was assigned just above, so the non-null assertion holds here; the
            // default uses the count from before the reset below.
            mCombiTicketModel[mainPosition].selectedSlot=
                mCombiTicketModel[mainPosition].defaultTimeSlot(mCombiTicketModel[mainPosition].slots,
                    mCombiTicketModel[mainPosition].selectedCalendar!!, totalSelectedTickets,false, TimeSlot(),mCombiTicketModel[mainPosition])
        } else {
            // With no selection, binding falls through to auto-picking the first bookable slot or
            // shows "no time slot".
            mCombiTicketModel[mainPosition].selectedSlot=null
        }
        // Reset after the default slot is chosen, so only later checks see 0.
        totalSelectedTickets=0
        notifyItemChanged(mainPosition)
        mSubCombiTicketListener.onDateSelected(calendar,mainPosition)
    }

    /**
     * Looks up the row's views once and gives each nested list its own horizontal LayoutManager.
     */
    class MyViewHolder(
        v: View,
        mContext: Context,
        mCombiTicketModel: ArrayList<CombiTicketsModel>
    ) : RecyclerView.ViewHolder(v) {
        var llTicketTimeSlot: LinearLayout
        var ivArrow: ImageView
        var ticketDate: TextView
        var ticketTimeSlot: TextView
        var llDatePicker: LinearLayout
        var ticketTitle: TextView
        var tvNoDate: TextView
        var tvNoTimeSlot: TextView
        var tvOtherDate: TextView
        var rvDateList: RecyclerView
        var rvTimeSlots: RecyclerView
        var mSlotsLayoutManager: LinearLayoutManager
        var mdateLayoutManager: LinearLayoutManager

        init {
            llTicketTimeSlot = v.findViewById<LinearLayout>(R.id.llTicketTimeSlot)!!
            ivArrow = v.findViewById<ImageView>(com.priohub.mpos.R.id.ivArrow)!!
            ticketDate = v.findViewById<TextView>(R.id.ticketDate)!!
            ticketTimeSlot = v.findViewById<TextView>(R.id.ticketTimeSlot)!!
            llDatePicker = v.findViewById<LinearLayout>(R.id.llDatePicker)!!
            ticketTitle = v.findViewById<TextView>(R.id.ticketTitle)!!
            tvNoDate = v.findViewById<TextView>(R.id.tvNoDate)!!
            tvNoTimeSlot = v.findViewById<TextView>(R.id.tvNoTimeSlot)!!
            tvOtherDate = v.findViewById<TextView>(R.id.tvOtherDate)!!
            rvDateList = v.findViewById<RecyclerView>(R.id.rvDateList)!!
            rvTimeSlots = v.findViewById<RecyclerView>(R.id.rvTimeSlots)!!
            // Separate instances are required because a LayoutManager can be attached to only one
            // RecyclerView at a time.
            mSlotsLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            mdateLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            rvDateList.layoutManager = mdateLayoutManager
            rvTimeSlots.layoutManager = mSlotsLayoutManager

        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ticket_details_combi_tickets, parent, false)
        return MyViewHolder(v, mContext,mCombiTicketModel)

    }

    /**
     * Sets the title, rebuilds the nested date and slot adapters, resolves the shown slot, then
     * layers the visibility rules in order: data availability, the expanded state, the reservation
     * check.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Stays null unless the slot loop finds a match or a bookable slot; it later decides the
        // header text and whether the slot header is shown.
        var timeSlot: TimeSlot? = null
        val model: CombiTicketsModel = mCombiTicketModel[position]
        // The ticket may be missing from the map; the safe calls then pass null into the title
        // string and the translation lookup.
        val ticket: Ticket? = TicketManager.ticketMap[model.ticketID]
        holder.ticketTitle.text = "#${ticket?.ticket_id} - ${TranslationManager.getDefaultTicketKeyTranslation(
            ticket?.details?.ticket_id, TranslationManager.TranslationTicketKeys.TICKET_TITLE,
            ticket?.details?.title)}"

        // Rows with at least one calendar get the date picker; otherwise the else branch hides
        // both nested lists and detaches their adapters.
        if (model.calendars?.size!!>0) {
            holder.llDatePicker.visibility = View.VISIBLE
            holder.tvNoDate.visibility = View.GONE
            if (model.onScreenDateModelListing!=null && model.onScreenDateModelListing.size>0) {
                // A fresh adapter is created on every bind and given position, so its callbacks
                // report which row changed.
                val mEditCartTicketDateListAdapter = EditCartTicketCombiDateListAdapter(position,model.onScreenDateModelListing,
                    mContext, this)
                if (model.selectedCalendar!=null) mEditCartTicketDateListAdapter.setSelectedDate(model.selectedCalendar!!,holder.mdateLayoutManager)
                holder.rvDateList.adapter = mEditCartTicketDateListAdapter
            } else{
                holder.rvDateList.adapter=null
            }
            // A slot adapter is only attached when the date has slots, and it receives
            // totalSelectedTickets for its own checks.
            if (model.slots?.size!! > 0) {
                holder.tvNoTimeSlot.visibility = View.GONE
                holder.rvTimeSlots.visibility = View.VISIBLE
                val mTicketTimeSlotCombiTicketListAdapter: EditCartTicketTimeSlotCombiTicketListAdapter =
                    EditCartTicketTimeSlotCombiTicketListAdapter(position,model.slots, mContext, model.selectedCalendar, totalSelectedTickets,this)
                holder.rvTimeSlots.adapter = mTicketTimeSlotCombiTicketListAdapter
                // pos tracks the index in model.slots, so setSelection and scrolling target the
                // matched slot.
                var hasDSlot = false
                var pos = 0
                // Highlight the already chosen slot, or else pick the first bookable one
                for (ticketTimeSlot in model.slots) {
                    // Slots are matched by from_time and to_time, not identity, so a selection
                    // still matches after slots is rebuilt for a date.
                    if (model.selectedSlot!=null){
                        if (model.selectedSlot?.from_time!! == ticketTimeSlot.from_time && model.selectedSlot?.to_time!! == ticketTimeSlot.to_time){
                            hasDSlot = true
                            mTicketTimeSlotCombiTicketListAdapter.setSelection(pos)
                            holder.mSlotsLayoutManager.scrollToPositionWithOffset(pos, 0)
                            timeSlot = model.selectedSlot
                            break
                        }
                    } else {
                        // Auto-pick needs capacity, availability, an active slot and remaining
                        // places; for example, capacity 10 with 6 bookings and 4 offline bookings
                        // leaves 0 and is skipped, while 6 and 3 leaves 1.
                        if (ticketTimeSlot.total_capacity != 0L
                            && ticketTimeSlot.isTimeSlotAvailable(ticketTimeSlot,model.selectedCalendar,totalSelectedTickets)
                            && ticketTimeSlot.is_active()
                            && ticketTimeSlot.total_capacity - (ticketTimeSlot.bookings + ticketTimeSlot.offline_bookings) > 0
                        ) {
                            hasDSlot = true
                            mTicketTimeSlotCombiTicketListAdapter.setSelection(pos)
                            holder.mSlotsLayoutManager.scrollToPositionWithOffset(pos, 0)
                            timeSlot = ticketTimeSlot
                            // Writing the pick back makes later binds take the matching branch
                            // instead of re-picking.
                            model.selectedSlot=ticketTimeSlot
                            break
                        }
                    }
                    pos++;
                }
                // If the stored slot matches none of the listed slots, the list is hidden even
                // though its adapter is attached.
                if (hasDSlot) {
                    holder.tvNoTimeSlot.visibility = View.GONE
                    holder.rvTimeSlots.visibility = View.VISIBLE
                } else {
                    holder.tvNoTimeSlot.visibility = View.VISIBLE
                    holder.rvTimeSlots.visibility = View.GONE
                }
            } else {
                holder.tvNoTimeSlot.visibility = View.VISIBLE
                holder.rvTimeSlots.visibility = View.GONE
                holder.rvTimeSlots.adapter = null
            }
        } else {
            holder.tvNoDate.visibility = View.VISIBLE
            holder.llDatePicker.visibility = View.GONE
            holder.rvDateList.adapter = null
            holder.tvNoTimeSlot.visibility = View.VISIBLE
            holder.rvTimeSlots.visibility = View.GONE
            holder.rvTimeSlots.adapter = null
        }

        // tvOtherDate depends on a static flag read on every bind, so rows reflect its value at
        // bind time.
        if (PrioScannerFragment.VoucherException.voucherException)
            holder.tvOtherDate.visibility = View.GONE
        else
            holder.tvOtherDate.visibility = View.VISIBLE

        // The header date is formatted from selectedCalendar through the distributor time zone and
        // then converted to the distributor's display format.
        if (timeSlot != null) {
            holder.ticketDate.visibility = View.VISIBLE
            holder.ticketTimeSlot.visibility = View.VISIBLE
            holder.ticketTimeSlot.text = timeSlot.toString()
            holder.ticketDate.text = LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(
                LocaleUtil.defaultDateFormatWithDistributorTimeZone
                    .format(model.selectedCalendar?.time))
        } else {
            holder.ticketTimeSlot.visibility = View.GONE
            // An empty calendar list means no dates at all; otherwise dates exist but no slot was
            // resolved.
            if (model.calendars != null && model.calendars?.size!! == 0) {
                holder.ticketDate.text = mContext.getString(R.string.ticket_details_nodateavailable)
            } else {
                holder.ticketDate.text = mContext.getString(R.string.ticket_detail_no_available_time_slot)
            }
            holder.ticketDate.visibility = View.VISIBLE
        }

        // Expanded rows hide the compact header and show the lists; this overrides the visibility
        // set above.
        if (model.expanded) {
            holder.ticketDate.visibility = View.GONE
            holder.ticketTimeSlot.visibility = View.GONE
            holder.ivArrow.setImageResource(android.R.drawable.arrow_up_float)
            holder.llTicketTimeSlot.visibility = View.VISIBLE
        } else {
            holder.ticketDate.visibility = View.VISIBLE
            if (timeSlot != null) {
                holder.ticketTimeSlot.visibility = View.VISIBLE
            } else {
                holder.ticketTimeSlot.visibility = View.GONE
            }
            holder.ivArrow.setImageResource(android.R.drawable.arrow_down_float)
            holder.llTicketTimeSlot.visibility = View.GONE
        }

        // The arrow uses the same condition as the click handler, so only rows that can toggle
        // show it.
        if (model.reservation == 1 && (model.calendars != null && model.calendars?.size!! > 0)) {
            holder.ivArrow.visibility = View.VISIBLE
        } else {
            holder.ivArrow.visibility = View.GONE
        }

        // Rows without reservation 1 never show the date or slot header, whatever was set earlier.
        if (model.reservation != 1) {
            holder.ticketDate.visibility = View.GONE
            holder.ticketTimeSlot.visibility = View.GONE
        }

        // A tap on an eligible row flips expanded and rebinds it, which reapplies the visibility
        // rules above.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mCombiTicketModel.get(position).reservation == 1 && (mCombiTicketModel.get(position).calendars != null && mCombiTicketModel.get(
                        position
                    ).calendars?.size!! > 0)
                ) {
                    mCombiTicketModel.get(position).expanded = !mCombiTicketModel.get(position).expanded
                    notifyItemChanged(position)
                }
            }
        })

        // The listener is handed this adapter and the row position.
        holder.tvOtherDate.setOnClickListener(
            OtherDateClickListener(
                this, position,
            )
        )
    }
    /**
     * One row per model entry, so the count follows the shared list directly.
     */
    override fun getItemCount(): Int {
        return mCombiTicketModel.size
    }

}
