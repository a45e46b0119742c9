/*
 * Opens a date picker when a view is clicked. The picker starts from the text currently in the
 * activity's tv_date view, and the chosen date is written back into that same view.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

internal class DatePickerClickListener(private val activity: QualityInspectOrderDetailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The activity's framework fragmentManager is used here, not supportFragmentManager.
        val fragmentManager = activity.fragmentManager
        DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                // tv_date is looked up again when the date arrives rather than being captured at
                // click time.
                val textView: TextView = activity.findViewById(R.id.tv_date)
                textView.text = date
            }
        }, activity.findViewById<TextView>(R.id.tv_date).text.toString())
    }
}
