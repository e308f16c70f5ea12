/*
 * Holds one ticket's state as a mutable, Serializable bean: identifiers, status codes, usage
 * times, optional booking details and per-ticket extra options taken from the booking-overview
 * model.
 */
package com.pos.mpos.hostapp.model

import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel
import java.io.Serializable
import java.util.ArrayList

class HostAppTicketsModel:Serializable {

    var ticket_id=0L
    var ticket_title:String?=null
    var reservation=0
    var activated=0
    var checked=false
    var ticket_status=0
    var shared_capacity_id=0L
    var own_capacity_id =0L
    var time_based=0L
    var arrival_status=0L
    var activation_time:String?=null
    var arrival_message:String?=null
    var passes: String? = null
    var product_type = 0
    var voucher = 0
    var channel_type = 0
    var hidden_ticket=0
    var booking_details: HostAppBookingDetailsModel?=null
    var textStatus:String=""
    var first_used:String?=""
    var last_used:String?=""
    var per_ticket_extra_option: ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions>? =null
    /**
     * The Int codes 0 to 4 have the same type as ticket_status, and the Long codes 0 to 3 the same
     * type as arrival_status; both fields default to 0, the value of NOTHING and ONSCHEDULE.
     */
    companion object{
        var NOTHING=0
        var REDEEMED=1
        var CANCELLED=2
        var CANREDEEMED=3
        var EXPIRED=4
        var ONSCHEDULE=0L
        var EARLY=1L
        var LATE=2L
        var DURATIONSCHEDULE=3L
    }
}
