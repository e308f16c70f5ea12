package com.pos.mpos.hostapp.callbacks

import com.pos.mpos.utils.NFCUtil

/**
 * Clicks on the host app's shared toolbar, bottom bar, rounded bottom views and fab,
 * and scanned codes, passed by SuperActivity to the fragments and dialogs listening.
 */
interface OnButtonCallBacks {
    fun onPositiveButtonClick()
    fun onNegativeButtonClick()
    fun onActiveButtonClick()
    fun onEditButtonClick()
    /**
     * Fired when a ticket's check box changes in the itinerary, so the bottom view can update.
     */
    fun onCheckBoxChanged()
    fun onShoppingCartClick()
    fun onCustomView1Click()
    fun onCustomView2Click()
    fun onFabClick()
    /**
     * Both arguments may be null.
     */
    fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?)
}
