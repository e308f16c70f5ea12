/*
 * Reports the outcome of a print: success, error or cancel.
 */
package com.pos.mpos.prioscanner.listener;

public interface PrinterCallBack {
    void onPrintSuccess();

    void onPrintError();

    void onCancel();
}
