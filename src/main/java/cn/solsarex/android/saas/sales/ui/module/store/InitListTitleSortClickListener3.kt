/*
 * Sends a click on a list column title to the activity's sort handler, with the title's tag and
 * the "create_time" field; onClick reads only the TextView and activity.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View
import android.widget.TextView

class InitListTitleSortClickListener3(
        private val tv: TextView,
        private val activity: StoreOperatingStatisticsActivity,
        private val paddingEnd: Int,
        private val dp100: Int,
        private val paddingStart: Int,
        private val dp72: Int,
        private val dp140: Int,
        private val dp80: Int,
        private val dp91: Int,
        private val dp120: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The tag must be a non-null Int, or the cast throws before any sort runs.
        activity.onSortChange(tv.tag as Int, "create_time")
    }
}
