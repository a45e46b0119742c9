/*
 * Click handler for SplitDetailNewActivity that opens a yyyy-MM-dd date dialog, starting from the
 * text currently in tv_date.
 */
package cn.solsarex.android.saas.sales.ui.module.split.split_new

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

internal class SplitDetailNewDateClickListener(private val activity: SplitDetailNewActivity): View.OnClickListener {
    override fun onClick(v: View) {
        DateSelectUtils2(activity, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd").showDateDialog(activity.findViewById<TextView>(R.id.tv_date).text.toString(), object : DateSelectUtils2.Listener {
            override fun onConfirm(date: String?) {
                // The picked date is written back as text, so tv_date is both the dialog's input
                // and its output.
                activity.findViewById<TextView>(R.id.tv_date).text = date
            }
        })
    }
}
