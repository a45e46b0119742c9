/*
 * When a date is picked, it writes the date string into the tv_date TextView of the activity held
 * by the click listener.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

internal class DateSetListener(private val clickListener: DatePickerClickListener) : OnDateSetListener() {

    override fun onDateSet(date: String) {
        val tvDate = clickListener.activity.findViewById<TextView>(R.id.tv_date)
        tvDate.text = date
    }
}
