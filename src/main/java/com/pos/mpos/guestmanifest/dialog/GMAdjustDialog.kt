/*
 * Declares a dialog subclass that adds nothing to the platform Dialog.
 */
package com.pos.mpos.guestmanifest.dialog

import android.app.Dialog
import android.content.Context

class GMAdjustDialog(context: Context) : Dialog(context) {
}
