/*
 * Mutable booking query fields; show_guest_wise defaults to zero, all others to null.
 */
package com.pos.mpos.guestmanifest.model

class GMBookingsDetailsRequestModel {
    var to_time: String?=null
    var from_time: String?=null
    var show_guest_wise: Int=0
    var selected_date: String?=null
    var shared_capacity_id: String?=null
    var cashier_id: String?=null
    var supplier_id: String?=null
}
