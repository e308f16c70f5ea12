/*
 * Creates a new progress dialog, stores it in the reference shared with the hide callback, and
 * shows it with the please-wait message. Each call replaces any dialog already held in that
 * reference.
 */
package com.pos.mpos.guestmanifest.adapter

import com.pos.mpos.R
import com.pos.mpos.widgets.ProgressBarDialog

import java.util.concurrent.atomic.AtomicReference

internal class GMAdjustShowProgress(
    private val holder: GMTimeSlotListAdapter.ViewHolder,
    private val progressBarDialog: AtomicReference<ProgressBarDialog?>
) : () -> Unit {

    override fun invoke() {
        progressBarDialog.set(ProgressBarDialog(holder.adapter.context))
        progressBarDialog.get()?.showLoadingDialogFull(
            null,
            holder.adapter.context.getString(R.string.progress_dialog_please_wait)
        )
    }
}
