/*
 * Dismisses the shared progress dialog only when one exists and is showing, then clears the
 * reference so the next show creates a fresh dialog.
 */
package com.pos.mpos.guestmanifest.adapter

import com.pos.mpos.widgets.ProgressBarDialog

import java.util.concurrent.atomic.AtomicReference

internal class GMAdjustHideProgress(private val progressBarDialog: AtomicReference<ProgressBarDialog?>) : () -> Unit {

    override fun invoke() {
        if (progressBarDialog.get() != null)
            if (progressBarDialog.get()?.isProgressDialogShowing()!!) {
                progressBarDialog.get()?.dismissDialog()
                progressBarDialog.set(null)
            }
    }
}
