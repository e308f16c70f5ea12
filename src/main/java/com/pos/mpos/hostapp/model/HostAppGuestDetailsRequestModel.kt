/*
 * Supplier id defaults to 0 and guest details to null, and related_orders is a non-null list.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable
import java.util.ArrayList

class HostAppGuestDetailsRequestModel : Serializable {
    var supplier_id: Long? = 0
    var guest_details: HostAppGuestDetailsModel? = null
    var related_orders: ArrayList<String> = ArrayList()
}
