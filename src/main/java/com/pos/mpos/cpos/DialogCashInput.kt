package com.pos.mpos.cpos

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText

import com.pos.mpos.R
import com.pos.mpos.cpos.endshift.activity.CashDialogCallBack

// Asks for one cash amount (safety deposit, other, next shift deposit) and hands it to the callback
class DialogCashInput(private val context: Context, private val callBack: CashDialogCallBack) {

    fun show() {
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        AlertDialog.Builder(context)
            .setTitle(R.string.cpos_enter_amount)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = input.text.toString().toDoubleOrNull()
                if (value == null) callBack.onCancel() else callBack.onUpdate(value)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callBack.onCancel() }
            .show()
    }
}
