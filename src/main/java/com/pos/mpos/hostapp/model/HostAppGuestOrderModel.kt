/*
 * Holds one guest's lookup result: their details, related guests, orders and booking ids, a status
 * and message, and lists of tickets grouped under string keys in guest_itineraries.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppGuestOrderModel : Serializable {
    var related_guests: ArrayList<HostAppGuestDetailsModel>? = null
    var related_orders: ArrayList<String>? = null
    var guest_details: HostAppGuestDetailsModel? = null
    var status: Int = 0
    var message = ""
    var guest_itineraries: HashMap<String, ArrayList<HostAppTicketsModel>>? = HashMap()
    var related_booking_ids: ArrayList<String>? = ArrayList()

    /**
     * Reads guest_itineraries, not related_orders. It adds one visitor_group_no per ticket across
     * every list, so tickets sharing a group repeat it. A null or empty map gives an empty list.
     */
    fun getRelatedOrdersList(): ArrayList<String> {
        val relatedList = ArrayList<String>()
        guest_itineraries?.apply {
            if (guest_itineraries!!.size > 0) {
                guest_itineraries!!.forEach {
                    if (it.value != null && it.value.size > 0) {
                        it.value.forEach {
                            // Throws NullPointerException if a ticket has no booking_details or no
                            // visitor_group_no.
                            relatedList.add(it.booking_details!!.visitor_group_no!!)
                        }
                    }
                }
            }
        }
        return relatedList
    }
}
