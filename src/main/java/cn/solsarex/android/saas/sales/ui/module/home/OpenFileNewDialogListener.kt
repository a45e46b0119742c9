/*
 * Left-button listener that lets the user pick a date for an OpenFileDialog. Each pick updates the
 * shared Calendar and the shared selected-date holder. It also writes the date, reformatted with
 * fullDateFormat, into the dialog's openDate.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.dialog.OpenFileDialog
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.internal.Ref

class OpenFileNewDialogListener(
        private val dialog: OpenFileDialog,
        private val activity: HomeNewActivity,
        private val now: Calendar,
        private val format: SimpleDateFormat,
        private val selectDate: Ref.ObjectRef<String>,
        private val fullDateFormat: SimpleDateFormat,
        private val nextShouldOpenDate: String
) : OpenFileDialog.LeftListener {
    override fun onClick() {
        val onDateSetListener = object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                // The picked string must match format, or parse throws. now is changed in place,
                // so the caller that owns it sees the new time.
                now.time = format.parse(date)!!
                selectDate.element = date
                dialog.openDate = fullDateFormat.format(now.time)
            }
        }
        // The picker opens at the last picked date held in selectDate, and nextShouldOpenDate is
        // passed as its last argument.
        DatePickerDialogUtils.show(activity.fragmentManager, onDateSetListener, selectDate.element, "", nextShouldOpenDate)
    }
}
