/*
 * Scrolls the detail screen vertically to the charts card's top; posted when tab 2 is selected.
 * The card position is read when the runnable runs, not when it is posted.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import androidx.core.widget.NestedScrollView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout

class ScrollToChartsRunnable(private val activity: StoreCustomerDetailActivity):Runnable {
    override fun run() {
        val scroll_view : NestedScrollView = activity.findViewById(R.id.scroll_view) as NestedScrollView
        val ll_the_charts_card : RoundLinearLayout = activity.findViewById(R.id.ll_the_charts) as RoundLinearLayout
        scroll_view.scrollTo(0,ll_the_charts_card.top)
    }
}
