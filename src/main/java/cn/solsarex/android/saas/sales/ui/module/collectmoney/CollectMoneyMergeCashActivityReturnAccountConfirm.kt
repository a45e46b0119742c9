package cn.solsarex.android.saas.sales.ui.module.collectmoney

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperCollectMoneyCash

class CollectMoneyMergeCashActivityReturnAccountConfirm(val p: CollectMoneyMergeCashActivityReturnAccountClick) : KeyboardHelperCollectMoneyCash.OnClickListener {
    override fun onConfirm(amount: String, serviceAmount: String) {
        // A negative service amount from the keypad is stored as "0" before the item and fee
        // refresh.
        p.account.price = amount
        p.account.service_amount = if (NumberUtils.toDouble(serviceAmount) < 0) "0" else serviceAmount
        p.accountItem.setSaleFeeAmount(p.activity.isOpenSaleFee, p.account)
        p.activity.countSaleFee()
    }
}
