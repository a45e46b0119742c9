/*
 * Click handler for the amount collected this time: it suggests receivable minus advance payment
 * and opens the keypad in mode 7. It outlines the payment row until
 * CollectMoneyMergeCashActivityInitView4Dismiss clears it.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

/** 设置 本次已收 */
class CollectMoneyMergeCashActivityInitView4(val activity: CollectMoneyMergeCashActivity):View.OnClickListener {

    override fun onClick(view: View) {
        // The suggestion ignores the advance-payment balance; for example, receivable 100 and
        // advance 30 give 70.
        val rest = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toDouble(activity.amountReceivable),NumberUtils.toDouble(activity.advancePaymentAmount)))
        // A negative result opens the keypad blank.
        val defaultAmount = if (NumberUtils.toDouble(rest) < 0) "" else rest
        val dialog = KeyboardHelperAdvancePayment(activity, 7,
            0.0,
            if(NumberUtils.toDouble(activity.payAmount) != 0.0) activity.payAmount else defaultAmount
        )
        dialog.setOnClickListener(CollectMoneyMergeCashActivityInitView4Confirm(this))
        dialog.setOnDismissListener(CollectMoneyMergeCashActivityInitView4Dismiss(this))
        dialog.show()
        activity.findViewById<ConstraintLayout>(R.id.clayout_payment).setBackgroundResource(R.drawable.shape_rec_null_str_4_f40c0c_r8)
    }
}
