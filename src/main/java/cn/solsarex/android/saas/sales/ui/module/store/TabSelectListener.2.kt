package cn.solsarex.android.saas.sales.ui.module.store

import android.graphics.Typeface
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import cn.solsarex.android.saas.sales.R

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

class TabSelectListener(private val activity:StoreSettingActivity) :OnTabSelectListener{
    override fun onTabSelect(position: Int) {
        // initPosition still holds the previously selected tab here, so that tab's title is set
        // back to normal before the new one is made bold.
        if (activity.initPosition!=position){
            activity.findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(activity.initPosition).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        activity.findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(position).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        activity.isClick = true
        when (position) {
            // The scroll is posted so it runs after any pending layout. The section's top is read
            // inside the runnable, not at tap time.
            0 ->
                    this.activity.findViewById<NestedScrollView>(R.id.scroll_view).post { this.activity.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, this.activity.findViewById<LinearLayout>(R.id.ll_info).top) }
            1 -> this.activity.findViewById<NestedScrollView>(R.id.scroll_view).post { this.activity.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, this.activity.findViewById<LinearLayout>(R.id.ll_order).top) }
            2 -> {
                this.activity.findViewById<NestedScrollView>(R.id.scroll_view).post { this.activity.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, this.activity.findViewById<LinearLayout>(R.id.ll_auth).top) }
            }
            3 -> {
                this.activity.findViewById<NestedScrollView>(R.id.scroll_view).post { this.activity.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, this.activity.findViewById<LinearLayout>(R.id.ll_other).top) }
            }
        }
        // This is updated last so the next selection can un-bold this tab.
        activity.initPosition = position
    }

    /**
     * Tapping the current tab again does nothing and does not re-scroll.
     */
    override fun onTabReselect(position: Int) {

    }

}
