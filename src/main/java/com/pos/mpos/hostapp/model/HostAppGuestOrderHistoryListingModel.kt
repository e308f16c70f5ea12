/*
 * Groups tickets under a title; both start empty and cannot be null.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable
import java.util.ArrayList

class HostAppGuestOrderHistoryListingModel : Serializable{
    var title = ""
    var tickets: ArrayList<HostAppTicketsModel> = ArrayList()
}
