package cn.solsarex.android.saas.sales.ui.listener

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

/**
 * Date picker listener that receives the picked date as "yyyy-MM-dd".
 */
abstract class OnDateSetListener : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        onDateSet(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth))
    }

    abstract fun onDateSet(date: String)
}
