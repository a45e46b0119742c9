/*
 * Receives the date confirmed in the picker and writes it into the tv_date field of the same
 * AdjustDetailActivity that DateClickListener opened it for.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

internal class DateConfirmListener : DateSelectUtils2.Listener {

    private val activity: AdjustDetailActivity

    constructor(activity: AdjustDetailActivity) {
        this.activity = activity
    }

    override fun onConfirm(date: String?) {
        val tv_date = activity.findViewById<TextView>(R.id.tv_date)
        tv_date.text = date
    }
}
