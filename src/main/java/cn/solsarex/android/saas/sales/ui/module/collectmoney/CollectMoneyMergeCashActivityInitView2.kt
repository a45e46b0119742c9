/*
 * Click handler for the advance-payment row: it works out a suggested amount and opens the keypad
 * in mode 1, passing the advance-payment balance. It outlines the row while the keypad is up, and
 * its Confirm and Dismiss listeners handle the result.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

/** 设置预收款金额 */
class CollectMoneyMergeCashActivityInitView2(val activity: CollectMoneyMergeCashActivity): View.OnClickListener {

    override fun onClick(view: View) {
        val amountReceivable = arrayOf<Number>(NumberUtils.toDouble(activity.amountReceivable), NumberUtils.toDouble(activity.payAmount))
        // Suggestion is the smaller of the amount still owed (receivable minus pay amount) and the
        // balance. For example, receivable 100, paid 30 and balance 50 give min(70, 50) = 50.
        val rest = NumberUtils.toStringDecimal(Math.min(NumberUtils.sub(amountReceivable[0], amountReceivable[1]), NumberUtils.toDouble(activity.advancePaymentBalance)))
        // A negative suggestion, as when the pay amount exceeds the receivable, opens the keypad
        // blank.
        val defaultAmount = if (NumberUtils.toDouble(rest) < 0) "" else rest
        val dialog = KeyboardHelperAdvancePayment(activity, 1,
            NumberUtils.toDouble(activity.advancePaymentBalance),
            if (NumberUtils.toDouble(activity.advancePaymentAmount) != 0.0) activity.advancePaymentAmount else defaultAmount
        )
        dialog.setOnClickListener(CollectMoneyMergeCashActivityInitView2Confirm(this))
        dialog.setOnDismissListener(CollectMoneyMergeCashActivityInitView2Dismiss(this))
        dialog.show()
        // The outline is set after show(); CollectMoneyMergeCashActivityInitView2Dismiss clears
        // it.
        activity.findViewById<ConstraintLayout>(R.id.rl_advance_payment).setBackgroundResource(R.drawable.shape_rec_null_str_4_f40c0c_r8)
    }
}
