/*
 * Opens a cash-input dialog when the next-shift deposit view is clicked. On confirm, it writes the
 * entered value into the activity's shift amounts, then refreshes the final total and the
 * next-shift text field.
 */
package com.pos.mpos.cpos.endshift.activity

import android.view.View
import android.widget.TextView

import com.pos.mpos.R
import com.pos.mpos.cpos.DialogCashInput

internal class NextShiftDepositClickListener(
    private val activity: CPosCloseShiftActivity,
    private val total: Double
) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialogCashInput = DialogCashInput(
            activity, object : CashDialogCallBack {
                override fun onUpdate(value: Double) {
                    if (activity.isSkipped) {
                        activity.nextShiftAmount = value
                    } else {
                        // Outside skipped mode, the value is kept only if it is below total and
                        // leaves room for the other amount. Safety takes the rest: total 100,
                        // other 20, value 50 gives safety 30.
                        if (value < total && activity.otherAmount + value <= total) {
                            activity.safetyAmount = total - (
                                    activity.otherAmount + value)
                            activity.nextShiftAmount = value
                        }
                    }
                    activity.updateFinalTotal()
                    val tv = activity.findViewById<TextView>(R.id.edQ3NextShiftDeposit)
                    tv!!.text = value.toString()
                }

                override fun onCancel() {}
            })
        dialogCashInput.show()
    }
}
