/*
 * Click handler for an account row given by object reference. It first fills a zero-priced account
 * with the remainder and its service fee, then opens the cash keypad on that account, with
 * CollectMoneyMergeCashActivityReturnAccountConfirm as the confirm handler.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.view.View
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.ui.view.item.MultipleAccountItem3
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperCollectMoneyCash

class CollectMoneyMergeCashActivityReturnAccountClick(val activity: CollectMoneyMergeCashActivity, val account: Account, val accountItem: MultipleAccountItem3): View.OnClickListener {

    override fun onClick(view: View) {
        // An empty account is prefilled with the amount still left to collect
        if (NumberUtils.toDouble(account.price) == 0.0) {
            var sum = 0.0
            for (item in activity.accountList) {
                sum += NumberUtils.toDouble(item.price)
            }
            // Remainder is receivable minus advance payment minus the sum of every account's
            // price, for example 100 − 20 − 50 = 30. The clicked account adds 0 to that sum.
            val rest = NumberUtils.sub(NumberUtils.toStringDecimal(activity.amountReceivable),
                NumberUtils.toString(activity.advancePaymentAmount), sum)
            // Any nonzero remainder is applied, including a negative one; the update handler
            // applies only positive remainders.
            if (rest != 0.0) {
                account.price = NumberUtils.toStringDecimal(rest)
                val fee = GoodUtil.getSaleAccountFee(account.price, account.fee)
                // A negative computed fee is stored as "0".
                account.service_amount = if (fee < 0) "0" else NumberUtils.toStringDecimal(fee)
                accountItem.setSaleFeeAmount(activity.isOpenSaleFee, account)
                activity.countSaleFee()
            }
        }
        val dialog = KeyboardHelperCollectMoneyCash(activity, account, CollectMoneyMergeCashActivityReturnAccountConfirm(this))
        dialog.show()
    }


}
