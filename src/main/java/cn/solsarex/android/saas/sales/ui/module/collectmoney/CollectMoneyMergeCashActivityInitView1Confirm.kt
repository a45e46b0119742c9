package cn.solsarex.android.saas.sales.ui.module.collectmoney

import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

class CollectMoneyMergeCashActivityInitView1Confirm(val p: CollectMoneyMergeCashActivityInitView1): KeyboardHelperAdvancePayment.OnClickListener{
    override fun onConfirm(amount: String) {
        // The new floor amount is stored first so the refresh and both recalculations below use
        // it.
        p.activity.mFloorAmount = amount
        p.activity.setFloorAttr()
        p.activity.countTotalAmount()
        p.activity.countAllAmount()
    }

}
