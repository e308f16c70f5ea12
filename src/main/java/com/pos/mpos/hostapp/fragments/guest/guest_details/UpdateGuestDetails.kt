/*
 * Callback for receiving an updated guest order model.
 */
package com.pos.mpos.hostapp.fragments.guest.guest_details

import com.pos.mpos.hostapp.model.HostAppGuestOrderModel

interface UpdateGuestDetails {
    fun onUpdateData(mHostAppGuestOrderModel: HostAppGuestOrderModel)
}
