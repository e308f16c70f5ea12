/*
 * Callbacks for the late check-in dialog's reject and allow buttons.
 */
package com.pos.mpos.prioscanner.fragments;

public interface PrioScannerLateCheckInDialogCallBack {
    void onPrioScannerLateCheckInRejectButton();

    void onPrioScannerLateCheckInAllowButton(int lateCheckInApproved);
}
