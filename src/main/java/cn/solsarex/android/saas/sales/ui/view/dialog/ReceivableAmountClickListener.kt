/*
 * Opens a numeric keyboard seeded with the current mFloorAmount and given
 * getOrderTotalAmount(true). On confirm, the new amount is stored and applied through setFloorAttr
 * before the receivable text is recomputed. Only after that are sales fees and totals
 * recalculated, so each step sees the updated value.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

internal class ReceivableAmountClickListener(
        val tvReceivableAmount: TextView,
        val dialog: SalesBrevityCashierDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 显示抹零输入框
        KeyboardHelperAdvancePayment(dialog.activity,
                0,
                dialog.getOrderTotalAmount(true),
                NumberUtils.toStringDecimal(dialog.mFloorAmount)
        ).apply {
            setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                override fun onConfirm(amount: String?) {
                    dialog.mFloorAmount = amount
                    dialog.setFloorAttr()
                    tvReceivableAmount.text = NumberUtils.toStringDecimal(dialog.getOrderTotalAmount(null, true)).formatMoneyText()
                    dialog.countSalesFee()
                    dialog.countAllAmount()
                }
            })
        }.show()
    }
}
