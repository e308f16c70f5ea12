/*
 * Serializable search query: the device's epoch milliseconds and time zone id, a supplier id, a
 * show_orders int, and optional key/value, name, email and passport filters.
 */
package com.pos.mpos.hostapp.model

import com.pos.mpos.utils.LocaleUtil

import java.io.Serializable

class HostAppSearchRequestModel : Serializable {
    /**
     * Taken when the object is built, not when it is sent.
     */
    var current_time: Long = System.currentTimeMillis()
    var time_zone: String = LocaleUtil.getTimeZoneId()  //Get TimeZone Id e.g. - "Asia/Singapore"
    var supplier_id: Long = 0
    var show_orders: Int = 0
    var search_key: String? = null
    var search_value: String? = null
    var name: String? = null
    var email_id: String? = null
    var passport_no: String? = null
}
