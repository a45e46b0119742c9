/*
 * Scrolls the settings ScrollView so the ll_pref_tare section's top lines up with the view's top;
 * SettingSaleTabSelectListener posts it when tab 1 is chosen.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.widget.LinearLayout
import android.widget.ScrollView

import cn.solsarex.android.saas.sales.R

class ScrollToTareRunnable (private val listener: SettingSaleTabSelectListener): Runnable {

    override fun run() {
        val scrollView = listener.activity.findViewById<ScrollView>(R.id.scroll_view)
        val linearLayout = listener.activity.findViewById<LinearLayout>(R.id.ll_pref_tare)
        val height = linearLayout.top
        scrollView.scrollTo(0,height)
    }
}
