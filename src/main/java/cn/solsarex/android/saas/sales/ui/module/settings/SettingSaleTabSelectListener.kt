/*
 * Handles tab taps on the sale settings screen. It bolds the tapped tab title, un-bolds the
 * previous one and scrolls the page to the matching section. The previous tab is tracked in
 * activity.initPosition, which is read first and overwritten last.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.graphics.Typeface
import android.widget.ScrollView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

class SettingSaleTabSelectListener(val activity: SettingSaleActivity): OnTabSelectListener {

    override fun onTabSelect(position: Int) {
        // When the same index is tapped again, the un-bold step is skipped and the title is simply
        // set to bold.
        if (activity.initPosition != position) {
            //为之前取消加粗
            val textView: TextView = activity.findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(activity.initPosition)
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }

        //某个标签被点击，变成粗体
        val textView: TextView = activity.findViewById<CommonTabLayout>(R.id.tb_type).getTitleView(position)
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

        when(position){
            0-> activity.findViewById<ScrollView>(R.id.scroll_view).fullScroll(ScrollView.FOCUS_UP)
            // Tabs 1 and 2 post a runnable that scrolls to a section's top, so the scroll runs
            // later on the UI thread rather than inside this callback.
            1-> activity.findViewById<ScrollView>(R.id.scroll_view).post(ScrollToTareRunnable(this))
            2-> activity.findViewById<ScrollView>(R.id.scroll_view).post(ScrollToPreviewRunnable(this))
            else -> Unit
        }
        // Must come last, because the next call reads this index to un-bold the tab chosen now.
        activity.initPosition = position
    }

    override fun onTabReselect(position: Int) {

    }
}
