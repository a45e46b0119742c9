/*
 * Receives the cashier dialog's result and copies its payment values back onto the activity.
 * Depending on which button closed the dialog, it may then validate and save the order.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesBrevityCashierDialog

import java.util.ArrayList

class CashierDismissListener(private val listener: CashierClickListener) : SalesBrevityCashierDialog.DismissListener {

    /**
     * All fields are written before the branch below, so checkData and saveOrder see the values
     * just edited in the dialog.
     */
    override fun onDismiss(clickType: Int, mFloorAmount: String?, advancePaymentAmount: String?, isMultipleAccount: Boolean, accountId: String?, accountFee: String?, accountTypeId: String?, accountList: ArrayList<Account>, saleFeeAmount: Double) {
        listener.activity.advancePaymentAmount = advancePaymentAmount
        listener.activity.mFloorAmount = mFloorAmount
        listener.activity.isMultipleAccount = isMultipleAccount
        listener.activity.accountId = accountId
        listener.activity.accountFee = accountFee
        listener.activity.accountTypeId = accountTypeId
        listener.activity.accountList = accountList
        listener.activity.saleFeeAmount = saleFeeAmount

        // clickType 0 checks and saves with (true, "10"), and 1 uses (false, "0"). Any other value
        // only stores the fields and saves nothing.
        when(clickType) {
            0 -> {
                // saveOrder runs only when checkData accepts the same pair of arguments.
                if (listener.activity.checkData(true, "10")) {
                    listener.activity.saveOrder(true, "10")
                }
            }
            1 -> {
                if (listener.activity.checkData(false, "0")) {
                    listener.activity.saveOrder(false, "0")
                }
            }
        }

    }

}
