package com.pos.mpos.shop.payment.checkout.callback;

/**
 * Told when the printer settings screen returns (a printer may have been connected)
 */
public interface PrinterCallBack {
    /**
     * Called when the printer screen returns with request code 141, whatever its result.
     */
    void onPrinterConnectedOrDisconnected();
}
