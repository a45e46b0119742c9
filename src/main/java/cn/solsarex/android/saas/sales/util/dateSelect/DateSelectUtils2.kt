/*
 * Shows a wheel date picker from the pickerview library and reports the chosen value as a string
 * in the instance's format. showDateDialog seeds the wheels and mCurrentDate from the given date
 * or from now. The change listener rewrites mCurrentDate on every wheel move, and the custom
 * layout's confirm button hands that string to the listener. Parsing and output both use format,
 * so it should describe the fields that type makes visible.
 */
package cn.solsarex.android.saas.sales.util.dateSelect

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateSelectUtils2 {
    var context: Context
    /**
     * Holds the last value on the wheels, already formatted. Confirm reports this rather than
     * reading the picker.
     */
    var mCurrentDate: String? = null
    lateinit var mPickView: TimePickerView
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var tv_title: TextView
    /**
     * Switches the wheels on or off in pickerview order: year, month, day, hour, minute, second.
     * The default shows only the date wheels.
     */
    var type = booleanArrayOf(true, true, true, false, false, false)
    var format = "yyyy-MM-dd"


    constructor(context: Context) {
        this.context = context
    }

    constructor(
        context: Context, type: BooleanArray, format: String
    ) {
        this.context = context
        this.type = type
        this.format = format
    }


    fun interface Listener {
        /**
         * @param date 选中的日期
         */
        fun onConfirm(date: String?)
    }

    /**
     * @param selectDate 默认选中日期 不传默认选中今天
     */
    fun showDateDialog(selectDate: String?, listener: Listener?, title: String = "日期") {
        val fmt = SimpleDateFormat(format)
        val mCalendar = Calendar.getInstance()
        // A null or empty date falls back to now, so confirming without moving the wheels returns
        // the current date in format.
        if (selectDate.isNullOrEmpty()) {
            mCalendar.time = Date()
            mCurrentDate = fmt.format(Date())
        } else {
            // selectDate must match format, or SimpleDateFormat.parse throws a ParseException
            // before the picker is built.
            mCalendar.time = fmt.parse(selectDate)
            mCurrentDate = selectDate
        }
        //时间选择器
        mPickView = TimePickerBuilder(context, object : OnTimeSelectListener {
            // Left empty because the custom confirm button below does the reporting instead of the
            // library's own submit.
            override fun onTimeSelect(date: Date?, v: View?) {

            }
        }).setType(type).setLayoutRes(R.layout.dialog_date_select2) {
            tv_title = it.findViewById(R.id.tv_title)
            mDateConfirmView = it.findViewById(R.id.tv_confirm)
            mDateCancelView = it.findViewById(R.id.tv_cancel)
            tv_title.text = title
            // Dismisses first, then passes the string kept by the change listener.
            mDateConfirmView.setOnClickListener {
                mPickView.dismiss()
                listener?.onConfirm(mCurrentDate)
            }
            mDateCancelView.setOnClickListener {
                mPickView.dismiss()
            }

        }
            .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                override fun onTimeSelectChanged(date: Date?) {
                    // Formatting on every change keeps mCurrentDate in step with the wheels, so
                    // confirm never needs the picker's current date.
                    mCurrentDate = fmt.format(date)
                }
            })
            .setOutSideCancelable(false)
            .setDate(mCalendar)
            .setTextColorCenter(ContextCompat.getColor(context, R.color.color_line_title))
            .setTextColorOut(ContextCompat.getColor(context, R.color.color_9CA3AF))
            .build()
        mPickView.show()
    }
}
