/*
 * Serializable holder of a seat's section, row, number and two keys, all nullable strings.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class SeatDetailsModel:Serializable {

    var section:String?=null
    var row:String?=null
    var number:String?=null
    var secret_key:String?=null
    var event_key:String?=null
}
