/*
 * Serializable booking record with ticket, slot, reservation times, partner, primary contact and
 * selling cashier. Every field is mutable, and every field starts as null or zero.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable
import java.util.ArrayList

class HostAppBookingDetailsModel : Serializable {
    var prepaid_ticket_id: String? = null
    var mode_of_transportation: String? = null
    var slot_type: String? = null
    var slot_id: String? = null
    var reservation_date: String? = null
    var from_time: String? = null
    var to_time: String? = null
    var visitor_group_no: String? = null
    var booking_date_time: String? = null
    /**
     * Stays null until it is assigned, so callers must null-check it before iterating.
     */
    var ticket_types: ArrayList<HostAppTicketTypesModel>? = null

    /**
     * This is a non-null Long, so 0 is its unset value, as with sales_by_cashier_id.
     */
    var partner_id: Long = 0
    var partner_name: String? = null
    var partner_email: String? = null
    var partner_phone: String? = null

    var primary_name: String? = null
    var primary_email: String? = null

    var sales_by_cashier_id: Long = 0
    var sales_by_cashier_name: String? = null
    var sales_by_cashier_email: String? = null
    var sales_by_cashier_phone: String? = null


}
