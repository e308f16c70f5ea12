/*
 * Describes one labelled row with up to two label/value pairs, display flags, a colour resource,
 * an input kind and optional seat data. Both constructors fill the same mutable properties.
 */
package com.pos.mpos.hostapp.model

import com.pos.mpos.R

import java.io.Serializable

class HostAppCommonFormModel(
    value1: String?,
    label1: String,
    label2: String? = "",
    value2: String? = "",
    showDivider: Boolean = false,
    showStatus: Boolean = false,
    showStatus1: Boolean = false,
    smallText: Boolean = false,
    fieldType: Int = 0,
    mandatoryField: Boolean = false,
    colorStatus: Int = R.color.host_app_green,
    seats: SeatDetailsModel? = SeatDetailsModel(),
    seatsDataAvailable: Boolean = false
) : Serializable {

    /**
     * The secondary constructor maps its arguments onto these properties. dateOfBooking and
     * dateOfBookingValue become label2 and value2, and divider, isStatus and isExtraOpton become
     * showDivider, showStatus and showStatus1. smallText, fieldType and mandatoryField keep their
     * defaults.
     */
    var value1 = value1
    var value2 = value2
    var label1 = label1
    var label2 = label2
    var colorStatus = colorStatus
    var showDivider = showDivider
    var showStatus = showStatus
    var showStatus1 = showStatus1
    var smallText = smallText
    /**
     * Defaults to 0, which equals EDIT_TEXT below.
     */
    var fieldType = fieldType
    var mandatoryField = mandatoryField
    var seatsDataAvailable = seatsDataAvailable
    /**
     * By default this is a new SeatDetailsModel instance, not null.
     */
    var seats: SeatDetailsModel? = seats

    // the form the booking details screen builds its rows with
    constructor(
        value1: String?, label1: String, divider: Boolean, valueColor: Int = R.color.host_app_green, isStatus: Boolean = false,
        isExtraOpton: Boolean = false, dateOfBooking: String? = "", dateOfBookingValue: String? = "",
        seatInfo: Boolean = false, seatDetailsModel: SeatDetailsModel? = SeatDetailsModel()
    ) : this(value1, label1, dateOfBooking, dateOfBookingValue, divider, isStatus, isExtraOpton,
        colorStatus = valueColor, seats = seatDetailsModel, seatsDataAvailable = seatInfo)

    companion object {
        const val EDIT_TEXT = 0
        const val SPINNER = 1
        const val CALENDAR = 3
    }

}
