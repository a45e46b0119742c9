/*
 * Click listener that opens the advance-payment keypad in mode 0 with the activity's total and
 * formatted floor amount, and sends the keypad's confirm to
 * CollectMoneyMergeCashActivityInitView1Confirm.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.view.View
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

class CollectMoneyMergeCashActivityInitView1(val activity: CollectMoneyMergeCashActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val dialog = KeyboardHelperAdvancePayment(activity, 0,
            activity.mTotalAmount, NumberUtils.toStringDecimal(activity.mFloorAmount))
        dialog.setOnClickListener(CollectMoneyMergeCashActivityInitView1Confirm(this))
        dialog.show()
    }
}
