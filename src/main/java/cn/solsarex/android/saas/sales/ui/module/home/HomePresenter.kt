/*
 * Shows a date picker for choosing the business date when opening the day's books. It starts one
 * day after the date stored under the sp_tdate preference key and writes the chosen date back to
 * that key. The dialog is built first and then shown, and only after show() are its title, cancel
 * behaviour and buttons adjusted, because the buttons do not exist before then.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Build
import android.view.View

import cn.solsarex.android.common.mvp.BasePresenter
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HomePresenter(homeActivity: HomeActivity) : BasePresenter<HomeActivity>(homeActivity) {

    //选择营业日期并开档，日期默认为上次开档日期的后一天
    @Throws(ParseException::class)
    private fun showOpenFileDialog() {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // With no stored date the picker starts at today. Otherwise the stored yyyy-MM-dd text is
        // parsed and moved forward one day, so a month-end value rolls over to the first of the
        // next month.
        var date: String? = SpUtils.getString("sp_tdate")
        val calendar = Calendar.getInstance()
        if (StringUtils.isNotBlank(date)) {
            calendar.time = format.parse(date!!)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        val dialog = DatePickerDialog(activity,
                AlertDialog.THEME_HOLO_LIGHT,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    val c = Calendar.getInstance()
                    c.set(Calendar.YEAR, year)
                    c.set(Calendar.MONTH, month)
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    c.set(Calendar.HOUR, 0)
                    c.set(Calendar.MINUTE, 0)
                    c.set(Calendar.SECOND, 0)
                    c.set(Calendar.MILLISECOND, 0)
                    date = format.format(c.time)
                    SpUtils.put("sp_tdate", date)
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))

        if (Build.VERSION.SDK_INT >= 21) {
            val datePicker = dialog.datePicker
            datePicker.firstDayOfWeek = Calendar.MONDAY
        }
        dialog.show()
        // Re-initialising the picker replaces its date-change listener with one that puts the
        // fixed title back whenever the date changes.
        dialog.datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                { _, _, _, _ -> dialog.setTitle("选择营业时间") })
        dialog.setTitle("选择营业时间")
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Cancel, back and outside touches are all disabled, so hiding this button leaves the
        // relabelled positive button as the only way to close the dialog, and that button saves
        // the date.
        val pBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        pBtn.visibility = View.GONE
        val nBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        nBtn.text = "开档"
    }


}
