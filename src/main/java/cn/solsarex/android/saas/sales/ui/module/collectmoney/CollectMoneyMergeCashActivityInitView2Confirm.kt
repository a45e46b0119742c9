/*
 * Keypad confirm handler for the advance payment: it stores the entered amount on the activity,
 * shows it formatted in tv_advance_payment_amount and recomputes the overall total.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

class CollectMoneyMergeCashActivityInitView2Confirm(val clickListener: CollectMoneyMergeCashActivityInitView2): KeyboardHelperAdvancePayment.OnClickListener{
    override fun onConfirm(amount: String) {
        clickListener.activity.advancePaymentAmount = amount
        clickListener.activity.findViewById<TextView>(R.id.tv_advance_payment_amount).text = NumberUtils.toStringDecimal(clickListener.activity.advancePaymentAmount).formatMoneyText(false, 0.0f, false)
        // Only countAllAmount is rerun here; the floor and sale-fee recounts are not.
        clickListener.activity.countAllAmount()
    }

}
