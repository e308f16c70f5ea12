package com.pos.mpos.hostapp.callbacks

/**
 * Told when a host app dialog has been dismissed.
 */
interface OnDialogDismissCallBacks {
    /**
     * Called on every dismissal of the guest details dialog, confirm and cancel alike.
     */
    fun onDismissDialog()
}
