package com.pos.mpos.shop.ticketlisting.ticketdetail.timeslot.adapter

import android.view.View

internal class TicketTimeSlotCombiTicketListAdapterMyViewClosure(
    private val view: TicketTimeSlotCombiTicketListAdapter.MyView
) : View.OnClickListener {

    /**
     * -1 means the holder has no adapter position.
     */
    override fun onClick(v: View?) {
        // The adapter that owns the view holder
        val adapter = view.adapter

        // Check if the click is on a valid position and the time slot is available
        if (view.adapterPosition != -1 && adapter.timeSlots[view.adapterPosition].isTimeSlotAvailable(
                adapter.timeSlots[view.adapterPosition],
                adapter.calendar,
                adapter.totalSelectedTickets
            )
        ) {
            // Calculate the remaining capacity of the time slot
            val totalCapacity = adapter.timeSlots[view.adapterPosition].total_capacity
            val bookings = adapter.timeSlots[view.adapterPosition].bookings
            val offlineBookings = adapter.timeSlots[view.adapterPosition].offline_bookings
            // Offline bookings count against capacity too, e.g. capacity 10 with 6 bookings and 3
            // offline bookings leaves 1.
            val remainingCapacity = totalCapacity - (bookings + offlineBookings)

            // A slot that passes the availability check can still be full or overbooked; such
            // clicks are ignored without any feedback.
            if (remainingCapacity > 0) {
                adapter.selectedPos = view.adapterPosition

                adapter.dateSelectedCallback.onSlotSelected(
                    adapter.timeSlots[view.adapterPosition],
                    adapter.mainPosition
                )

            }
        }
    }
}
