/*
 * Holds a nullable date range and shared capacity id as strings.
 */
package com.pos.mpos.guestmanifest.model

class GMTimeSlotReqModel {
    var from_date:String?=null
    var to_date:String?=null
    var shared_capacity_id:String?=null
}
