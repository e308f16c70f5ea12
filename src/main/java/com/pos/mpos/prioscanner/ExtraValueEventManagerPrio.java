package com.pos.mpos.prioscanner;

import com.pos.mpos.database.ExtraValueEventManager;

/**
 * The PrioPass database keeps its stale listeners in the same place as the main database: ExtraValueEventManager.
 */
public final class ExtraValueEventManagerPrio {
    /**
     * The same companion object under another name, so listeners kept through either name are one
     * set.
     */
    public static final ExtraValueEventManager.Companion Companion = ExtraValueEventManager.Companion;

    private ExtraValueEventManagerPrio() {
    }
}
