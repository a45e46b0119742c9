/*
 * Bottom-sheet dialog for picking a start and end date, a single year, or a pair of hour:minute
 * times on a scrolling wheel, with optional preset range buttons. The constructor stores the
 * settings and inflates the layout, and each show() call binds the views and builds the wheel
 * through initView and initWheelTime. mCustomerDateIndex chooses whether the start or the end text
 * view is being edited. Wheel scrolls write only into that view, and presets fill both views and
 * then move the wheel to the active one. On confirm, both texts are checked against the mode's
 * rules and then passed to DateSelectUtils.Listener.onConfirm.
 */
package cn.solsarex.android.saas.sales.util.dateSelect

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.WheelTime

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * selectIndex 0 makes the start field active at first and any other value makes the end field
 * active. dateType picks the mode: 1 is day, 2 is month, 3 is year, 4 is hour:minute, and anything
 * else behaves like 1. showTimeRangeType 0 hides the preset buttons, and 1 or 2 picks which preset
 * buttons appear.
 */
class DateRangeSelectDialog constructor(
    context: Activity,
    startDate: String?,
    endDate: String?, listener: DateSelectUtils.Listener?,
    selectIndex: Int = 0, dismissFlag: Boolean = true,
    showTimeRangeType: Int = 0,
    isTimeLimit: Boolean = false,
    dateType: Int = 1,
    showTimeRangeSetting: Boolean = false,
    timeRangeSettingListener: DateSelectUtils.TimeRangeSettingListener? = null,
    title: String? = null
) : AlertDialog(context, R.style.BottomDialog) {
    /**
     * Used for the inflater and for color lookups in both initView and initWheelTime.
     */
    var context: Activity

    /**
     * Holds the wheel styling and the pending Calendar in its date field, which setTime reads to
     * place the wheel.
     */
    private val mPickerOptions = PickerOptions(2)
    /**
     * When false, the dialog stays open after a confirm that passes the checks.
     */
    private var mDismissFlag = true
    private var dateType = 1
    /**
     * mStartDate and mEndDate seed the text views in initView and are overwritten by presets and
     * by setListener; wheel scrolls change only the text views, not these fields.
     */
    private var mStartDate: String? = null
    private var mEndDate: String? = null
    /**
     * 0 means the wheel edits the start field. The click handlers set it to exactly 0 or 1, and
     * every check treats any nonzero value as the end field.
     */
    private var mCustomerDateIndex = 0
    private var mListener: DateSelectUtils.Listener? = null
    private var showTimeRangeType = 0
    /**
     * When true, the year preset appears in type 1, and confirm also runs the DateUtil.DateCompare
     * range check.
     */
    private var isTimeLimit = false

    var showTimeRangeSetting = false

    var timeRangeSettingListener: DateSelectUtils.TimeRangeSettingListener? = null

    var title: String? = null

    private lateinit var mRootView: View
    /**
     * Set just before rgTime.clearCheck() so the check-change listener can swallow the single
     * callback that clearCheck fires.
     */
    private var isClearCheck = false

    init {
        this.context = context
        // Must run before any content is set, so it is called in the constructor and not in
        // show().
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // An empty or null start or end defaults to today, or to the current time in time mode.
        mStartDate = if (TextUtils.isEmpty(startDate)) (if (dateType == 4) SimpleDateFormat("HH:mm").format(Calendar.getInstance().time) else DateUtils.getToday()) else startDate
        // Mirrors the defaulting of the start value on the line above.
        mEndDate = if (TextUtils.isEmpty(endDate)) (if (dateType == 4) SimpleDateFormat("HH:mm").format(Calendar.getInstance().time) else DateUtils.getToday()) else endDate
        mCustomerDateIndex = selectIndex
        mListener = listener
        mDismissFlag = dismissFlag
        this.showTimeRangeType = showTimeRangeType
        this.isTimeLimit = isTimeLimit
        this.dateType = dateType
        this.showTimeRangeSetting = showTimeRangeSetting
        this.timeRangeSettingListener = timeRangeSettingListener
        this.title = title
        // Inflated once here, but its child views are looked up and wired on each show().
        mRootView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_date_range_select, null)
    }

    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var rgTime: RadioGroup
    lateinit var mTvStart: RoundTextView
    lateinit var mTvEnd: RoundTextView
    lateinit var mTimePickerView: LinearLayout
    lateinit var wheelTime: WheelTime

    lateinit var llTimeRangeSetting : RoundLinearLayout

    /**
     * Called from show() after super.show(), so the window exists by the time setContentView runs
     * at the end. initWheelTime runs before the text views are filled, so wheelTime is ready when
     * setDate is first called below.
     */
    private fun initView(rootView: View) {
        mDateConfirmView = rootView.findViewById(R.id.date_confirm)
        mDateCancelView = rootView.findViewById(R.id.date_cancel)
        rgTime = rootView.findViewById(R.id.rg_time)
        val tvTitle = rootView.findViewById<TextView>(R.id.tv_title)
        val rbYesterday = rootView.findViewById<RadioButton>(R.id.rb_yesterday)
        val rbPastWeek = rootView.findViewById<RadioButton>(R.id.rb_past_week)
        val rbPastMonth = rootView.findViewById<RadioButton>(R.id.rb_past_month)
        val rbWeek = rootView.findViewById<RadioButton>(R.id.rb_week)
        val rbMonth = rootView.findViewById<RadioButton>(R.id.rb_month)
        val rbYear = rootView.findViewById<RadioButton>(R.id.rb_year)
        val llRange = rootView.findViewById<LinearLayout>(R.id.ll_range)
        mTvStart = rootView.findViewById(R.id.tv_start)
        mTvEnd = rootView.findViewById(R.id.tv_end)
        mTimePickerView = rootView.findViewById(R.id.timepicker)


        llTimeRangeSetting = rootView.findViewById(R.id.ll_time_range_setting)
        // The settings row only forwards clicks to timeRangeSettingListener and does not change
        // any dates here.
        llTimeRangeSetting.setVisibility(if (showTimeRangeSetting)  View.VISIBLE else View.GONE)
        llTimeRangeSetting.setOnClickListener {
            timeRangeSettingListener?.onClick()
        }

        // Must come before any setDate call, because setDate reaches wheelTime through setTime.
        initWheelTime(mTimePickerView)
        if (showTimeRangeType != 0) {
            rgTime.visibility = View.VISIBLE
            // rb_today is not toggled here, so its visibility stays as the layout defines it.
            when (showTimeRangeType) {
                1 -> {
                    rbYesterday.visibility = View.GONE
                    rbPastWeek.visibility = View.GONE
                    rbPastMonth.visibility = View.GONE

                    rbWeek.visibility = View.VISIBLE
                    rbMonth.visibility = View.VISIBLE
                    // For example, with showTimeRangeType 1 and isTimeLimit false, only the week
                    // and month presets show.
                    rbYear.visibility = if (isTimeLimit) View.VISIBLE else View.GONE
                }
                2 -> {
                    rbYesterday.visibility = View.VISIBLE
                    rbPastWeek.visibility = View.VISIBLE
                    rbPastMonth.visibility = View.VISIBLE

                    rbWeek.visibility = View.GONE
                    rbMonth.visibility = View.GONE
                    rbYear.visibility = View.GONE
                }
            }
            rgTime.setOnCheckedChangeListener { group, checkedId ->
                if (isClearCheck) {
                    // Reset here so that the next real selection is handled normally.
                    isClearCheck = false
                    return@setOnCheckedChangeListener
                }
                // Each preset writes both text views and both fields, then moves the wheel to
                // whichever field is active. A checkedId of -1, which comes from clearCheck,
                // matches no branch.
                when (checkedId) {
                    R.id.rb_year -> {
                        mTvStart.text =
                            TimeUtil.getFirstDayOfYear()
                        mTvEnd.text = DateUtils.getToday()
                        mStartDate = mTvStart.text.toString()
                        mEndDate = mTvEnd.text.toString()

                        // Presets parse with DateUtil.str2Calendar and no pattern, unlike the
                        // click handlers, which use str3Calendar with patten.
                        setDate(DateUtil.str2Calendar(if (mCustomerDateIndex === 0) mStartDate else mEndDate))
                    }
                    R.id.rb_month -> {
                        mTvStart.text = DateUtils.getMonthFirstDay()
                        mTvEnd.text = DateUtils.getToday()
                        mStartDate = mTvStart.text.toString()
                        mEndDate = mTvEnd.text.toString()
                        setDate(DateUtil.str2Calendar(if (mCustomerDateIndex === 0) mStartDate else mEndDate))
                    }
                    R.id.rb_past_month -> {
                        mTvStart.text = TimeUtil.getPastDate(29)
                        mTvEnd.text = TimeUtil.getDate()
                        mStartDate = mTvStart.text.toString()
                        mEndDate = mTvEnd.text.toString()
                        setDate(DateUtil.str2Calendar(if (mCustomerDateIndex === 0) mStartDate else mEndDate))
                    }
                    R.id.rb_week -> {
                        mTvStart.text = DateUtils.getWeekFirstDay()
                        mTvEnd.text = DateUtils.getToday()
                        mStartDate = mTvStart.text.toString()
                        mEndDate = mTvEnd.text.toString()
                        setDate(DateUtil.str2Calendar(if (mCustomerDateIndex === 0) mStartDate else mEndDate))
                    }
                    R.id.rb_past_week -> {
                        mTvStart.text =
                            TimeUtil.getPastDate(6)
                        mTvEnd.text = TimeUtil.getDate()
                        mStartDate = mTvStart.text.toString()
                        mEndDate = mTvEnd.text.toString()

                        setDate(DateUtil.str2Calendar(if (mCustomerDateIndex === 0) mStartDate else mEndDate))
                    }
                    R.id.rb_today -> {
                        mTvStart.text = TimeUtil.getDate()
                        mTvEnd.text = TimeUtil.getDate()
                        mStartDate = mTvStart.text.toString()
                        mEndDate = mTvEnd.text.toString()
                        setDate(DateUtil.str2Calendar(if (mCustomerDateIndex === 0) mStartDate else mEndDate))
                    }
                    R.id.rb_yesterday -> {
                        mTvStart.text =
                            DateUtils.getYesterday()
                        mTvEnd.text = DateUtils.getYesterday()
                        mStartDate = mTvStart.text.toString()
                        mEndDate = mTvEnd.text.toString()
                        setDate(DateUtil.str2Calendar(if (mCustomerDateIndex === 0) mStartDate else mEndDate))
                    }
                }
            }
        } else {
            rgTime.visibility = View.GONE
        }
        // patten must match the wheel's output format in initWheelTime, because the text views it
        // produces are parsed back with it on field switch and on confirm.
        var patten: String
        when (dateType) {
            1 -> {
                patten = "yyyy-MM-dd"
                llRange.visibility = View.VISIBLE
            }
            2 -> {
                patten = "yyyy-MM"
                llRange.visibility = View.VISIBLE
            }
            3 -> {
                patten = "yyyy"
                // Year mode hides the start/end row, so only the start value is edited and confirm
                // sends it as both start and end.
                llRange.visibility = View.GONE
            }
            4->{
                tvTitle.text = "开/关档时间"
                patten = "HH:mm"
                llRange.visibility = View.VISIBLE
            }
            else -> {
                llRange.visibility = View.VISIBLE
                patten = "yyyy-MM-dd"
            }
        }
        // A caller-supplied title overrides the default title, including the one set for time mode
        // above.
        if (!TextUtils.isEmpty(title)) tvTitle.text = title
        // Highlights the active field in red with bold text and greys out the other, then places
        // the wheel on the active field's date.
        if (mCustomerDateIndex == 0) {
            setDate(DateUtil.str3Calendar(mStartDate, patten))
            mTvStart.setTextColor(context.resources.getColor(R.color.color_F40C0C))
            mTvEnd.setTextColor(context.resources.getColor(R.color.color_111928))
            mTvStart.setRvBackgroundColor(
                Color.WHITE,
                context.resources.getColor(R.color.color_F40C0C)
            )
            mTvEnd.setRvBackgroundColor(
                context.resources.getColor(
                    R.color.color_F3F4F6
                ), context.resources.getColor(R.color.color_F3F4F6)
            )
            mTvStart.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            mTvEnd.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        } else {
            setDate(DateUtil.str3Calendar(mEndDate, patten))
            mTvEnd.setTextColor(context.resources.getColor(R.color.color_F40C0C))
            mTvStart.setTextColor(context.resources.getColor(R.color.color_111928))

            mTvEnd.setRvBackgroundColor(
                Color.WHITE,
                context.resources.getColor(R.color.color_F40C0C)
            )
            mTvStart.setRvBackgroundColor(
                context.resources.getColor(
                    R.color.color_F3F4F6
                ), context.resources.getColor(R.color.color_F3F4F6)
            )
            mTvStart.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            mTvEnd.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
        // These assignments come after the setDate calls above, but the setDate calls parse
        // mStartDate and mEndDate directly, so the order does not change where the wheel lands.
        mTvStart.text = mStartDate
        mTvEnd.text = mEndDate
        // Switching to the start field re-reads its current text rather than mStartDate, so the
        // wheel resumes from any edit made by scrolling. Clicking the field that is already active
        // does nothing.
        mTvStart.setOnClickListener {
            if (mCustomerDateIndex !== 0) {
                mCustomerDateIndex = 0
                mTvStart.setTextColor(context.resources.getColor(R.color.color_F40C0C))
                mTvEnd.setTextColor(context.resources.getColor(R.color.color_111928))
                mTvStart.setRvBackgroundColor(
                    Color.WHITE,
                    context.resources.getColor(R.color.color_F40C0C)
                )
                mTvEnd.setRvBackgroundColor(
                    context.resources.getColor(
                        R.color.color_F3F4F6
                    ), context.resources.getColor(R.color.color_F3F4F6)
                )
                mTvStart.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                mTvEnd.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                setDate(
                    DateUtil.str3Calendar(
                        mTvStart.text.toString(),
                        patten
                    )
                )
            }
        }
        // Same as the start handler with the roles swapped. The wheel is set from the end field's
        // text.
        mTvEnd.setOnClickListener {
            if (mCustomerDateIndex !== 1) {
                mCustomerDateIndex = 1
                mTvEnd.setTextColor(context.resources.getColor(R.color.color_F40C0C))
                mTvStart.setTextColor(context.resources.getColor(R.color.color_111928))
                mTvEnd.setRvBackgroundColor(
                    Color.WHITE,
                    context.resources.getColor(R.color.color_F40C0C)
                )
                mTvStart.setRvBackgroundColor(
                    context.resources.getColor(
                        R.color.color_F3F4F6
                    ), context.resources.getColor(R.color.color_F3F4F6)
                )
                mTvStart.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                mTvEnd.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                setDate(DateUtil.str3Calendar(mTvEnd.text.toString(), patten))
            }
        }

        // Reads the text views, not mStartDate or mEndDate, so the values sent out include any
        // wheel edits. On any failed check, a toast is shown and the dialog stays open.
        mDateConfirmView.setOnClickListener {
            val startDateStr = mTvStart.text.toString()
            // In year mode the end is a copy of the start, so the later checks are skipped for it.
            val endDateStr = if (dateType == 3) mTvStart.text.toString() else mTvEnd.text.toString()
            // Time mode rejects only equal times, so an end earlier than the start passes. For
            // example, 22:00 to 06:00 is accepted. The toast text depends on whether a title was
            // given.
            if (dateType == 4) {
                if (DateUtil.dateStr3Stamp(startDateStr, patten) == DateUtil.dateStr3Stamp(
                        endDateStr,
                        patten
                    )
                ) {
                   if(title.isNullOrEmpty())  ToastUtils.show("开档时间和关档时间不能相同")
                   else ToastUtils.show("起始时间和结束时间不能相同")
                    return@setOnClickListener
                }
            } else if (dateType != 3) {
                if (DateUtil.dateStr3Stamp(startDateStr, patten) > DateUtil.dateStr3Stamp(
                        endDateStr,
                        patten
                    )
                ) {
                    ToastUtils.show("开始时间不能大于结束时间")
                    return@setOnClickListener
                }
                // Runs only after the order check, and blocks the confirm when
                // DateUtil.DateCompare returns true for the two strings with 12.
                if (isTimeLimit && DateUtil.DateCompare(startDateStr, endDateStr,
                        12)) {
                    ToastUtils.show("最大筛选范围为一年")
                    return@setOnClickListener
                }
            }
            if (mListener != null) {
                mListener!!.onConfirm(startDateStr, endDateStr)
            }
            // The listener is called before dismissal, so it runs even when mDismissFlag keeps the
            // dialog open.
            if (mDismissFlag) {
                dismiss()
            }
        }

        mDateCancelView.setOnClickListener {
            dismiss()
        }
        // Setting the content view again on each show() replaces the previous content with the
        // same rootView.
        setContentView(rootView)
    }

    /**
     * Builds the wheel inside the timepicker layout from dateType and hooks its scroll callback to
     * the active text view. Here the only source of the wheel's position is setTime.
     */
    private fun initWheelTime(timepickerView: LinearLayout) {
        //颜色
        mPickerOptions.textColorCenter = Color.parseColor("#F40C0C")
        mPickerOptions.textColorOut = Color.parseColor("#111928")


        mPickerOptions.textSizeContent = 18
        mPickerOptions.lineSpacingMultiplier = 2f
        mPickerOptions.dividerColor = context.resources
            .getColor(R.color.color_line_divider)
        // With both bounds null, setRangDate below leaves mPickerOptions.date null, so the first
        // setTime places the wheel at the current time.
        mPickerOptions.startDate = null
        mPickerOptions.endDate = null
        mPickerOptions.itemsVisibleCount = 7
        mPickerOptions.isAlphaGradient = true

        val dateFormat: SimpleDateFormat
        // The six flags select the year, month, day, hour, minute and second wheels. For example,
        // type 2 shows only year and month, and dateFormat produces "yyyy-MM" text for that mode.
        val wheelFlags = when (dateType) {
            2 -> {
                dateFormat = SimpleDateFormat("yyyy-MM")
                booleanArrayOf(true, true, false, false, false, false)
            }
            3 -> {
                dateFormat = SimpleDateFormat("yyyy")
                booleanArrayOf(true, false, false, false, false, false)
            }
            4 -> {
                dateFormat = SimpleDateFormat("HH:mm")
                booleanArrayOf(false, false, false, true, true, false)
            }
            else -> {
                dateFormat = SimpleDateFormat("yyyy-MM-dd")
                booleanArrayOf(true, true, true, false, false, false)
            }
        }
        wheelTime = WheelTime(
            timepickerView, wheelFlags,
            mPickerOptions.textGravity, mPickerOptions.textSizeContent
        )
        // Any scroll first unchecks the preset, so a checked button never stays shown next to a
        // manually changed date.
        wheelTime.setSelectChangeCallback {
            if (showTimeRangeType != 0) {
                // clearCheck() only notifies the listener when something is checked
                if (rgTime.checkedRadioButtonId != -1) {
                    isClearCheck = true
                    rgTime.clearCheck()
                }
            }
            // wheelTime.time is parsed with WheelTime's own format and then reformatted into this
            // mode's pattern, so type 4 yields "HH:mm" in the text view.
            val date = WheelTime.dateFormat.parse(wheelTime.time)
            val time = dateFormat.format(date)
            // Only the text view of the active field changes, and mStartDate and mEndDate are left
            // as they were.
            if (mCustomerDateIndex === 0) {
                mTvStart.text = time
            } else {
                mTvEnd.text = time
            }
        }
        // setRange runs only when both years are nonzero and in order, so year bounds stay off
        // unless they are configured in mPickerOptions.
        if (mPickerOptions.startYear != 0 && mPickerOptions.endYear != 0 && mPickerOptions.startYear <= mPickerOptions.endYear) {
            setRange()
        }
        //设置默认时间
        setRangDate()
        // Places the wheel once it is created. initView then moves it again through setDate to the
        // real start or end.
        setTime()

        // These calls copy the styling from mPickerOptions into the wheel and must follow the
        // WheelTime construction above.
        wheelTime.setLabels(
            mPickerOptions.label_year, mPickerOptions.label_month,
            mPickerOptions.label_day, mPickerOptions.label_hours,
            mPickerOptions.label_minutes, mPickerOptions.label_seconds
        )
        wheelTime.setTextXOffset(
            mPickerOptions.x_offset_year, mPickerOptions.x_offset_month,
            mPickerOptions.x_offset_day, mPickerOptions.x_offset_hours,
            mPickerOptions.x_offset_minutes, mPickerOptions.x_offset_seconds
        )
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
     * Stores the Calendar in mPickerOptions and then redraws the wheel. wheelTime must already
     * exist when this is called.
     */
    private fun setDate(date: Calendar) {
        mPickerOptions.date = date
        setTime()
    }

    private fun setRange() {
        wheelTime.setStartYear(mPickerOptions.startYear)
        wheelTime.setEndYear(mPickerOptions.endYear)
    }

    /**
     * Copies the date bounds into the wheel and resets the pending date to the end bound, which is
     * null here.
     */
    private fun setRangDate() {
        wheelTime.setRangDate(mPickerOptions.startDate, mPickerOptions.endDate)
        mPickerOptions.date = mPickerOptions.endDate
    }

    /**
     * Uses the pending Calendar, or the current time when none is set. The month is taken
     * zero-based from Calendar and passed unchanged to setPicker, which positions every wheel,
     * including hidden ones.
     */
    private fun setTime() {
        var year: Int
        var month: Int
        var day: Int
        var hours: Int
        var minute: Int
        var second: Int
        val calendar = Calendar.getInstance()
        if (mPickerOptions.date == null) {
            calendar.timeInMillis = System.currentTimeMillis()
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DAY_OF_MONTH]
            hours = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
            second = calendar[Calendar.SECOND]
        } else {
            year = mPickerOptions.date[Calendar.YEAR]
            month = mPickerOptions.date[Calendar.MONTH]
            day = mPickerOptions.date[Calendar.DAY_OF_MONTH]
            hours = mPickerOptions.date[Calendar.HOUR_OF_DAY]
            minute = mPickerOptions.date[Calendar.MINUTE]
            second = mPickerOptions.date[Calendar.SECOND]
        }
        wheelTime.setPicker(year, month, day, hours, minute, second)
    }

    /**
     * Replaces both dates and the listener. Empty values default to DateUtils.getToday() in every
     * mode. The text views change only when initView next runs on show().
     */
    fun setListener(
        startDate: String?, endDate: String?,
        listener: DateSelectUtils.Listener?
    ) {
        mStartDate = if (TextUtils.isEmpty(startDate)) DateUtils.getToday() else startDate
        mEndDate = if (TextUtils.isEmpty(endDate)) DateUtils.getToday() else endDate
        // The wheel moves to whichever field is active at the moment of the call.
        setDate(DateUtil.str2Calendar(if (mCustomerDateIndex === 0) mStartDate else mEndDate))
        mListener = listener
    }

    /**
     * The views are rebuilt on each show, so each call restores the text views from mStartDate and
     * mEndDate and discards earlier wheel edits.
     */
    override fun show() {
        super.show()
        initView(mRootView)
        // Pins the dialog to the bottom at full width with a transparent background, so the
        // layout's own rounded views form the visible sheet.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(0))
        // Clearing FLAG_ALT_FOCUSABLE_IM changes how this window's focusability is treated for the
        // soft keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }
}
