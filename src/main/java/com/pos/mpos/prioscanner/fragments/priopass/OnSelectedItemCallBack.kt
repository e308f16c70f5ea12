/*
 * Callback that hands on the PrioTicketModel the user chose.
 */
package com.pos.mpos.prioscanner.fragments.priopass

import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketModel

interface OnSelectedItemCallBack {
    fun selectedItem(mPrioTicketModel: PrioTicketModel)
}
