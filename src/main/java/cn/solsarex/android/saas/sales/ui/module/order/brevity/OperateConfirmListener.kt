/*
 * Runs the save that matches the operation picked in the more-operations popup, then closes that
 * popup.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import cn.solsarex.android.saas.sales.ui.view.pop.SalesBrevityOperatePop

class OperateConfirmListener(private val listener: OperateClickListener, private val pop: SalesBrevityOperatePop) : SalesBrevityOperatePop.OnClickListener {

    override fun onClick(type: Int) {
        // Type 0 checks and saves with (false, "10"), and type 1 with (false, "3"). Any other type
        // saves nothing.
        when (type) {
            0 -> {
                if (listener.activity.checkData(false, "10")) {
                    listener.activity.saveOrder(false, "10")
                }
            }
            1 -> {
                if (listener.activity.checkData(false, "3")) {
                    listener.activity.saveOrder(false, "3")
                }
            }
        }

        // The popup closes whatever the type was and whether or not checkData passed.
        pop.dismiss()
    }

}
