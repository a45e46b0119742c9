/*
 * Handles tab selection on the product detail screen's tb_type tabs. It bolds the selected title,
 * resets the previous one to normal, and scrolls scroll_view to the product, sale or content
 * section. The selection is recorded in the activity's initPosition, and isClick is set on the
 * activity.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.graphics.Typeface
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import cn.solsarex.android.saas.sales.R
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * 商品详情内容选中监听器
 */
class TabSelectListener(private val activity: StoreProductDetailActivity) : OnTabSelectListener {
    override fun onTabSelect(tabPosition: Int) {
        // initPosition holds the previously selected tab, so only a different tab's title is reset
        // to normal.
        if (activity.initPosition != tabPosition) {
            val textView = activity.findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(activity.initPosition)
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        activity.isClick = true
        val textView = activity.findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(tabPosition)
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        when (tabPosition) {
            0 -> {
                // Scrolling is posted so it runs after pending layout, once the section's top is
                // measured. Positions other than 0, 1 and 2 only change the typeface.
                activity.findViewById<NestedScrollView>(R.id.scroll_view).post {
                    activity.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, activity.findViewById<LinearLayout>(R.id.ll_product).top)
                }
            }
            1 -> {
                activity.findViewById<NestedScrollView>(R.id.scroll_view).post {
                    activity.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, activity.findViewById<LinearLayout>(R.id.ll_sale).top)
                }
            }
            2 -> {
                activity.findViewById<NestedScrollView>(R.id.scroll_view).post {
                    activity.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, activity.findViewById<LinearLayout>(R.id.ll_content).top)
                }
            }
        }
        activity.initPosition = tabPosition
    }

    override fun onTabReselect(tabPosition: Int) {

    }
}
