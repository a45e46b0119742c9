/*
 * Restores the down arrow on the more label when the operations popup closes, undoing the up arrow
 * set when it opened.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import android.widget.PopupWindow
import android.widget.TextView

import cn.solsarex.android.saas.sales.R

class OperateDismissListener(private val listener: OperateClickListener) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        // Only the end drawable is set; the other three sides are 0.
        listener.activity.findViewById<TextView>(R.id.tv_more_label)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down8, 0)
    }

}
