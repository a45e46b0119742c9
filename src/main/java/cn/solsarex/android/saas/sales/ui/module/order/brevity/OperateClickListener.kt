/*
 * Shows the more-operations popup under the rl_more view and switches the label's arrow to point
 * up while the popup is open. The confirm listener it attaches saves the order for the chosen
 * operation. The dismiss listener turns the arrow back down.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.pop.SalesBrevityOperatePop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout

class OperateClickListener(val activity: SalesBrevityGoodListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val tvLabel = activity.findViewById<TextView>(R.id.tv_more_label)
        // The arrow points up only while the popup is open. OperateDismissListener restores the
        // down arrow.
        tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up8, 0)
        SalesBrevityOperatePop(activity).also {
            it.show(activity.findViewById<RoundRelativeLayout>(R.id.rl_more))
            // Each listener receives this click listener to reach the activity, and the confirm
            // listener also receives the popup so it can close it.
            it.setOnClickListener(OperateConfirmListener(this, it))
            it.setOnDismissListener(OperateDismissListener(this))
        }
    }

}
