/*
 * Handles a tap on the advance-payment entry of SalesBrevityCashierDialog. A zero amount is first
 * prefilled, then a numeric keyboard edits it, given the parsed advance-payment balance and the
 * current amount. Every change is followed by setAdvancePaymentAttr, countSalesFee and
 * countAllAmount in that order.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.view.View
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.ui.module.store.StoreOrderConfirmActivity
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

internal class AdvancePaymentClickListener(val dialog: SalesBrevityCashierDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 预付款为0时先按欠款自动填充，再显示预付款输入框
        if (NumberUtils.toDouble(dialog.advancePaymentAmount) == 0.0) {
            // Store orders measure the debt against getStoreAmount, and all other orders against
            // the order total.
            val debt = if (dialog.activity is StoreOrderConfirmActivity) {
                (dialog.getStoreAmount() - dialog.getReceivedAmount())
            } else {
                (dialog.getOrderTotalAmount() - dialog.getReceivedAmount())
            }

            //  余额小于欠款
            if (debt > NumberUtils.toDouble(dialog.advancePaymentBalance)) {
                dialog.advancePaymentAmount = NumberUtils.toStringDecimal(dialog.advancePaymentBalance)
            } else if (debt > 0) {
                dialog.advancePaymentAmount = NumberUtils.toStringDecimal(debt)
            }
            dialog.setAdvancePaymentAttr()
            dialog.countSalesFee()
            dialog.countAllAmount()
        }

        KeyboardHelperAdvancePayment(dialog.activity, 1,
                NumberUtils.toDouble(dialog.advancePaymentBalance),
                dialog.advancePaymentAmount).apply {
            setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                override fun onConfirm(amount: String?) {
                    dialog.advancePaymentAmount = amount
                    dialog.setAdvancePaymentAttr()
                    dialog.countSalesFee()
                    dialog.countAllAmount()
                }
            })
        }.show()
    }
}
