/*
 * Keypad confirm handler for an account opened by reference: it writes the amount and service fee
 * onto that Account object, refreshes its row and recomputes the sale fee.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperCollectMoneyCash

class CollectMoneyMergeCashActivityReturnAccountConfirm(val clickListener: CollectMoneyMergeCashActivityReturnAccountClick) : KeyboardHelperCollectMoneyCash.OnClickListener {
    override fun onConfirm(amount: String, serviceAmount: String) {
        clickListener.account.price = amount
        // A negative service amount is stored as "0".
        clickListener.account.service_amount = if (NumberUtils.toDouble(serviceAmount) < 0) "0" else serviceAmount
        clickListener.accountItem.setSaleFeeAmount(clickListener.activity.isOpenSaleFee, clickListener.account)
        clickListener.activity.countSaleFee()
    }
}
