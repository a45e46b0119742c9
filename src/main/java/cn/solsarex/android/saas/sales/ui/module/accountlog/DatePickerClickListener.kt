/*
 * On click, opens a date picker preset to today's date. It hands itself to a DateSetListener,
 * which later writes the chosen date into the activity's tv_date view.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.view.View

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

internal class DatePickerClickListener internal constructor(val activity: AccountLogAddActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val calendar = Calendar.getInstance()
        DatePickerDialog.newInstance(DateSetListener(this),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show(activity.supportFragmentManager, "")
    }
}
