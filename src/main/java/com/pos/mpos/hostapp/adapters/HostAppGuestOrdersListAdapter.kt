package com.pos.mpos.hostapp.adapters

/**
 * The guest's related order numbers (a grid of booking ids on the guest details screen): the same list of
 * order numbers on host_app_guest_orders_list_item that HostAppTicketPartnerNamesListAdapter shows.
 */
typealias HostAppGuestOrdersListAdapter = HostAppTicketPartnerNamesListAdapter
