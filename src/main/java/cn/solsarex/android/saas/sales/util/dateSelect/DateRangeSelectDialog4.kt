/*
 * Shows a bottom-anchored date wheel and reports the chosen day to its Listener as a yyyy-MM-dd
 * string. The constructor stores the start date, falling back to today, and inflates the layout.
 * show() then builds the WheelTime, positions it and wires the buttons. mCurrentDate is the shared
 * state: it seeds the wheel, is rewritten on every wheel change, and is what confirm sends.
 */
package cn.solsarex.android.saas.sales.util.dateSelect

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DateUtil

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.WheelTime
import com.blankj.utilcode.util.SizeUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateRangeSelectDialog4 : Dialog {
    private var mRootView: View
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var mTimePickerView: LinearLayout
    lateinit var wheelTime: WheelTime

    private var mListener: Listener?

    var context: Activity


    /**
     * TYPE_PICKER_TIME options hold both the style settings and the date that setTime() reads, so
     * the order in which date is written matters.
     */
    private val mPickerOptions: PickerOptions = PickerOptions(PickerOptions.TYPE_PICKER_TIME)

    /**
     * Starts true and is not changed in this class, so confirm dismisses the dialog after
     * notifying.
     */
    private var mDismissFlag: Boolean = true


    var mCurrentDate: String?

    constructor(context: Activity, mCurrentDate: String?, listener: Listener?) : super(context, R.style.BottomDialog) {
        this.context = context
        // Null or empty input falls back to DateUtils.getToday(), so mCurrentDate is set after
        // construction.
        this.mCurrentDate = if (mCurrentDate.isNullOrEmpty()) {
            DateUtils.getToday()
        } else {
            mCurrentDate
        }
        mListener = listener
        mRootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_date_select2, null)
    }


    private fun initView(rootView: View) {
        mDateConfirmView = rootView.findViewById(R.id.sure)
        mDateCancelView = rootView.findViewById(R.id.cancel)
        mTimePickerView = rootView.findViewById(R.id.timepicker)
        initWheelTime(mTimePickerView)

        // Must run after initWheelTime, because setRangDate() there overwrites date with endDate;
        // this call puts the caller's date back and repositions the wheels.
        val date = DateUtil.str2Calendar(mCurrentDate)
        setDate(date)

        mDateConfirmView.setOnClickListener {
            mListener?.onConfirm(mCurrentDate)
            if (mDismissFlag) {
                dismiss()
            }
        }
        mDateCancelView.setOnClickListener { dismiss() }
        // Fixes the content height at 300dp, converted to pixels.
        setContentView(rootView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SizeUtils.dp2px(300F)))
    }


    private fun initWheelTime(timePickerView: LinearLayout) {
        mPickerOptions.textColorCenter = Color.parseColor("#f40c0c")
        mPickerOptions.textColorOut = Color.parseColor("#111928")
        mPickerOptions.textSizeContent = 18
        mPickerOptions.lineSpacingMultiplier = 2f
        mPickerOptions.dividerColor = context.resources.getColor(R.color.color_line_divider)
        // With both bounds null the wheel gets no date range, and setRangDate() later copies this
        // null into date.
        mPickerOptions.startDate = null
        mPickerOptions.endDate = null
        mPickerOptions.itemsVisibleCount = 7
        mPickerOptions.isAlphaGradient = true

        wheelTime = WheelTime(timePickerView, mPickerOptions.type, mPickerOptions.textGravity, mPickerOptions.textSizeContent)
        wheelTime.setSelectChangeCallback {
            // Reads the full wheel time and keeps only the day part, so hour, minute and second
            // never reach mCurrentDate.
            val date: Date = WheelTime.dateFormat.parse(wheelTime.getTime())
            mCurrentDate = SimpleDateFormat("yyyy-MM-dd").format(date)
        }
        // Year bounds are applied only when both are non-zero and start is not after end;
        // otherwise setRange() is skipped.
        if (mPickerOptions.startYear != 0 && mPickerOptions.endYear != 0 && mPickerOptions.startYear <= mPickerOptions.endYear) setRange()
        setRangDate()
        setTime()
        wheelTime.setLabels(mPickerOptions.label_year, mPickerOptions.label_month, mPickerOptions.label_day, mPickerOptions.label_hours, mPickerOptions.label_minutes, mPickerOptions.label_seconds)
        wheelTime.setTextXOffset(mPickerOptions.x_offset_year, mPickerOptions.x_offset_month, mPickerOptions.x_offset_day, mPickerOptions.x_offset_hours, mPickerOptions.x_offset_minutes, mPickerOptions.x_offset_seconds)
        wheelTime.setItemsVisible(mPickerOptions.itemsVisibleCount)
        wheelTime.setAlphaGradient(mPickerOptions.isAlphaGradient)
        wheelTime.setCyclic(mPickerOptions.cyclic)
        wheelTime.setDividerColor(mPickerOptions.dividerColor)
        wheelTime.setDividerType(mPickerOptions.dividerType)
        wheelTime.setLineSpacingMultiplier(mPickerOptions.lineSpacingMultiplier)
        wheelTime.setTextColorOut(mPickerOptions.textColorOut)
        wheelTime.setTextColorCenter(mPickerOptions.textColorCenter)
        wheelTime.isCenterLabel(mPickerOptions.isCenterLabel)
    }

    /**
     * Stores the calendar in the options and redraws the wheels from it through setTime().
     */
    private fun setDate(date: Calendar) {
        mPickerOptions.date = date
        setTime()
    }

    private fun setRange() {
        wheelTime.setStartYear(mPickerOptions.startYear)
        wheelTime.setEndYear(mPickerOptions.endYear)
    }

    private fun setRangDate() {
        wheelTime.setRangDate(mPickerOptions.startDate, mPickerOptions.endDate)
        // Leaves date null here because endDate is null, so the setTime() that follows starts from
        // the current clock.
        mPickerOptions.date = mPickerOptions.endDate
    }

    private fun setTime() {
        var year: Int
        var month: Int
        var day: Int
        var hours: Int
        var minute: Int
        var seconds: Int
        // With no date, each field comes from the current clock; otherwise it comes from the
        // stored calendar. Calendar.MONTH is zero-based, e.g. March reads as 2, and it is passed
        // to setPicker unchanged.
        if (mPickerOptions.date == null) {
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DAY_OF_MONTH]
            hours = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
            seconds = calendar[Calendar.SECOND]
        } else {
            year = mPickerOptions.date[Calendar.YEAR]
            month = mPickerOptions.date[Calendar.MONTH]
            day = mPickerOptions.date[Calendar.DAY_OF_MONTH]
            hours = mPickerOptions.date[Calendar.HOUR_OF_DAY]
            minute = mPickerOptions.date[Calendar.MINUTE]
            seconds = mPickerOptions.date[Calendar.SECOND]
        }
        wheelTime.setPicker(year, month, day, hours, minute, seconds)
    }


    override fun show() {
        // The view is bound after super.show(); the window is then pinned to the bottom at full
        // width with a transparent background.
        super.show()
        initView(mRootView)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    interface Listener {
        fun onConfirm(date: String?)
    }
}
