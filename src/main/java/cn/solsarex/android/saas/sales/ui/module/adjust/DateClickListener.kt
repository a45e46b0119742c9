/*
 * Opens a date picker for the detail screen's tv_date field. A click starts the dialog from the
 * field's current text with the "yyyy-MM-dd" pattern, and DateConfirmListener writes the chosen
 * date back.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

internal class DateClickListener : View.OnClickListener {

    private val activity: AdjustDetailActivity

    constructor(activity: AdjustDetailActivity) {
        this.activity = activity
    }


    override fun onClick(v: View?) {
        // A new picker is built on every click.
        val dateSelectUtils2 = DateSelectUtils2(
            activity, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd"
        )
        val tv_date = activity.findViewById<TextView>(R.id.tv_date)
        dateSelectUtils2.showDateDialog(tv_date.text.toString(), DateConfirmListener(activity))
    }
}
