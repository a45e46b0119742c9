/*
 * Handles a click by opening a date picker preset to today and writing the picked date string into
 * the activity's tv_date view.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

class DateClickListener(private val activity: AssemblyOrderActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val calendar = Calendar.getInstance()
        DatePickerDialog.newInstance(object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                activity.findViewById<TextView>(R.id.tv_date).text = date
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            .show(activity.supportFragmentManager, "")
    }
}
