/*
 * Handles a tap on one payment account row in SalesBrevityCashierDialog. An account whose amount
 * is zero is first prefilled with the outstanding debt, then a numeric keyboard opens with the
 * current amount, and confirming writes the new amount back. Both paths store the amount, derive
 * service_amount from it and the account fee, and refresh the row. They then recalculate sales
 * fees, only when sale fees are enabled, and after that the dialog totals, in that order.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.view.View
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.ui.view.item.MultipleAccountItem3
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

internal class AccountPriceClickListener(val dialog: SalesBrevityCashierDialog,
                                        val index: Int,
                                        val accountItem: MultipleAccountItem3) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 账户金额为0时先按欠款自动填充，再显示金额输入框
        if (NumberUtils.toDouble(dialog.accountList[index].price) == 0.0) {
            val debt = (dialog.getOrderTotalAmount() - dialog.getReceivedAmount())
            if (NumberUtils.toDouble(debt) > 0) {
                dialog.accountList[index].price = NumberUtils.toStringDecimal(debt)
                // 服务费
                val serviceFee = GoodUtil.getSaleAccountFee(dialog.accountList[index].price, dialog.accountList[index].fee)
                // A negative fee is stored as 0.
                dialog.accountList[index].service_amount = (if (serviceFee < 0) "0" else NumberUtils.toStringDecimal(serviceFee))
                accountItem.setSaleFeeAmount(dialog.isOpenSaleFee, dialog.accountList[index])
                if (dialog.isOpenSaleFee) {
                    dialog.countSalesFee()
                }
                dialog.countAllAmount()
            }
        }

        KeyboardHelperAdvancePayment(dialog.activity,
                3,
                0.0,
                NumberUtils.toStringDecimal(dialog.accountList[index].price)).apply {
            setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                override fun onConfirm(amount: String?) {
                    dialog.accountList[index].price = amount
                    // 服务费
                    val serviceFee = GoodUtil.getSaleAccountFee(amount, dialog.accountList[index].fee)
                    dialog.accountList[index].service_amount = (if (serviceFee < 0) "0" else NumberUtils.toStringDecimal(serviceFee))
                    accountItem.setSaleFeeAmount(dialog.isOpenSaleFee, dialog.accountList[index])
                    if (dialog.isOpenSaleFee) {
                        dialog.countSalesFee()
                    }
                    dialog.countAllAmount()
                }
            })
        }.show()
    }
}
