package com.pos.mpos.hostapp.fragments.guest.guest_order_listing

/**
 * Scrolls the order list to the given index on the UI thread.
 */
internal class HostAppGuestOrderListingFragmentSetAdapterClosure(val fragment: HostAppGuestOrderListingFragment, val index: Int) : Runnable {

    override fun run() {
        if (fragment.superActivity != null) {
            // Posted to the UI thread so run() may come from any thread.
            fragment.superActivity!!.runOnUiThread {
                if (fragment.layoutManager != null) {
                    // Offset 0 aligns item index with the list's start edge.
                    fragment.layoutManager!!.scrollToPositionWithOffset(index, 0)
                }
            }
        }
    }

}
