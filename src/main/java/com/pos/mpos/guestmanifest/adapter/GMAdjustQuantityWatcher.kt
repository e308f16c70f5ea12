/*
 * Feeds the quantity field's text into the capacity preview after every edit, so the totals track
 * typing; the other two callbacks do nothing.
 */
package com.pos.mpos.guestmanifest.adapter

import android.text.Editable
import android.text.TextWatcher

class GMAdjustQuantityWatcher internal constructor(private val setAdjustment: GMAdjustCapacityPreview) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        setAdjustment(s.toString())
    }
}
