/*
 * Serializable activation response: status and message, redemption status, guest, related guests
 * and one ticket's data.
 */
package com.pos.mpos.hostapp.model.activate

import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppTicketsModel
import java.io.Serializable
import java.util.ArrayList

class HostAppActivateResponseModel:Serializable {

    var status=0
    var message:String?=null
    var redemption_status=0
    var related_guests:ArrayList<HostAppGuestDetailsModel>?=null
    var guest_details:HostAppGuestDetailsModel?=null
    var ticketData:HostAppTicketsModel?=null

    /**
     * Codes 1 to 4 have the same Int type as status and redemption_status, whose default of 0
     * matches none of them.
     */
    companion object{
        var ACTIVATION=1
        var REDEMPTION=2
        var ERROR=3
        var REMAININGTIME =4
    }
}
