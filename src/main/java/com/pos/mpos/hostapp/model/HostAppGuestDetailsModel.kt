/*
 * Serializable record of one guest's personal, seat, pass activation, usage, travel and survey
 * fields. The strings start empty but are declared nullable, so code reading them must handle both
 * null and empty.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable
import java.util.ArrayList

class HostAppGuestDetailsModel : Serializable {
    var name: String? = ""
    var email_id: String? = ""
    var dob: String? = ""
    var passport_no: String? = ""
    var gender: String? = ""
    /**
     * Unlike the string fields, this starts as null.
     */
    var spot_details: SeatDetailsModel? = null
    var nationality: String? = ""
    var country_of_residence: String? = ""
    var phone_number: String? = ""
    var activated_pass_no: String? = ""
    var activated_by_cashier_name: String? = ""
    var activation_time: String? = ""
    var first_used: String? = ""
    var last_used: String? = ""
    var dietary_information: String? = ""
    var additional_information: String? = ""
    /**
     * Starts as an empty list, not null.
     */
    var related_booking_ids: ArrayList<String>? = ArrayList()
    var departure: String? = ""
    var arrival: String? = ""
    var aiuia_resident: String? = ""
    var attended_WaT_season: String? = ""
    var survey_info: String? = ""
    /**
     * Stays 0 until a cashier id is set.
     */
    var activated_by_cashier_id: Long = 0

}
