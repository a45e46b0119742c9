/*
 * Dismiss listener that clears the outline CollectMoneyMergeCashActivityInitView2 drew on the
 * rl_advance_payment row, so the highlight lasts only while that keypad is open.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.content.DialogInterface
import androidx.constraintlayout.widget.ConstraintLayout
import cn.solsarex.android.saas.sales.R

class CollectMoneyMergeCashActivityInitView2Dismiss(val clickListener: CollectMoneyMergeCashActivityInitView2): DialogInterface.OnDismissListener{
    override fun onDismiss(di: DialogInterface) {
        clickListener.activity.findViewById<ConstraintLayout>(R.id.rl_advance_payment).background = null
    }
}
