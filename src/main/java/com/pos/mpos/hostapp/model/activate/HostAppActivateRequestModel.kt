/*
 * Serializable request bean for activation, carrying supplier, pass number, check flag, related
 * orders, guest details and tickets to add.
 */
package com.pos.mpos.hostapp.model.activate

import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import java.io.Serializable
import java.util.ArrayList

class HostAppActivateRequestModel:Serializable {

    var supplier_id=0L
    var bleep_pass_no:String?=null
    var check_pass=0
    var add_to_pass: ArrayList<AddToPassModel>?=null
    var related_orders:ArrayList<String>?=null
    var guest_details:HostAppGuestDetailsModel?=null

    /**
     * Names one ticket to add by ticket id, visitor group number and prepaid id.
     */
    class AddToPassModel:Serializable{
        var ticket_id=0L
        var visitor_group_no:String?=null
        var prepaid_ticket_id:String?=null


    }

}
