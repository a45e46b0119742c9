/*
 * Hides the toolbar, pads the app bar top and the scroll content bottom, then registers
 * ScrollToViewOnLayoutListener, which scrolls to view after the next layout has applied this
 * padding.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.view.View
import android.widget.LinearLayout

import cn.solsarex.android.common.ui.view.Toolbar
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R

/**
 * 1. 添加顶部间距
 * 2. 隐藏 toolbar
 * 3. 滚动列表到 view
 */
class AddDialogShowRunnable(
        val orderActivity: BuyOrderActivity,
        val view: View
) : Runnable {
    override fun run() {
        orderActivity.toolbar?.visibility = View.GONE
        orderActivity.appBarLayout?.setPadding(0, UiUtils.dp2px(24F), 0, 0)
        // The large bottom padding lets the ScrollView bring view up to the top even when it sits
        // near the end of the content, since scrolling stops at the content height.
        orderActivity.findViewById<LinearLayout>(R.id.vg_scroll_content).setPadding(0, 0, 0, UiUtils.dp2px(999F))
        val vvgScrollContent = orderActivity.findViewById<LinearLayout>(R.id.vg_scroll_content)
        vvgScrollContent.viewTreeObserver.addOnGlobalLayoutListener(ScrollToViewOnLayoutListener(this))
    }
}
