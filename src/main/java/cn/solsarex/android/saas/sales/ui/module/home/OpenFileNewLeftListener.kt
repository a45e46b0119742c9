/*
 * Left button handler for an OpenFileDialog that opens a date picker on the activity's fragment
 * manager. The picker starts from the currently selected date and also receives
 * nextShouldOpenDate. The now Calendar and the selectDate ref are shared with the caller, so a
 * picked date is written back to both and the dialog's open date text is redrawn with
 * fullDateFormat.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.dialog.OpenFileDialog
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.internal.Ref

class OpenFileNewLeftListener(private val dialog: OpenFileDialog,
                              private val homeActivity: HomeActivity,
                              private val now: Calendar,
                              private val format: SimpleDateFormat,
                              private val selectDate: Ref.ObjectRef<String>,
                              private val fullDateFormat: SimpleDateFormat,
                              private val nextShouldOpenDate: String?) : OpenFileDialog.LeftListener {

    override fun onClick() {
        DatePickerDialogUtils.show(homeActivity.fragmentManager,
                object : OnDateSetListener() {

                    override fun onDateSet(date: String) {
                        // The picked string is parsed with format and then shown with
                        // fullDateFormat. If it does not match format, parse throws ParseException
                        // before selectDate changes.
                        now.time = format.parse(date)
                        selectDate.element = date
                        dialog.setOpenDate(fullDateFormat.format(now.time))
                    }
                },
                selectDate.element!!, "", nextShouldOpenDate)
    }
}
