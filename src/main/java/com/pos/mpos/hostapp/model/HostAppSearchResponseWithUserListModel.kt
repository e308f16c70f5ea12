/*
 * Serializable search response with a status, guest_listing int and guest details list.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppSearchResponseWithUserListModel : Serializable {
    var status: Int = 0
    var data: ArrayList<HostAppGuestDetailsModel>? = null
    var guest_listing: Int = 0
}
