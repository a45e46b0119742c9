/*
 * Keypad confirm handler for an account opened by index: it writes the amount and service fee onto
 * activity.accountList at that index, refreshes the row view and recomputes the sale fee.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperCollectMoneyCash

class CollectMoneyMergeCashActivityUpdateAccountConfirm(val clickListener: CollectMoneyMergeCashActivityUpdateAccountClick) : KeyboardHelperCollectMoneyCash.OnClickListener{
    override fun onConfirm(amount: String, serviceAmount: String) {
        // Writes through index accountIndex, so the list must still hold this account there when the keypad
        // confirms.
        clickListener.activity.accountList[clickListener.accountIndex].price = amount
        // A negative service amount is clamped to "0".
        clickListener.activity.accountList[clickListener.accountIndex].service_amount = if(NumberUtils.toDouble(serviceAmount) < 0 ) "0" else serviceAmount
        // The row is refreshed from the list element, and countSaleFee runs last, after both
        // fields have been written.
        clickListener.accountItem.setSaleFeeAmount(clickListener.activity.isOpenSaleFee, clickListener.activity.accountList[clickListener.accountIndex])
        clickListener.activity.countSaleFee()
    }

}
