/*
 * Request holding a pass number, booking ids and a deactivate_pass value.
 */
package com.pos.mpos.hostapp.model

data class HostAppRemovePassrequestModel(
    var bleep_pass_no: String? = null,
    var booking_ids: List<String>? = null,
    var deactivate_pass: Long? = null
)
