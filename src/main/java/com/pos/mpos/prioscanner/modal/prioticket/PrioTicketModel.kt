/*
 * Describes one bookable ticket row inside a listing response, with Gson mapping each snake_case
 * JSON key to a nullable property. The row covers timeslot bounds, booked date, capacity and
 * booked counts, prices and discount, reservation and arrival state, and an optional nested
 * extra-options object. Like its parent, it implements Serializable, so any object reachable from
 * it must also be serializable.
 */
package com.pos.mpos.prioscanner.modal.prioticket

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PrioTicketModel : Serializable {

    @Expose
    @SerializedName("capacity_left")
    var capacityLeft: Long? = null

    @Expose
    @SerializedName("timeslot")
    var timeslot: String? = null

    @Expose
    @SerializedName("to_time")
    var toTime: String? = null

    @Expose
    @SerializedName("booked_date")
    var bookedDate: String? = null


    @Expose
    @SerializedName("own_capacity_id")
    var ownCapacityId: Long? = null

    /**
     * Kept as a single unparsed string rather than a list, exactly as the JSON sends it.
     */
    @Expose
    @SerializedName("prepaid_ticket_ids")
    var prepaidTicketIds: String? = null

    @Expose
    @SerializedName("discount_type")
    var discountType: Long? = null

    @Expose
    @SerializedName("ticket_tax_id")
    var ticketTaxId: Long? = null


    /**
     * Java serialization writes this nested object too, so ExtraOptionsModel must itself be
     * Serializable, or writing a row throws NotSerializableException.
     */
    @Expose
    @SerializedName("extra_options")
    var extraOptions: ExtraOptionsModel? = null

    /**
     * Read from the ticket_type_label key, which is separate from the numeric ticket_type key that
     * fills ticketType below.
     */
    @Expose
    @SerializedName("ticket_type_label")
    var ticketTypeText: String? = null

    @Expose
    @SerializedName("age_group")
    var ageGroup: String? = null

    @Expose
    @SerializedName("from_time")
    var fromTime: String? = null

    /**
     * Held as binary floating point, so decimal amounts such as 0.1 are not stored exactly; the
     * same holds for priceAfterDiscount and saveAmount.
     */
    @Expose
    @SerializedName("price")
    var price: Double? = null

    @Expose
    @SerializedName("price_after_discount")
    var priceAfterDiscount: Double? = null


    @Expose
    @SerializedName("shared_capacity_id")
    var sharedCapacityId: Long? = null

    @Expose
    @SerializedName("booked_count")
    var bookedCount: Long? = null


    @Expose
    @SerializedName("is_reservation")
    var isReservation: Long? = null

    @Expose
    @SerializedName("reservation_status")
    var reservationStatus: String? = null

    @Expose
    @SerializedName("extra_options_exists")
    var extraOptionsExists: Long? = null

    /**
     * Unlike the other numeric fields, which are Long, this one is Int, so a JSON value beyond the
     * Int range makes Gson fail the whole decode.
     */
    @Expose
    @SerializedName("arrival_status")
    var arrivalStatus: Int? = null


    @Expose
    @SerializedName("save_amount")
    var saveAmount: Double? = null


    @Expose
    @SerializedName("capacity")
    var capacity: Long? = null

    @Expose
    @SerializedName("ticket_id")
    var ticketId: Long? = null

    @Expose
    @SerializedName("tps_id")
    var tpsId: Long? = null

    @Expose
    @SerializedName("ticket_type")
    var ticketType: Long? = null

    @Expose
    @SerializedName("ticket_title")
    var ticketTitle: String? = null

    @Expose
    @SerializedName("pax")
    var pax: Long? = null
}
