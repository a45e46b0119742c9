/*
 * Click handler for an account row given by its index in activity.accountList. It first fills an
 * empty account with the remainder and its fee, then opens the cash keypad on the element at that
 * index, with CollectMoneyMergeCashActivityUpdateAccountConfirm as the confirm handler.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.view.View
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.ui.view.item.MultipleAccountItem3
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperCollectMoneyCash

class CollectMoneyMergeCashActivityUpdateAccountClick(val activity: CollectMoneyMergeCashActivity, val accountIndex: Int, val accountItem: MultipleAccountItem3) : View.OnClickListener {

    override fun onClick(view: View) {
        // An empty account is prefilled with the positive amount still left to collect
        if (NumberUtils.toDouble(activity.accountList[accountIndex].price) == 0.0) {
            // The remainder, held in collected, is receivable minus getReceivedAmount() minus
            // advance payment, for example 100 − 40 − 20 = 40.
            val collected = NumberUtils.sub(NumberUtils.toDouble(activity.amountReceivable), activity.getReceivedAmount(), NumberUtils.toDouble(activity.advancePaymentAmount))
            // A zero or negative remainder leaves the account at zero.
            if (NumberUtils.toDouble(collected) > 0) {
                activity.accountList[accountIndex].price = NumberUtils.toStringDecimal(collected)
                val fee = GoodUtil.getSaleAccountFee(activity.accountList[accountIndex].price, activity.accountList[accountIndex].fee)
                // A negative computed fee is stored as "0".
                activity.accountList[accountIndex].service_amount = if (fee < 0) "0" else NumberUtils.toStringDecimal(fee)
                accountItem.setSaleFeeAmount(activity.isOpenSaleFee, activity.accountList[accountIndex])
                activity.countSaleFee()
            }
        }
        // The account is read from the list again, so the keypad gets whatever element is now at
        // accountIndex.
        val dialog = KeyboardHelperCollectMoneyCash(activity, activity.accountList[accountIndex], CollectMoneyMergeCashActivityUpdateAccountConfirm(this))
        dialog.show()
    }

}
