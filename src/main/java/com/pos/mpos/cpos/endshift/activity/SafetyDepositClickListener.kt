/*
 * Opens a cash-input dialog for the safety deposit. Unless the activity is in skipped mode, next
 * shift gets whatever the total leaves after the other and safety amounts, and then the final
 * total is refreshed.
 */
package com.pos.mpos.cpos.endshift.activity

import android.view.View

import com.pos.mpos.cpos.DialogCashInput

internal class SafetyDepositClickListener(
    private val activity: CPosCloseShiftActivity,
    private val total: Double
) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialogCashInput = DialogCashInput(
            activity, object : CashDialogCallBack {
                override fun onUpdate(value: Double) {
                    if (activity.isSkipped) {
                        activity.safetyAmount = value
                    } else {
                        // If other plus safety would exceed total, all three amounts reset and
                        // next shift takes the whole total; otherwise total 100, other 30, value
                        // 50 gives next shift 20.
                        if (activity.otherAmount + value <= total) {
                            activity.safetyAmount = value
                            activity.nextShiftAmount = total - (
                                    activity.otherAmount + value
                                    )
                        } else {
                            activity.safetyAmount = 0.0
                            activity.otherAmount = 0.0
                            activity.nextShiftAmount = total
                        }
                    }
                    activity.updateFinalTotal()
                }

                override fun onCancel() {
                }
            })
        dialogCashInput.show()
    }
}
