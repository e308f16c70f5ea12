/*
 * Pairs status and error fields with a list of SlotsPerDate that stays null until set.
 */
package com.pos.mpos.guestmanifest.model

import com.pos.mpos.shop.model.SlotsPerDate

class GMTimeSlotsListingModel {

    var status:Int=0
    var message:String=""
    var errorCode:String=""
    var errorMessage:String=""
    var data:ArrayList<SlotsPerDate>?=null

}
