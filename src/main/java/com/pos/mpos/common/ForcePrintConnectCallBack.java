/*
 * Reacts to printer connection results for the activity it was built with: on success it closes
 * any showing force-print dialog, and on failure it shows a new ForcePrintDialogFragment. That
 * fragment is kept in the activity's forcePrintDialogFragment field, so later callbacks can find
 * and dismiss it.
 */
package com.pos.mpos.common;

import com.pos.mpos.R;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.ForcePrintDialogFragment;
import com.pos.mpos.printing.Printer;

class ForcePrintConnectCallBack extends Printer.ConnectCallBack {
    final SuperActivity activity;

    ForcePrintConnectCallBack(SuperActivity superActivity, Printer printer) {
        // The qualified super call is needed because ConnectCallBack is an inner class of Printer,
        // so each callback is bound to the printer passed in.
        printer.super();
        this.activity = superActivity;
    }

    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        if (this.activity.forcePrintDialogFragment != null && this.activity.forcePrintDialogFragment.getDialog() != null && this.activity.forcePrintDialogFragment.getDialog().isShowing()) {
            this.activity.forcePrintDialogFragment.getDialog().dismiss();
        }
    }

    @Override
    public void onConnectFailed(ErrorCodes.ConnectErrors connectErrors) {
        super.onConnectFailed(connectErrors);
        try {
            if (this.activity.forcePrintDialogFragment != null && this.activity.forcePrintDialogFragment.getDialog() != null && this.activity.forcePrintDialogFragment.getDialog().isShowing()) {
                this.activity.forcePrintDialogFragment.getDialog().dismiss();
            }
            // After the dismiss above, an existing fragment whose dialog is no longer showing
            // takes the second branch, so a failure while the dialog was up replaces it with a new
            // one. A fragment that has no dialog gets nothing new.
            if (this.activity.forcePrintDialogFragment == null && !this.activity.isDestroyed()) {
                this.activity.forcePrintDialogFragment = new ForcePrintDialogFragment();
                this.activity.forcePrintDialogFragment.show(this.activity.getFragmentManager(), this.activity.getString(R.string.tag_forcePrintDialogFragment));
            } else if (!this.activity.isDestroyed() && this.activity.forcePrintDialogFragment != null && this.activity.forcePrintDialogFragment.getDialog() != null && !this.activity.forcePrintDialogFragment.getDialog().isShowing()) {
                this.activity.forcePrintDialogFragment = new ForcePrintDialogFragment();
                this.activity.forcePrintDialogFragment.show(this.activity.getFragmentManager(), this.activity.getString(R.string.tag_forcePrintDialogFragment));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
