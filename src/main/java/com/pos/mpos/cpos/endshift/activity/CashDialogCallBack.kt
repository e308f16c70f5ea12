package com.pos.mpos.cpos.endshift.activity

// Answer of the cash amount dialog
interface CashDialogCallBack {
    fun onUpdate(value: Double)
    fun onCancel()
}
