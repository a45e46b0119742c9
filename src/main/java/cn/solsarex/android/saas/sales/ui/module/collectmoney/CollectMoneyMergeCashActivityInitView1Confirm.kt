/*
 * Keypad confirm handler that makes the entered amount the activity's floor amount, then refreshes
 * the floor display and recomputes the totals.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

class CollectMoneyMergeCashActivityInitView1Confirm(val clickListener: CollectMoneyMergeCashActivityInitView1): KeyboardHelperAdvancePayment.OnClickListener{
    override fun onConfirm(amount: String) {
        // Stored as the raw string the keypad returned; the calls below read this field.
        clickListener.activity.mFloorAmount = amount
        clickListener.activity.setFloorAttr()
        clickListener.activity.countTotalAmount()
        clickListener.activity.countAllAmount()
    }

}
