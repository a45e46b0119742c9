/*
 * A confirmed start date is written to the start-time label and the activity's startDate. The
 * settlement detail is then fetched again, after startDate is set so the request uses the new
 * value.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class StartDateSelectedListener(private val owner: StartDateClickListener): DateSelectUtils2.Listener {

    override fun onConfirm(date: String?) {
        owner.activity.findViewById<TextView>(R.id.tv_start_time).text = date
        owner.activity.startDate = date
        owner.activity.getAgentSettledDetail()
    }
}
