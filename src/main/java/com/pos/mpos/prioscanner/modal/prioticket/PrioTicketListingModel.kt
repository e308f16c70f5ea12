/*
 * Holds one ticket-listing response, which Gson decodes from snake_case JSON keys into nullable
 * properties. Each per-ticket row sits in data as a PrioTicketModel. The class implements
 * Serializable, so Java serialization writes the response and its nested rows as one object.
 */
package com.pos.mpos.prioscanner.modal.prioticket

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PrioTicketListingModel : Serializable {

    var selected = false

    @Expose
    @SerializedName("total_tickets")
    var totalTickets: Long? = null

    @Expose
    @SerializedName("payment_method")
    var paymentMethod: Long? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("status")
    var status: Long? = null

    @Expose
    @SerializedName("is_prioticket")
    var isPrioticket: Long? = null

    @Expose
    @SerializedName("timezone")
    var timezone: String? = null


    @Expose
    @SerializedName("pass_no")
    var passNo: String? = null

    @Expose
    @SerializedName("visitor_group_no")
    var visitorGroupNo: String? = null

    @Expose
    @SerializedName("hto_id")
    var htoId: String? = null

    @Expose
    @SerializedName("is_checked_out")
    var isCheckedOut: Long? = null

    @Expose
    @SerializedName("pre_booked_count")
    var preBookedCount: Long? = null

    /**
     * Stays null when the key is absent; the rows keep the order of the JSON array.
     */
    @Expose
    @SerializedName("data")
    var data: List<PrioTicketModel>? = null

    @Expose
    @SerializedName("is_ticket_listing")
    var isTicketListing: Long? = null


    /**
     * Gson runs the no-argument constructor, so this initial value survives only when the key is
     * missing; an explicit JSON null still overwrites it with null.
     */
    @Expose
    @SerializedName("hotel_name")
    var hotelName: String? = ""


    @Expose
    @SerializedName("age")
    var age: String? = ""
}
