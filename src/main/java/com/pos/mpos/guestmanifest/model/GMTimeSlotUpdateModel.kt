/*
 * Groups a date, a time range, capacity and adjustment fields; numbers start at 0, strings empty.
 */
package com.pos.mpos.guestmanifest.model

class GMTimeSlotUpdateModel {
    var shared_capacity_id:Long=0
    var date:String=""
    var from_time:String=""
    var to_time:String=""
    var actual_capacity:Long=0
    var type:String=""
    var adjustment:Long=0
    var active:Int=0
    var adjustment_type:Int=0
}
