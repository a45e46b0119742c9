/*
 * Writes the confirmed date into tv_date of the detail activity held by the click listener, so the
 * next opening starts from it.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class AgentOrderDetailDateConfirmListener(private val clickListener: AgentOrderDetailDateClickListener) : DateSelectUtils2.Listener {
    override fun onConfirm(confirmDate: String?) {
        clickListener.activity.findViewById<TextView>(R.id.tv_date).text = confirmDate
    }

}
