package com.pos.mpos.shop.ticketlisting.cluster;

import com.pos.mpos.shop.model.SubClusterTickets;

/**
 * Told which sub ticket of a cluster ticket the cashier picked
 */
public interface SelectedSubTicketCallBack {
    void onSelectedSubTicket(SubClusterTickets subClusterTickets);
}
