/*
 * Serializable wrapper around one guest's order result, with status and guest_listing, screen
 * values such as spinner position and country code, and two search request models.
 */
package com.pos.mpos.hostapp.model

import java.io.Serializable

class HostAppSearchResponseWithSingleUserModel : Serializable {
    var status: Int = 0
    var data: HostAppGuestOrderModel? = null
    var guest_listing: Int = 0
    var tagComingFrom: Int? = null
    var spinnerPosition: Int? = null
    var countryCode: Int? = null
    var countryCodeWithPlus: String? = null
    var requestUsersListModel: HostAppSearchRequestModel? = null
    var requestUserOrderListModel: HostAppSearchRequestModel? = null
}
