package com.pos.mpos.settings;

// A screen showing the POS point settings; refreshed once a new POS point/shift is saved
public interface POSSettings {
    /**
     * Re-reads the stored settings into the screen; called after a new POS point or shift is
     * saved.
     */
    void setPrefData();
}
