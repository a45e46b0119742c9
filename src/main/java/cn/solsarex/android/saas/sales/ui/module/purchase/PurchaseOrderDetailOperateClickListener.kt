/*
 * Shows the operation popup anchored to ll_bottom, listing the actions the detail activity reports
 * for its current order. The chosen action code goes to PurchaseOrderDetailOperateConfirmListener.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.LinearLayout
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.pop.PurchaseOperatePop

class PurchaseOrderDetailOperateClickListener(val activity: PurchaseOrderDetailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val operatePop = PurchaseOperatePop(activity)
        operatePop.setActions(activity.getActions())
        operatePop.show(activity.findViewById<LinearLayout>(R.id.ll_bottom))
        // The listener is set after show(); selections are handled only by this listener.
        operatePop.setOnClickListener(PurchaseOrderDetailOperateConfirmListener(this))
    }
}
