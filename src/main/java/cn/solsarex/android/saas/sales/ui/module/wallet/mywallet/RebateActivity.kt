/*
 * Shows a date-filtered, paged list of rebate records under a header with rebate totals. onInit
 * sets the range from the first day of the month to today. onLoad fetches pages of that range, and
 * getHead fetches the header totals once at creation. Tapping the date row opens a picker dialog.
 * There the user edits the start or end date, and confirming a valid range stores it and reloads
 * from the first page. beginDate and endDate are shared by onLoad and the dialog, and
 * mCustomerDateIndex decides which of the two the picker is editing.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.wallet.RebateEntity
import cn.solsarex.android.saas.sales.entity.wallet.RebateHeadEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.widget.wallet.RebateAdapter
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Uses the ListActivity base class for paging, adapter wiring and success handling. The list type
 * is RebateEntity, and RebateAdapter renders it.
 */
class RebateActivity : ListActivity<RebateAdapter, RebateEntity>() {

    lateinit var mStartLine: View
    lateinit var mEndLine: View
    lateinit var mPickView: TimePickerView
    /**
     * Tells the picker which end is being edited: 0 writes picker changes to the start date and 1
     * to the end date.
     */
    private var mCustomerDateIndex = 0
    private var show = true
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    var PATERN_MONTH: String = "yyyy-MM"
    /**
     * The range is sent with every list request. Each value is a formatted date string that
     * DateUtil.str2Calendar and dateStr2Stamp must be able to parse back.
     */
    private var beginDate: String = DateUtils.getToday()
    private var endDate: String = DateUtils.getToday()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initToolbar()
        // The date row only gets its click listener here, so the dialog cannot open before
        // onCreate finishes.
        initEvent()
        getHead()
    }

    override fun onInit(savedInstanceState: Bundle?) {
        beginDate = DateUtils.getMonthFirstDay()
        endDate = DateUtils.getToday()
        val mDateTextView: TextView = findViewById(R.id.tv_date)
        // Shows the range as "start 至 end", for example a month start of 2024-05-01 and a today of
        // 2024-05-20 give "2024-05-01 至 2024-05-20".
        mDateTextView.text = "$beginDate 至 $endDate"
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_rebate
    }

    override fun onLoad(isLoadMore: Boolean) {
        // getPageStart decides the offset: a refresh starts the first page, and a load-more
        // continues after the rows already loaded.
        val start = listData.getPageStart(isLoadMore)

        // Requests 15 rows from the offset for the current beginDate and endDate. bindUntilDestroy
        // ties the subscription to the activity's lifecycle.
        WalletService.getRebateList(start, 15, beginDate, endDate)
            .compose(ResponseTransformer.transform<ListData<RebateEntity>>())
            .compose(bindUntilDestroy<ListData<RebateEntity>>())
            .subscribe(object : HttpObserver<ListData<RebateEntity>>() {
                override fun onSucceed(t: ListData<RebateEntity>?) {
                    // Stamps the response with the offset it was requested at, so the base class
                    // can tell a first page from an appended one. If the response is null, null is
                    // passed through unchanged.
                    t?.setStart(start)
                    onLoadSuccess(t)
                }
            })
    }

    override fun onCreateAdapter(): RebateAdapter {
        return RebateAdapter(list)
    }

    private fun initToolbar() {
        setToolbarTitle("累计优惠")
    }

    private fun initEvent() {
        val mDateView = findViewById<LinearLayout>(R.id.view_date)
        mDateView.setOnClickListener { showDateDialog() }
    }

    /**
     * Fills the three header views from a single request. The yesterday figure gets a "+" prefix
     * and the ratio gets a "%" suffix, so a ratio of 0.2 displays as "0.2%" in whatever form
     * toStringDecimal gives it.
     */
    private fun getHead() {
        WalletService.getRebateHead()
            .compose(ResponseTransformer.transform<RebateHeadEntity>())
            .compose(bindUntilDestroy<RebateHeadEntity>())
            .subscribe(object : HttpObserver<RebateHeadEntity>() {
                override fun onSucceed(t: RebateHeadEntity?) {
                    val mTvMoney: TextView = findViewById(R.id.tv_money)
                    mTvMoney.text = NumberUtils.toStringDecimal(t?.allRebate)

                    val mTvYesterday: TextView = findViewById(R.id.tv_yesterday)
                    mTvYesterday.text = "+" + NumberUtils.toStringDecimal(t?.yesterdayRebate)

                    val mTvRebate: TextView = findViewById(R.id.tv_rate)
                    mTvRebate.text = "${NumberUtils.toStringDecimal(t?.rebateRatio)}%"
                }
            })
    }

    private fun showDateDialog() {
        // Each opening edits the start date first, which matches the start tab being highlighted
        // below.
        mCustomerDateIndex = 0

        // Latest selectable date: today
        val startDate = Calendar.getInstance()
        startDate.time = Date()

        // A new picker is built on every opening, and its select callback does nothing. Dates
        // reach the text views through the change listener below, and they are only committed by
        // the custom confirm button.
        mPickView = TimePickerBuilder(this) { _, _ -> }
            .setLayoutRes(R.layout.dialog_date_select) { v: View ->
                mDateConfirmView = v.findViewById(R.id.tv_date_confirm)
                mDateCancelView = v.findViewById(R.id.tv_date_cancel)
                mTvStart = v.findViewById(R.id.tv_start)
                mTvEnd = v.findViewById(R.id.tv_end)
                mStartLine = v.findViewById(R.id.line_start)
                mEndLine = v.findViewById(R.id.line_end)
                mTvStart.text = beginDate
                mTvEnd.text = endDate
                mTvStart.setTextColor(this.resources.getColor(R.color.color_F40C0C))
                mStartLine.setBackgroundColor(this.resources.getColor(R.color.color_F40C0C))
                mTvEnd.setTextColor(Color.parseColor("#666666"))
                mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                // Clicking the already-active tab does nothing. Switching tabs swaps the highlight
                // and moves the picker to that tab's current text.
                mTvStart.setOnClickListener(View.OnClickListener {
                    if (mCustomerDateIndex != 0) {
                        mCustomerDateIndex = 0
                        mTvStart.setTextColor(this.resources.getColor(R.color.color_F40C0C))
                        mStartLine.setBackgroundColor(this.resources.getColor(R.color.color_F40C0C))
                        mTvEnd.setTextColor(Color.parseColor("#666666"))
                        mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                        mPickView.setDate(DateUtil.str2Calendar(mTvStart.text.toString()))
                    }
                })

                mTvEnd.setOnClickListener(View.OnClickListener {
                    if (mCustomerDateIndex != 1) {
                        mCustomerDateIndex = 1
                        mTvEnd.setTextColor(this.resources.getColor(R.color.color_F40C0C))
                        mEndLine.setBackgroundColor(this.resources.getColor(R.color.color_F40C0C))
                        mTvStart.setTextColor(Color.parseColor("#666666"))
                        mStartLine.setBackgroundColor(Color.parseColor("#666666"))
                        mPickView.setDate(DateUtil.str2Calendar(mTvEnd.text.toString()))
                    }
                })

                mDateConfirmView.setOnClickListener {
                    val startTime = mTvStart.text.toString()
                    val endTime = mTvEnd.text.toString()

                    // The two strings are compared as timestamps. A start later than the end shows
                    // a toast and keeps the dialog open with nothing saved.
                    if (DateUtil.dateStr2Stamp(startTime) > DateUtil.dateStr2Stamp(endTime)) {
                        ToastUtils.show("开始时间不能大于结束时间")
                    } else {
                        mPickView.dismiss()
                        beginDate = startTime
                        endDate = endTime
                        val mDateTextView: TextView = findViewById(R.id.tv_date)
                        mDateTextView.text = "$beginDate 至 $endDate"
                        // Passing false reloads from the first page, so rows from the old range
                        // are replaced.
                        onLoad(false)
                    }
                }

                mDateCancelView.setOnClickListener { mPickView.dismiss() }
            }.setTimeSelectChangeListener { date: Date ->
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val selectTime = sdf.format(date)
                //选中的时间实时显示在对应的view中
                if (mCustomerDateIndex == 0) {
                    mTvStart.text = selectTime
                } else {
                    mTvEnd.text = selectTime
                }
            }
            .setOutSideCancelable(false)
            .setRangDate(null, startDate)
            .build()

        // The picker always opens on the stored start date, because mCustomerDateIndex has been
        // reset to 0.
        mPickView.setDate(DateUtil.str2Calendar(beginDate))
        mPickView.show()
    }

    /**
     * Writes fixed literal figures into the header views and puts the current month from
     * DateUtils.getMonth into tv_time.
     */
    private fun test() {
        val mTvMoney: TextView = findViewById(R.id.tv_money)
        mTvMoney.text = "1000.00"

        val mTvYesterday: TextView = findViewById(R.id.tv_yesterday)
        mTvYesterday.text = "+12.88"

        val mTvRebate: TextView = findViewById(R.id.tv_rate)
        mTvRebate.text = "0.20%"

        val mTvTime: TextView = findViewById(R.id.tv_time)
        mTvTime.text = DateUtils.getMonth()
    }

    private fun setView() {
    }
}
