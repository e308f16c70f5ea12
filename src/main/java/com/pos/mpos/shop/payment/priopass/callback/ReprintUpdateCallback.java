package com.pos.mpos.shop.payment.priopass.callback;

/**
 * Told when a receipt was (re)printed
 */
public interface ReprintUpdateCallback {
    /**
     * success tells whether the print went through.
     */
    void onPrint(boolean success);
}
