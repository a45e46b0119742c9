/*
 * Click handler for SplitAddNewActivity that opens a yyyy-MM-dd date dialog, starting from the
 * text currently shown in tv_date.
 */
package cn.solsarex.android.saas.sales.ui.module.split.split_new

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

internal class SplitAddNewDateClickListener(private val activity: SplitAddNewActivity): View.OnClickListener {
    override fun onClick(v: View) {
        DateSelectUtils2(activity, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd").showDateDialog(activity.findViewById<TextView>(R.id.tv_date).text.toString(), object : DateSelectUtils2.Listener {
            override fun onConfirm(date: String?) {
                // The confirmed string replaces tv_date's text directly, so a null date leaves the
                // field empty.
                activity.findViewById<TextView>(R.id.tv_date).text = date
            }
        })
    }
}
