/*
 * Compares guest order history entries by the dates that LocaleUtil parses from each entry's
 * title, so a sort orders them by date rather than by title text.
 */
package com.pos.mpos.hostapp.fragments.guest.guest_order_listing

import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.utils.LocaleUtil

internal object HostAppGuestOrderListingFragmentSortDataListByDateClosure : Comparator<HostAppGuestOrderHistoryListingModel> {
    override fun compare(order1: HostAppGuestOrderHistoryListingModel, order2: HostAppGuestOrderHistoryListingModel): Int {
        return LocaleUtil.getDateFromString(order1.title).compareTo(LocaleUtil.getDateFromString(order2.title))
    }
}
