/*
 * Opens a cash-input dialog for the other amount and rebalances the activity's safety and
 * next-shift amounts against the fixed total, then refreshes the final total.
 */
package com.pos.mpos.cpos.endshift.activity

import android.view.View

import com.pos.mpos.cpos.DialogCashInput

internal class OtherAmountClickListener(
    private val activity: CPosCloseShiftActivity,
    private val total: Double
) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialogCashInput =
            DialogCashInput(
                activity, object : CashDialogCallBack {
                    override fun onUpdate(value: Double) {
                        if (activity.isSkipped) {
                            activity.otherAmount = value
                        } else {
                            // The value fits only if safety plus the new value stays within total;
                            // otherwise all three amounts reset and next shift takes the whole
                            // total.
                            if (activity.safetyAmount + value <= total) {
                                // When safety can cover the change, it gains the old other amount
                                // minus the new one: safety 30, other 10, new value 20 gives
                                // safety 20.
                                if (activity.safetyAmount >=
                                    value
                                ) {
                                    activity.safetyAmount =
                                        activity.safetyAmount + (
                                                activity.otherAmount - value)
                                    activity.otherAmount = value
                                } else {
                                    // Otherwise safety is emptied and next shift ends as total
                                    // minus the new value: total 100, value 40 gives next shift
                                    // 60.
                                    activity.otherAmount = value
                                    val diff = value - activity.safetyAmount
                                    activity.safetyAmount = 0.0
                                    activity.nextShiftAmount =
                                        activity.nextShiftAmount - diff
                                    activity.nextShiftAmount =
                                        total - activity.safetyAmount - value
                                }
                            } else {
                                activity.safetyAmount = 0.0
                                activity.otherAmount = 0.0
                                activity.nextShiftAmount = total
                            }
                        }
                        activity.updateFinalTotal()
                    }

                    override fun onCancel() {}
                })
        dialogCashInput.show()
    }

}
