/*
 * Flattens groups of tickets into one list. A position is walked through the groups' ticket counts
 * to find its group and index, and the group title is shown only above each group's first ticket.
 * Each row's checkbox writes straight into the ticket's checked flag and then calls
 * onCheckBoxChanged, so the caller reads the selection from the ticket models. Tapping a row puts
 * the ticket, the guest details and the group title in a bundle. It then pushes the booking
 * details fragment onto the back stack through the activity.
 */
package com.pos.mpos.hostapp.adapters

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.callbacks.OnButtonCallBacks
import com.pos.mpos.hostapp.fragments.guest.booking_details.HostAppBookingDetailsFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.hostapp.model.HostAppTicketsModel

/**
 * The guest's itinerary: the tickets of each date group, the date shown above a group's first ticket.
 * A ticket that can still be activated or redeemed can be checked (the listener is told, to update the
 * bottom view); tapping a ticket opens its booking details.
 */
class HostAppOrderDetailsAdapter(
    private val activity: Activity,
    private val groups: ArrayList<HostAppGuestOrderHistoryListingModel>,
    private val guestDetails: HostAppGuestDetailsModel,
    private val callBacks: OnButtonCallBacks
) : RecyclerView.Adapter<HostAppOrderDetailsAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate = itemView.findViewById<View>(R.id.tvDate) as TextView
        val cbTicket = itemView.findViewById<View>(R.id.cbTicket) as CheckBox
        val tvTicketTitle = itemView.findViewById<View>(R.id.tvTicketTitle) as TextView
        val tvTicketStatus = itemView.findViewById<View>(R.id.tvTicketStatus) as TextView
    }

    // position -> (group, ticket index in the group)
    private fun itemAt(position: Int): Pair<HostAppGuestOrderHistoryListingModel, Int> {
        // For example, with ticket counts 2 and 3, position 3 skips the first group (3 - 2 = 1)
        // and lands on index 1 of the second.
        var rest = position
        for (group in groups) {
            if (rest < group.tickets.size) return Pair(group, rest)
            rest -= group.tickets.size
        }
        // Reached only for positions at or past the total ticket count.
        throw IndexOutOfBoundsException("position $position")
    }

    /**
     * The count is recomputed from the groups on every call, so changes to them show after a
     * notify.
     */
    override fun getItemCount(): Int = groups.sumOf { it.tickets.size }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.host_app_item_order_details, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (group, index) = itemAt(position)
        val ticket = group.tickets[index]

        // The date header appears only above index 0 of a group. It is still set on each bind
        // because views are reused across rows.
        holder.tvDate.visibility = if (index == 0) View.VISIBLE else View.GONE
        holder.tvDate.text = group.title
        holder.tvTicketTitle.text = ticket.ticket_title ?: ""
        holder.tvTicketStatus.text = statusText(ticket)

        // Only the NOTHING and CANREDEEMED statuses allow checking.
        val selectable = ticket.ticket_status == HostAppTicketsModel.NOTHING
                || ticket.ticket_status == HostAppTicketsModel.CANREDEEMED
        // A ticket that cannot be selected is also unchecked in the model, not only on screen.
        if (!selectable) ticket.checked = false
        // The old listener is removed before isChecked is set. Otherwise a reused view's listener
        // would write this bind's state into another row's ticket and fire the callback.
        holder.cbTicket.setOnCheckedChangeListener(null)
        holder.cbTicket.isEnabled = selectable
        holder.cbTicket.isChecked = ticket.checked
        holder.cbTicket.setOnCheckedChangeListener { _, isChecked ->
            ticket.checked = isChecked
            callBacks.onCheckBoxChanged()
        }

        // The cast expects the hosting activity to be a SuperActivity.
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_BOOKING_DETAILS, ticket)
            bundle.putSerializable(HostAppActivity.TAG_GUEST_DETAILS, guestDetails)
            bundle.putString(HostAppActivity.TAG_TITLE, group.title)
            (activity as SuperActivity).setFragment(HostAppBookingDetailsFragment(), bundle, true)
        }
    }

    private fun statusText(ticket: HostAppTicketsModel): String {
        // The fixed statuses are checked first, then any server text, then activated 1 for pending
        // redemption; anything else reads pending activation.
        return when {
            ticket.ticket_status == HostAppTicketsModel.REDEEMED -> activity.getString(R.string.redeemed)
            ticket.ticket_status == HostAppTicketsModel.CANCELLED -> activity.getString(R.string.host_app_cancelled)
            ticket.ticket_status == HostAppTicketsModel.EXPIRED -> activity.getString(R.string.host_app_expired)
            ticket.textStatus.isNotEmpty() -> ticket.textStatus
            ticket.activated == 1 -> activity.getString(R.string.pending_redemption)
            else -> activity.getString(R.string.pending_activation)
        }
    }
}
