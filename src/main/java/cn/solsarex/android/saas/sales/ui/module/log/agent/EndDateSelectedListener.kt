/*
 * A confirmed end date is written to the end-time label and the activity's endDate. The settlement
 * detail is then fetched again, after endDate is set so the request uses the new value.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class EndDateSelectedListener(private val owner: EndDateClickListener): DateSelectUtils2.Listener {

    override fun onConfirm(date: String?) {
        owner.activity.findViewById<TextView>(R.id.tv_end_time).text = date
        owner.activity.endDate = date
        owner.activity.getAgentSettledDetail()
    }
}
