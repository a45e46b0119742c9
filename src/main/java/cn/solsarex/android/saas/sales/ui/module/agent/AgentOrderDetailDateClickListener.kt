/*
 * Opens a date dialog in yyyy-MM-dd format for AgentOrderDetailActivity, starting from the current
 * text of its tv_date. AgentOrderDetailDateConfirmListener writes the picked date back there.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class AgentOrderDetailDateClickListener(val activity: AgentOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        DateSelectUtils2(activity, booleanArrayOf(true, true, true, false, false, false),
                "yyyy-MM-dd").showDateDialog(activity.findViewById<TextView>(R.id.tv_date).text.toString(),
                AgentOrderDetailDateConfirmListener(this))
    }

}
