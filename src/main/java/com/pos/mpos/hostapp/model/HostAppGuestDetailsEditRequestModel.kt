/*
 * Carries a supplier id plus two guest detail records, both null until set.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppGuestDetailsEditRequestModel : Serializable {
    var supplier_id: Long = 0
    var guest_details: HostAppGuestDetailsModel? = null
    var updated_guest_details: HostAppGuestDetailsModel? = null
}
