/*
 * Click handler that opens a date picker seeded with the text of the tv_date view in
 * AgentOrderDetailNewActivity, and writes the picked date back into that same view.
 */
package cn.solsarex.android.saas.sales.ui.module.agent_new

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class DateClickListener(private val activity: AgentOrderDetailNewActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val fragmentManager = activity.getFragmentManager()
        val listener = object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                val view = activity.findViewById<View>(R.id.tv_date) as TextView
                view.text = date
            }
        }
        val view = activity.findViewById<View>(R.id.tv_date) as TextView
        // The view's current text is passed as the picker's starting value.
        DatePickerDialogUtils.show(fragmentManager, listener, view.text.toString())
    }
}
