package cn.solsarex.android.saas.sales.ui.module.collectmoney

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperCollectMoneyCash

class CollectMoneyMergeCashActivityUpdateAccountConfirm(val p: CollectMoneyMergeCashActivityUpdateAccountClick) : KeyboardHelperCollectMoneyCash.OnClickListener{
    override fun onConfirm(amount: String, serviceAmount: String) {
        // Writes through index i, so the list must still hold this account there when the keypad
        // confirms.
        p.activity.accountList[p.i].price = amount
        p.activity.accountList[p.i].service_amount = if(NumberUtils.toDouble(serviceAmount) < 0 ) "0" else serviceAmount
        p.accountItem.setSaleFeeAmount(p.activity.isOpenSaleFee, p.activity.accountList[p.i])
        p.activity.countSaleFee()
    }

}
