package com.pos.mpos.printing.formats.syncingrequest.syncing.modal;

import com.pos.mpos.shop.model.Ticket;

import java.util.HashMap;

/**
 * Tickets booked offline, by ticket id (or shared capacity id), kept in Prefs until the order is synced.
 */
public class OfflineBookingManager {
    /**
     * There is one Ticket per key, so booking again under the same id replaces the earlier entry.
     */
    private HashMap<Long, Ticket> longTicketHashMap = new HashMap<>();

    public HashMap<Long, Ticket> getLongTicketHashMap() {
        return longTicketHashMap;
    }

    public void setLongTicketHashMap(HashMap<Long, Ticket> longTicketHashMap) {
        this.longTicketHashMap = longTicketHashMap;
    }
}
