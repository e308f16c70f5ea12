/*
 * Serializable ticket type entry: capacity, quantity, type and tps ids, a day with start and end
 * date strings, optional seat details, unit price, optional extra options and a label.
 */
package com.pos.mpos.hostapp.model

import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel

import java.io.Serializable

class HostAppTicketTypesModel  : Serializable {
    /**
     * Defaults to 1, while quantity starts at 0.
     */
    var capacity: Long = 1L
    var quantity: Long = 0
    var ticket_type: Long = 0
    var tps_id: Long = 0
    var day = 0
    var start_date = ""
    var end_date = ""
    var spot_details: SeatDetailsModel? = null
    var unit_price = 0.0
    var extra_options : ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions>?=null
    var ticket_type_label : String? = null

}
