package com.pos.mpos.printing.formats.syncingrequest.syncing.modal;

import java.util.LinkedList;

/**
 * Queue of the orders made offline, kept in Prefs until SyncData sends them to the backend.
 */
public class ConfirmedOrderOfflineRequest {
    /**
     * The head of the list is the oldest order. SyncData always sends getFirst() and drops that
     * order only after the backend accepts it.
     */
    private LinkedList<OfflineListData> savedOrderList = new LinkedList<>();

    public LinkedList<OfflineListData> getSavedOrderList() {
        return savedOrderList;
    }

    public void setSavedOrderList(LinkedList<OfflineListData> savedOrderList) {
        this.savedOrderList = savedOrderList;
    }
}
