/*
 * Scrolls the detail screen vertically to the trend card's top; posted when tab 1 is selected. The
 * card position is read when the runnable runs, not when it is posted.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import androidx.core.widget.NestedScrollView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout

class ScrollToTrendRunnable(private val activity: StoreCustomerDetailActivity):Runnable {
    override fun run() {
        val scroll_view : NestedScrollView = activity.findViewById(R.id.scroll_view) as NestedScrollView
        val ll_trend_card : RoundLinearLayout = activity.findViewById(R.id.ll_trend) as RoundLinearLayout
        scroll_view.scrollTo(0,ll_trend_card.top)
    }
}
