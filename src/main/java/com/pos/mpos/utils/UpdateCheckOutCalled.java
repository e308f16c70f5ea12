package com.pos.mpos.utils;

// Told when the order confirmation (checkout) call did not go through
public interface UpdateCheckOutCalled {
    /**
     * Called when the checkout call did not go through; no argument says why.
     */
    void isNotCalled();
}
