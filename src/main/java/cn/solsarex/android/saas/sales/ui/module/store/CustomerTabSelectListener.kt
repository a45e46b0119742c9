/*
 * Reacts to a tab selection by making the chosen tab's title bold, setting the previous title back
 * to normal, and posting a scroll to the matching card. The activity's initPosition holds the last
 * selected tab. It is read before the typeface changes and overwritten at the end, so each call
 * sees the previous selection. isClick is set before any scroll is posted.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.graphics.Typeface

import androidx.core.widget.NestedScrollView

import cn.solsarex.android.saas.sales.R

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

class CustomerTabSelectListener(private val activity: StoreCustomerDetailActivity):OnTabSelectListener {
    override fun onTabReselect(position: Int) {}

    override fun onTabSelect(position: Int) {
        // When the same tab as initPosition is chosen again, only the bold step below runs.
        if (activity.initPosition != position) {
            val tl_type_old_tv = (activity.findViewById(R.id.tb_type) as CommonTabLayout).getTitleView(activity.initPosition)
            tl_type_old_tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        val tl_type_tv = (activity.findViewById(R.id.tb_type) as CommonTabLayout).getTitleView(position)
        tl_type_tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        activity.isClick = true
        // Each scroll is posted to the scroll view's queue, so it runs later rather than inside
        // this callback. Any position other than 0, 1 or 2 posts nothing, but initPosition is
        // still updated.
        when (position) {
            0 -> {
                (activity.findViewById(R.id.scroll_view) as NestedScrollView).post(ScrollToStatisticsRunnable(activity))
            }
            1 -> {
                (activity.findViewById(R.id.scroll_view) as NestedScrollView).post(ScrollToTrendRunnable(activity))
            }
            2 -> {
                (activity.findViewById(R.id.scroll_view) as NestedScrollView).post(ScrollToChartsRunnable(activity))
            }
            else -> {
            }
        }
        activity.initPosition = position
    }
}
