/*
 * Keypad confirm handler for the amount collected this time: it stores the amount on the activity,
 * shows it formatted in tv_payment_amount and recomputes the sale fee.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

class CollectMoneyMergeCashActivityInitView4Confirm(val clickListener: CollectMoneyMergeCashActivityInitView4): KeyboardHelperAdvancePayment.OnClickListener{
    override fun onConfirm(amount: String) {
        clickListener.activity.payAmount = amount
        clickListener.activity.findViewById<TextView>(R.id.tv_payment_amount).text = NumberUtils.toStringDecimal(clickListener.activity.payAmount).formatMoneyText(false, 0.0f, false)
        // Unlike the advance-payment confirm, this handler recounts the sale fee instead of
        // calling countAllAmount.
        clickListener.activity.countSaleFee()
    }

}
