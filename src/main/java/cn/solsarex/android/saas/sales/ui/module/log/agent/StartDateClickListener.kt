/*
 * Opens a DateSelectUtils2 picker, with the first three of six field flags on and format
 * yyyy-MM-dd, seeded with the detail screen's start-time text. The confirmed date goes to
 * StartDateSelectedListener.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class StartDateClickListener(val activity: AgentSettledDetailActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        DateSelectUtils2(activity, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd").showDateDialog(activity.findViewById<TextView>(R.id.tv_start_time).text.toString(), StartDateSelectedListener(this))
    }
}
