/*
 * Dismiss listener that clears the outline CollectMoneyMergeCashActivityInitView4 drew on the
 * clayout_payment row, so it shows only while that keypad is open.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.content.DialogInterface
import androidx.constraintlayout.widget.ConstraintLayout
import cn.solsarex.android.saas.sales.R

class CollectMoneyMergeCashActivityInitView4Dismiss(val clickListener: CollectMoneyMergeCashActivityInitView4): DialogInterface.OnDismissListener{
    override fun onDismiss(di: DialogInterface?) {
        clickListener.activity.findViewById<ConstraintLayout>(R.id.clayout_payment).background = null
    }
}
