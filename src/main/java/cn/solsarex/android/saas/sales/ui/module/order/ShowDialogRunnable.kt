/*
 * Prepares the sales order screen so that a given view can sit near the top. It hides the toolbar,
 * pads the app bar, and enlarges the scroll content's bottom padding. It then scrolls to the view.
 * The scroll waits for the next global layout pass, because the new padding and view.top only take
 * effect once layout has run.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import com.google.android.material.appbar.AppBarLayout
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ScrollView
import cn.solsarex.android.common.ui.view.Toolbar
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R

internal class ShowDialogRunnable(
        private val salesOrder: SalesOrderActivity,
        private val view: View
) : Runnable{
    override fun run() {
        salesOrder.toolbar?.visibility = View.GONE
        // Leaves a 24dp gap at the top of the app bar once the toolbar is gone.
        salesOrder.appBarLayout?.setPadding(0, UiUtils.dp2px(24f), 0, 0)
        // Large bottom padding lets the content scroll far enough to bring the view to the top
        salesOrder.findViewById<LinearLayout>(R.id.vg_scroll_content).setPadding(0, 0, 0, UiUtils.dp2px(999f))
        salesOrder.findViewById<LinearLayout>(R.id.vg_scroll_content)
                .viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                salesOrder.findViewById<LinearLayout>(R.id.vg_scroll_content)
                        .viewTreeObserver.removeGlobalOnLayoutListener(this)
                // view.top is measured relative to the view's parent. The target therefore lines
                // up when the view sits directly inside the content layout.
                salesOrder.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, view.top)
            }

        })
    }
}
