/*
 * Runs a store data-center screen with two sections that are filtered separately: a statistics
 * block of headline metrics with comparison deltas, and a trend block that shows per-day rows as a
 * table and as a two-line chart. Each section keeps its own time-type code and start/end dates in
 * fragment fields. Radio buttons or the custom date dialog rewrite those fields, then the matching
 * fetch method requests data and writes the result into the views. A trend response fills both
 * adapters from one list, and the chart is rebuilt from the table adapter's data, so the chart
 * mirrors the rows on screen. onInit must run first because it wires every listener and issues the
 * first two requests.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.StoreDataCenterOverviewStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterOverviewTrendResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterOverviewTrendResultEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.LineDataCenterManageCustomMarkerView
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonDescriptionDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CommonFilterSelectPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.DataCenterOperateTrendTimeAdapter
import cn.solsarex.android.saas.sales.util.DescriptionDataUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Casts its host activity to StoreDataCenterActivity to read the selectIndex, start_date and
 * end_date intent extras, so it can only be attached to that activity.
 */
class StoreDataCenterOverviewFragment : ProgressFragment() {


    /**
     * Every findViewById lookup in this class resolves ids inside this layout.
     */
    override fun onCreateContentResId(): Int {
        return R.layout.fragment_store_data_center_overview
    }

    /**
     * Left empty; the initial requests are issued at the end of onInit instead.
     */
    override fun onLoad() {
    }


    /**
     * Filled in onInit in the order today, 7 days, 30 days, custom; clearBusinessOtherRadioButton
     * uses these lists to keep only one button checked per section.
     */
    private var statisticsRadioList = ArrayList<RadioButton>()
    private var trendRadioList = ArrayList<RadioButton>()

    /**
     * Besides feeding the table, its data list is the only source setOperateTrendLineChartData
     * reads, so the chart can be redrawn without a new request.
     */
    private val trendAdapter: TrendAdapter by lazy {
        TrendAdapter(ArrayList())
    }
    /**
     * Holds one date string per trend row, kept parallel to trendAdapter's rows by
     * getDataCenterOverviewTrend.
     */
    private val operateTrendTimeAdapter: DataCenterOperateTrendTimeAdapter by lazy {
        DataCenterOperateTrendTimeAdapter(ArrayList())
    }

    /**
     * Selected trend chart type, read by setOperateTrendLineChartData ("0" purchase amount and
     * order count, "1" visitors and buyers, "2" refund amount and refund count) and by
     * initCharView and setTrendLineChartData to decide whether the right Y axis is used.
     */
    private var operateTrendTypeId = "0"

    /**
     * Wires both sections in order: statistics radios and tiles, then trend radios, the chart, the
     * two lists and the type picker, and finally fires one statistics and one trend request with
     * the ranges set up here.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<TextView>(R.id.tv_statistics_title).setOnClickListener {
            var dialog = CommonDescriptionDialog.newInstance(5)
            dialog.show(requireActivity().supportFragmentManager,"dialog")
        }
        statisticsRadioList.add(requireView().findViewById<RadioButton>(R.id.rb_today_statistics))
        statisticsRadioList.add(requireView().findViewById<RadioButton>(R.id.rb_7_day_statistics))
        statisticsRadioList.add(requireView().findViewById<RadioButton>(R.id.rb_30_day_statistics))
        statisticsRadioList.add(requireView().findViewById<RadioButton>(R.id.rb_custom_statistics))
        // 带入了开始日期时，统计区默认选中自定义日期
        if ((activity as StoreDataCenterActivity).intent.getIntExtra("selectIndex", 0) == 0) {
            val start = (activity as StoreDataCenterActivity).intent.getStringExtra("start_date")
            if (start.isNullOrEmpty()) {
                // No date passed in: the field defaults (type "1", today to today) stay, and the
                // date line shows only the start date.
                setOverviewTimeAttr(Type_statistics, false)
            } else {
                time_type_statistics = "4"
                start_date_statistics = (activity as StoreDataCenterActivity).intent.getStringExtra("start_date")
                end_date_statistics = (activity as StoreDataCenterActivity).intent.getStringExtra("end_date")
                clearBusinessOtherRadioButton(statisticsRadioList, requireView().findViewById<RadioButton>(R.id.rb_custom_statistics))
                requireView().findViewById<RadioButton>(R.id.rb_custom_statistics).setChecked(true)
                setOverviewTimeAttr(Type_statistics, true)
                // With type "4" refreshLabel finds no comparison caption and hides every
                // comparison label and value.
                refreshLabel()
                requireView().findViewById<TextView>(R.id.tv_statistics_time).setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_down4,0)
                requireView().findViewById<TextView>(R.id.tv_statistics_time).setEnabled(true)
            }
        } else {
            setOverviewTimeAttr(Type_statistics, false)
        }
        for (rb in statisticsRadioList) {
            // Unchecking the other buttons makes their own listeners fire with isChecked false.
            // The guard below ignores those calls, so only the newly checked button changes state.
            rb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    clearBusinessOtherRadioButton(statisticsRadioList, buttonView as RadioButton)
                    when (buttonView.getId()) {
                        R.id.rb_today_statistics -> {
                            time_type_statistics = "1"
                            start_date_statistics = TimeUtil.getDate()
                            end_date_statistics = TimeUtil.getDate()
                        }
                        R.id.rb_7_day_statistics -> {
                            time_type_statistics = "2"
                            // getPastDate(6) through today counts today as well, so on the 10th of
                            // a month the range runs from the 4th to the 10th, seven days.
                            start_date_statistics = TimeUtil.getPastDate(6)
                            end_date_statistics = TimeUtil.getDate()
                        }
                        R.id.rb_30_day_statistics -> {
                            time_type_statistics = "3"
                            // 29 days back plus today gives a 30-day window.
                            start_date_statistics = TimeUtil.getPastDate(29)
                            end_date_statistics = TimeUtil.getDate()
                        }
                        R.id.rb_custom_statistics -> {
                            time_type_statistics = "4"
                            // Custom only opens the dialog. The request waits for its onConfirm,
                            // which stores the chosen dates and fetches.
                            showCustomDateDialog(Type_statistics)
                        }
                    }

                    // Custom turns the date line into a tappable dropdown that reopens the dialog.
                    // The preset ranges disable it and fetch at once with the dates just set.
                    if (buttonView.id == R.id.rb_custom_statistics){
                        requireView().findViewById<TextView>(R.id.tv_statistics_time).setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_down4,0)
                        requireView().findViewById<TextView>(R.id.tv_statistics_time).setEnabled(true)
                    }else{
                        requireView().findViewById<TextView>(R.id.tv_statistics_time).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                        requireView().findViewById<TextView>(R.id.tv_statistics_time).setEnabled(false)
                        getDataCenterOverviewStatistics()
                    }
                    // Runs after the time type is updated so the comparison captions match the new
                    // range.
                    refreshLabel()

                    // Today shows a single date; every other choice shows start to end.
                    setOverviewTimeAttr(Type_statistics, buttonView.id != R.id.rb_today_statistics)
                }
            }
        }

        // Responds only while the view is enabled, which happens only when custom is the selected
        // range.
        requireView().findViewById<TextView>(R.id.tv_statistics_time).setOnClickListener {
            showCustomDateDialog(Type_statistics)

        }
        // Each tile opens the matching list screen with the current statistics range, so the list
        // follows whatever range the section shows.
        requireView().findViewById<RoundRelativeLayout>(R.id.rl_statistics_purchase).setOnClickListener {
            StoreOrderManageActivity.star(requireContext(), startDate = start_date_statistics, endDate = end_date_statistics)
        }

        requireView().findViewById<RoundRelativeLayout>(R.id.rl_statistics_visitor).setOnClickListener {
            StoreVisitorListActivity.star(requireContext(), start_date_statistics!!, end_date_statistics!!)
        }

        requireView().findViewById<RoundRelativeLayout>(R.id.rl_statistics_deal_people).setOnClickListener {
            StoreOrderManageActivity.star(requireContext(), startDate = start_date_statistics, endDate = end_date_statistics)
        }
        requireView().findViewById<RoundRelativeLayout>(R.id.rl_statistics_return_amount).setOnClickListener {
            StoreReturnManageActivity.star(requireContext(), startDate = start_date_statistics, endDate = end_date_statistics)
        }
        requireView().findViewById<RoundRelativeLayout>(R.id.rl_statistics_diff_amount).setOnClickListener {
            StoreDiffManageActivity.star(requireContext(), startDate = start_date_statistics, endDate = end_date_statistics)
        }

        trendRadioList.add(requireView().findViewById<RadioButton>(R.id.rb_7_day_trend))
        trendRadioList.add(requireView().findViewById<RadioButton>(R.id.rb_30_day_trend))
        trendRadioList.add(requireView().findViewById<RadioButton>(R.id.rb_90_day_trend))
        trendRadioList.add(requireView().findViewById<RadioButton>(R.id.rb_custom_trend))

        // The trend date line always shows a range, starting from the field defaults of the last 7
        // days.
        setOverviewTimeAttr(StoreCustomerDetailActivity.Type_trend, true)
        for (rb in trendRadioList) {
            rb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    clearBusinessOtherRadioButton(trendRadioList, buttonView as RadioButton)
                    when (buttonView.getId()) {
                        R.id.rb_7_day_trend -> {
                            time_type_trend = "1"
                            // Offsets 6, 29 and 89 give windows of 7, 30 and 90 days that include
                            // today.
                            start_date_trend = TimeUtil.getPastDate(6)
                            end_date_trend = TimeUtil.getDate()
                        }
                        R.id.rb_30_day_trend -> {
                            time_type_trend = "2"
                            start_date_trend = TimeUtil.getPastDate(29)
                            end_date_trend = TimeUtil.getDate()
                        }
                        R.id.rb_90_day_trend -> {
                            time_type_trend = "3"
                            start_date_trend = TimeUtil.getPastDate(89)
                            end_date_trend = TimeUtil.getDate()
                        }
                        R.id.rb_custom_trend -> {
                            time_type_trend = "4"
                            // Custom again defers the request to the dialog's confirm callback.
                            showCustomDateDialog(StoreCustomerDetailActivity.Type_trend)
                        }
                    }
                    // Same rule as the statistics section: only custom keeps the date line
                    // clickable, and the preset ranges fetch immediately.
                    if (buttonView.getId() == R.id.rb_custom_trend) {
                        requireView().findViewById<TextView>(R.id.tv_trend_time).setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_down4,0)
                        requireView().findViewById<TextView>(R.id.tv_trend_time).setEnabled(true)
                    }else{
                        requireView().findViewById<TextView>(R.id.tv_trend_time).setCompoundDrawablesWithIntrinsicBounds(0,0, 0,0)
                        requireView().findViewById<TextView>(R.id.tv_trend_time).setEnabled(false)
                        getDataCenterOverviewTrend()
                    }
                    setOverviewTimeAttr(StoreCustomerDetailActivity.Type_trend, true)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_trend_time).setOnClickListener {
            showCustomDateDialog(StoreCustomerDetailActivity.Type_trend)
        }


        // Axes are configured once before any data arrives; the type picker runs this again
        // because the right axis depends on operateTrendTypeId.
        initCharView(requireView().findViewById<LineChart>(R.id.line_chart_trend))
        // Tapping the chart switches marker drawing on and redraws, so highlighted points show the
        // marker view set in setTrendLineChartData.
        requireView().findViewById<LineChart>(R.id.line_chart_trend).setOnClickListener {
            requireView().findViewById<LineChart>(R.id.line_chart_trend).setDrawMarkers(true)
            requireView().findViewById<LineChart>(R.id.line_chart_trend).invalidate()
        }

        // The time column and the data table are separate lists, filled side by side from the same
        // response.
        requireView().findViewById<RecyclerView>(R.id.rcy_operate_trend_time).setLayoutManager(LinearLayoutManager(context))

        requireView().findViewById<RecyclerView>(R.id.rcy_operate_trend_time).setAdapter(operateTrendTimeAdapter)

        requireView().findViewById<RecyclerView>(R.id.rcy_operate_trend).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.rcy_operate_trend).setAdapter(trendAdapter)


        // The first drag of the horizontal scroller hides the slide-for-more hint. Returning false
        // leaves the event to the scroll view, so scrolling still works.
        requireView().findViewById<HorizontalScrollView>(R.id.hsv_more).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                requireView().findViewById<RoundTextView>(R.id.tv_slide_left_more).visibility = View.GONE
            }
            false
        }


        requireView().findViewById<TextView>(R.id.tv_operate_trend_type).setOnClickListener {

            showOperateTrendTypeSelectPop()
        }
        // Both sections load on open, using the ranges chosen above or the field defaults.
        getDataCenterOverviewStatistics()
        getDataCenterOverviewTrend()

    }


    /**
     * Sends the statistics time type and dates, then on success writes each metric's value and,
     * for most of them, a signed comparison delta. A null result changes nothing, so the previous
     * figures stay on screen.
     */
    fun getDataCenterOverviewStatistics() {
        StoreService
            .getDataCenterOverviewStatistics(time_type_statistics, start_date_statistics, end_date_statistics)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDataCenterOverviewStatisticsResult>() {

                override fun onSucceed(t: StoreDataCenterOverviewStatisticsResult?) {
                    if (t != null) {
                        //采购金额
                        requireView().findViewById<TextView>(R.id.tv_statistics_deal_amount).text = NumberUtils.toStringDecimal(t.purchase_amount)
                        // setCompareTextAttr picks the sign prefix and colour from the delta's
                        // value.
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_deal_compare), t.purchase_amount_compare)
                        //采购笔数
                        requireView().findViewById<TextView>(R.id.tv_statistics_deal_count).text = NumberUtils.toStringDecimal(t.purchase_count)
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_deal_count_compare), t.purchase_count_compare)
                        //平均订单金额
                        requireView().findViewById<TextView>(R.id.tv_statistics_order_amount).text = NumberUtils.toStringDecimal(t.average_order_value)
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_order_compare), t.average_order_value_compare)
                        //访问人数
                        requireView().findViewById<TextView>(R.id.tv_statistics_visitor_count).text = NumberUtils.toStringDecimal(t.visit_count)
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_visitor_compare), t.visit_count_compare)
                        //成交人数
                        requireView().findViewById<TextView>(R.id.tv_statistics_deal_people_count).text = NumberUtils.toStringDecimal(t.purchase_custom_count)
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_deal_people_compare), t.purchase_custom_count_compare)
                        // Cart count gets a value only; it has no comparison view.
                        requireView().findViewById<TextView>(R.id.tv_statistics_buyer_count).text = NumberUtils.toStringDecimal(t.cart_count)
                        requireView().findViewById<TextView>(R.id.tv_statistics_view_count).text = NumberUtils.toStringDecimal(t.view_count)
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_view_compare), t.view_count_compare)
                        //退款金额
                        requireView().findViewById<TextView>(R.id.tv_statistics_return_amount).text = NumberUtils.toStringDecimal(t.refund_amount)
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_return_amount_compare), t.refund_amount_compare)
                        //退款笔数
                        requireView().findViewById<TextView>(R.id.tv_statistics_deal_return_count).text = NumberUtils.toStringDecimal(t.refund_count)
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_return_count_compare), t.refund_count_compare)
                        //差异金额
                        requireView().findViewById<TextView>(R.id.tv_statistics_diff_amount).text = NumberUtils.toStringDecimal(t.diff_amount)
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_diff_amount_compare), t.diff_amount_compare)
                        //差异笔数
                        requireView().findViewById<TextView>(R.id.tv_statistics_diff_count).text = NumberUtils.toStringDecimal(t.diff_count)
                        setCompareTextAttr(requireView().findViewById<TextView>(R.id.tv_statistics_diff_count_compare), t.diff_count_compare)

                    }
                }
            })
    }

    /**
     * Maps the statistics time type to a comparison caption: "1" gives the compared-to-yesterday
     * text, "2" the previous-7-days text, "3" the previous-30-days text. Type "4" and any other
     * code give an empty caption, which hides all ten label and value pairs below.
     */
    fun  refreshLabel() {
        var compare_text:String = when (time_type_statistics) {
            "1" -> "较昨日"
            "2" -> "较前7天"
            "3" -> "较前30天"
            else -> ""
        }
        var compare_visibility:Int = if (compare_text.length > 0) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_statistics_deal_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_deal_compare).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_deal_count_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_deal_count_compare).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_order_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_order_compare).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_visitor_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_visitor_compare).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_deal_people_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_deal_people_compare).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_view_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_view_compare).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_return_amount_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_return_amount_compare).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_return_count_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_return_count_compare).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_diff_amount_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_diff_amount_compare).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_diff_count_compare_label).visibility = compare_visibility
        requireView().findViewById<TextView>(R.id.tv_statistics_diff_count_compare).visibility = compare_visibility

        // Captions are rewritten only when they are shown; hidden labels keep their old text.
        if (compare_text.length > 0) {
            requireView().findViewById<TextView>(R.id.tv_statistics_deal_compare_label).text = compare_text
            requireView().findViewById<TextView>(R.id.tv_statistics_deal_count_compare_label).text = compare_text
            requireView().findViewById<TextView>(R.id.tv_statistics_order_compare_label).text = compare_text
            requireView().findViewById<TextView>(R.id.tv_statistics_visitor_compare_label).text = compare_text
            requireView().findViewById<TextView>(R.id.tv_statistics_deal_people_compare_label).text = compare_text
            requireView().findViewById<TextView>(R.id.tv_statistics_view_compare_label).text = compare_text
            requireView().findViewById<TextView>(R.id.tv_statistics_return_amount_compare_label).text = compare_text
            requireView().findViewById<TextView>(R.id.tv_statistics_return_count_compare_label).text = compare_text
            requireView().findViewById<TextView>(R.id.tv_statistics_diff_amount_compare_label).text = compare_text
            requireView().findViewById<TextView>(R.id.tv_statistics_diff_count_compare_label).text = compare_text
        }
    }

    /**
     * Sends the trend time type and dates. On success it refills the table and the time column,
     * then rebuilds the chart from the table's new rows. A null result leaves all three as they
     * were.
     */
    fun getDataCenterOverviewTrend() {
        StoreService
            .getDataCenterOverviewTrend(time_type_trend, start_date_trend, end_date_trend)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDataCenterOverviewTrendResult>() {

                override fun onSucceed(t: StoreDataCenterOverviewTrendResult?) {
                    if (t != null) {
                        // Cleared before refilling so rows from the previous range never mix with
                        // the new ones. A null list leaves both adapters empty.
                        trendAdapter.data.clear()
                        t.list?.let { trendAdapter.data.addAll(it) }
                        trendAdapter.notifyDataSetChanged()


                        operateTrendTimeAdapter.data.clear()
                        t.list?.forEach {
                            // A null tdate becomes an empty string instead of being skipped, which
                            // keeps row i of the time column aligned with row i of the table.
                            operateTrendTimeAdapter.data.add(it.tdate ?: "")
                        }
                        operateTrendTimeAdapter.notifyDataSetChanged()

                        // Must follow the adapter refill, since the chart reads trendAdapter.data.
                        setOperateTrendLineChartData()
                    }
                }
            })
    }


    /**
     * Statistics time type: "1" today, "2" 7 days, "3" 30 days, "4" custom. The fields start as
     * today to today and are read by the fetch, by refreshLabel and by the tile click handlers.
     */
    var time_type_statistics = "1"
    var start_date_statistics: String? = TimeUtil.getDate()
    var end_date_statistics: String? = TimeUtil.getDate()

    /**
     * Trend time type: "1" 7 days, "2" 30 days, "3" 90 days, "4" custom. The fields start as the
     * last 7 days including today.
     */
    var time_type_trend = "1"
    var start_date_trend: String? = TimeUtil.getPastDate(6)
    var end_date_trend: String? = TimeUtil.getDate()

    /**
     * Keys that tell showCustomDateDialog and setOverviewTimeAttr which section's fields to use.
     */
    val Type_statistics: String = "statistics"
    val Type_trend: String = "trend"


    /**
     * Writes the section's date line with either the start date alone or start and end, then
     * colours the part after the colon separator through SpanUtil. The text is set first because
     * the span works on the view's current text. A null isShowEnd counts as false, and an unknown
     * type changes nothing.
     */
    private fun setOverviewTimeAttr(type: String, isShowEnd: Boolean? = true) {
        if (type == Type_statistics) {
            if (isShowEnd == true) {
                requireView().findViewById<TextView>(R.id.tv_statistics_time).text = "日期： " + TimeUtil.convertTime(start_date_statistics) + " - " + TimeUtil.convertTime(end_date_statistics)
            } else {
                requireView().findViewById<TextView>(R.id.tv_statistics_time).text = "日期： " + TimeUtil.convertTime(start_date_statistics)
            }
            SpanUtil.setTextColorSpanAfter(requireView().findViewById<TextView>(R.id.tv_statistics_time), ContextCompat.getColor(requireContext(), R.color.color_374151), "： ")

        } else if (type == Type_trend) {
            if (isShowEnd == true) {
                requireView().findViewById<TextView>(R.id.tv_trend_time).text = "日期： " + TimeUtil.convertTime(start_date_trend) + " - " + TimeUtil.convertTime(end_date_trend)
            } else {
                requireView().findViewById<TextView>(R.id.tv_trend_time).text = "日期： " + TimeUtil.convertTime(start_date_trend)
            }
            SpanUtil.setTextColorSpanAfter(requireView().findViewById<TextView>(R.id.tv_trend_time), ContextCompat.getColor(requireContext(), R.color.color_374151), "： ")

        }
    }

    /**
     * Unchecks every button in the list except rb, comparing by reference, so the four buttons of
     * a section act as a single choice in code.
     */
    private fun clearBusinessOtherRadioButton(rbList: List<RadioButton>, rb: RadioButton) {
        for (i in rbList.indices) {
            if (rb != rbList[i]) {
                rbList[i].isChecked = false
            }
        }
    }

    /**
     * Preloads the date dialog with the section's current range. For a type matching neither key,
     * onConfirm stores nothing, sends no request, and setOverviewTimeAttr also ignores it.
     */
    fun showCustomDateDialog(type: String) {
        val start: String?
        val end: String?
        when (type) {
            Type_statistics -> {
                start = start_date_statistics
                end = end_date_statistics
            }
            Type_trend -> {
                start = start_date_trend
                end = end_date_trend
            }
            else -> {
                start = ""
                end = ""
            }
        }
        DateSelectUtils(requireContext()).showDateDialog(start, end, object : DateSelectUtils.Listener {
            // Stores the chosen dates into the section that opened the dialog, refetches that
            // section only, and shows the full range. The time type was already set to "4" by the
            // radio listener.
            override fun onConfirm(start: String?, end: String?) {
                if (type == Type_statistics) {
                    start_date_statistics = start
                    end_date_statistics = end
                    getDataCenterOverviewStatistics()
                } else if (type == Type_trend) {
                    start_date_trend = start
                    end_date_trend = end
                    getDataCenterOverviewTrend()
                }
                setOverviewTimeAttr(type, true)
            }
        }, 0, false, 0, true)
    }

    private fun setCompareTextAttr(compareView: TextView, value: String?) {
        if (NumberUtils.toDouble(value) > 0.0) {
            compareView.text = "+$value"
            compareView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_F40C0C))
        } else if (NumberUtils.toDouble(value) < 0.0) {
            compareView.text = value
            compareView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_0CC276))
        } else {
            compareView.text = value
            compareView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_6B7280))
        }
    }


    /**
     * Sets up touch, zoom, legend and axis styling for the trend chart. Both Y axes start at 0
     * with 5 evenly forced labels. Called from onInit and again whenever the trend type changes,
     * because the right axis's enabled state is read from operateTrendTypeId here.
     */
    private fun initCharView(lineChart: LineChart) {
        lineChart.setNoDataText("暂无数据")
        // 设置可以缩放
        lineChart.setScaleEnabled(true)
        // 设置可以触摸
        lineChart.setTouchEnabled(true)
        // 设置X,Y轴可以同时进行缩放
        lineChart.setPinchZoom(true)
        // 双击禁止缩放
        lineChart.setDoubleTapToZoomEnabled(false)
        // 不展示描述信息
        val description = Description()
        // The chart's description text is switched off.
        description.isEnabled = false
        lineChart.description = description
        // 设置图例位置
        val legend = lineChart.legend
        legend.isEnabled = false
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.textSize = 12f
        //显示颜色
        legend.textColor = ContextCompat.getColor(requireContext(), R.color.color_6B7280)
        //正方形，圆形或线
        legend.form = Legend.LegendForm.LINE

        legend.formToTextSpace = 6f
        val left = lineChart.axisLeft
        left.axisLineColor = ContextCompat.getColor(requireContext(), R.color.transparent)
        //设置y轴的标签个数
        left.setLabelCount(5, true)
        //设置从0开始
        left.axisMinimum = 0f
        left.textSize = 12f
        left.textColor = ContextCompat.getColor(requireContext(), R.color.color_9CA3AF)
        left.xOffset = 10f
        //设置网格线颜色
        left.gridColor = ContextCompat.getColor(requireContext(), R.color.color_E5E7EB)
        //设置宽度
        left.gridLineWidth = 1f
        //线段长度，间隔长度，偏移
        left.enableGridDashedLine(10f, 5f, 0f)

        val right = lineChart.axisRight
        // The right axis is turned off for type "1", where both lines use the left axis; for the
        // other types it carries the second series.
        right.isEnabled = operateTrendTypeId != "1"
        right.axisLineColor = ContextCompat.getColor(requireContext(), R.color.transparent)
        //设置y轴的标签个数
        right.setLabelCount(5, true)
        //设置从0开始
        right.axisMinimum = 0f
        right.textSize = 12f
        right.textColor = ContextCompat.getColor(requireContext(), R.color.color_9CA3AF)
        right.xOffset = 10f
        //设置网格线颜色
        right.gridColor = ContextCompat.getColor(requireContext(), R.color.color_E5E7EB)
        //设置宽度
        right.gridLineWidth = 1f
        //线段长度，间隔长度，偏移
        right.enableGridDashedLine(10f, 5f, 0f)
        val xAxis = lineChart.xAxis
        xAxis.axisLineColor = ContextCompat.getColor(requireContext(), R.color.color_E5E7EB)
        // Only a starting value; setTrendLineChartData forces a label count that suits each data
        // set.
        xAxis.setLabelCount(7, false)
        xAxis.setDrawAxisLine(true)
        //轴线宽度
        xAxis.axisLineWidth = 1f
        //设置轴线颜色
        xAxis.axisLineColor = ContextCompat.getColor(requireContext(), R.color.color_E5E7EB)
        xAxis.textSize = 12f
        xAxis.textColor = ContextCompat.getColor(requireContext(), R.color.color_9CA3AF)
        //旋转角度
        xAxis.labelRotationAngle = 0f
        // 设置x轴显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        //不绘制网格线
        xAxis.setDrawGridLines(false)
        // Granularity 1 keeps labels on whole indices where possible, and the X formatter maps
        // each index to a date.
        xAxis.granularity = 1f
    }

    /**
     * Builds two entry series from a reversed copy of the table rows, so the table's last row
     * becomes x = 0 and its first row the rightmost point; the table itself keeps its order. Each
     * x is a row index, and dateList holds the date at the same index for the axis and the marker.
     */
    private fun setOperateTrendLineChartData() {
        val totalInEntryList = ArrayList<Entry>()
        val totalOutEntryList = ArrayList<Entry>()
        val dateList = ArrayList<String>()
        val chartDataList = ArrayList<StoreDataCenterOverviewTrendResultEntity>()
        chartDataList.addAll(trendAdapter.data)
        chartDataList.reverse()
        // Default code "8" goes with type "0". An id outside "0" to "2" leaves all three lists
        // empty and passes "8", giving a chart with no points.
        var type = "8"
        if (operateTrendTypeId == "0") {
            for (i in chartDataList.indices) {
                //采购金额
                totalInEntryList.add(Entry(i.toFloat(), NumberUtils.toFloat(chartDataList.get(i).purchase_amount)))
                //订单数
                totalOutEntryList.add(Entry(i.toFloat(), NumberUtils.toFloat(chartDataList.get(i).purchase_order_count)))
                dateList.add(chartDataList.get(i).tdate?:"")
            }
        } else if (operateTrendTypeId == "1") {
            type = "9"
            for (i in chartDataList.indices) {
                //访问人数
                totalInEntryList.add(Entry(i.toFloat(), NumberUtils.toFloat(chartDataList.get(i).visit_count)))
                //成交人数
                totalOutEntryList.add(Entry(i.toFloat(), NumberUtils.toFloat(chartDataList.get(i).purchase_custom_count)))
                dateList.add(chartDataList.get(i).tdate?:"")
            }
        } else if (operateTrendTypeId == "2") {
            type = "10"
            for (i in chartDataList.indices) {
                //退款金额
                totalInEntryList.add(Entry(i.toFloat(), NumberUtils.toFloat(chartDataList.get(i).refund_amount)))
                //退款笔数
                totalOutEntryList.add(Entry(i.toFloat(), NumberUtils.toFloat(chartDataList.get(i).refund_count)))
                dateList.add(chartDataList.get(i).tdate?:"")
            }
        }
        // Passes the type code on so colours and the marker match the chosen metric pair.
        setTrendLineChartData(dateList, totalInEntryList, totalOutEntryList, type)
    }

    /**
     * Applies axis formatters, the marker and two styled line sets to the chart, then sets a
     * forced X label count based on how many dates there are and redraws.
     */
    private fun setTrendLineChartData(dateList: List<String>, totalInEntryList: List<Entry>, totalOutEntryList: List<Entry>, type:String) {
        // Y labels are truncated to integers, e.g. 1234.9 shows as "1234".
        requireView().findViewById<LineChart>(R.id.line_chart_trend).getAxisLeft().valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }
        // Only formats the right axis when it is enabled, mirroring the check in initCharView.
        if (operateTrendTypeId != "1") {
            requireView().findViewById<LineChart>(R.id.line_chart_trend).getAxisRight().valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            }
        }
        // Maps a truncated x value to its date; positions outside the list get a blank label
        // instead of an index error.
        requireView().findViewById<LineChart>(R.id.line_chart_trend).getXAxis().valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt()
                return if (index >= 0 && index < dateList.size) dateList[index] else ""
            }
        }
        // The marker receives the type code and the same date list so it can describe the
        // highlighted point; chartView lets it keep itself within the chart's bounds.
        val marker = requireContext().let { LineDataCenterManageCustomMarkerView(it, type, dateList) }
        marker.chartView = requireView().findViewById<LineChart>(R.id.line_chart_trend) // For bounds control
        requireView().findViewById<LineChart>(R.id.line_chart_trend).setMarker(marker)
        val totalInSet = LineDataSet(totalInEntryList, "采购金额")
        totalInSet.setDrawCircles(false)
        totalInSet.circleRadius = 3f
        totalInSet.lineWidth = 1f
        totalInSet.setDrawValues(false)
        totalInSet.setDrawCircleHole(true)
        // Type "9" uses a different palette: the first line takes color_3FC191 and the second
        // takes color_EB4646, the colour the first line has for the other types.
        totalInSet.circleColors = listOf(ContextCompat.getColor(requireContext(), if (type == "9") R.color.color_3FC191 else R.color.color_EB4646))
        totalInSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        totalInSet.cubicIntensity = 0.2f
        totalInSet.setDrawFilled(false)
        totalInSet.color = ContextCompat.getColor(requireContext(), if (type == "9") R.color.color_3FC191 else R.color.color_EB4646)
        totalInSet.setHighlightEnabled(true)
        totalInSet.enableDashedHighlightLine(10f, 5f, 0f)
        totalInSet.highlightLineWidth = 1f
        totalInSet.highLightColor = ContextCompat.getColor(requireContext(), R.color.color_6B7280)

        val totalOutSet = LineDataSet(totalOutEntryList, "采购笔数")
        totalOutSet.setDrawCircles(false)
        totalOutSet.circleRadius = 3f
        totalOutSet.lineWidth = 1f
        totalOutSet.setDrawValues(false)
        totalOutSet.setDrawCircleHole(true)
        totalOutSet.circleColors = listOf(ContextCompat.getColor(requireContext(), if (type == "9") R.color.color_EB4646 else R.color.color_FFAF1A))
        totalOutSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        totalOutSet.cubicIntensity = 0.25f
        totalOutSet.setDrawFilled(false)
        totalOutSet.color = ContextCompat.getColor(requireContext(), if (type == "9") R.color.color_EB4646 else R.color.color_FFAF1A)
        totalOutSet.setHighlightEnabled(true)
        totalOutSet.enableDashedHighlightLine(10f, 5f, 0f)
        totalOutSet.highlightLineWidth = 1f
        totalOutSet.highLightColor = ContextCompat.getColor(requireContext(), R.color.color_6B7280)
        // For type "1" both lines share the left axis. Otherwise the second series moves to the
        // right axis so counts get their own scale, e.g. an amount of 50000 and 12 orders both
        // stay readable.
        totalOutSet.axisDependency = if (operateTrendTypeId == "1") YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT
        val data = LineData(totalInSet, totalOutSet)
        // Forced label count: 3 dates give 3 labels, 30 give 7, 90 give 6. With 30 points on an
        // axis from 0 to 29, forced labels fall at 0, 4.83, 9.67 and so on, which the formatter
        // truncates to rows 0, 4, 9, 14, 19, 24, 29.
        var labelCount = 7
        if (dateList.size < 7) {
            labelCount = dateList.size
        } else if (dateList.size > 80) {
            labelCount = 6
        }
        requireView().findViewById<LineChart>(R.id.line_chart_trend).xAxis.setLabelCount(labelCount, true)
        // Data is set before invalidate so the redraw uses the new sets and the label count.
        requireView().findViewById<LineChart>(R.id.line_chart_trend).data = data
        requireView().findViewById<LineChart>(R.id.line_chart_trend).invalidate()
    }

    /**
     * Binds one trend row per entity. Amounts are formatted through formatMoneyText and counts
     * through NumberUtils.toString.
     */
    class TrendAdapter(data: MutableList<StoreDataCenterOverviewTrendResultEntity>?) : BaseQuickAdapter<StoreDataCenterOverviewTrendResultEntity, BaseViewHolder>(R.layout.item_store_data_center_overview_trend, data) {
        override fun convert(holder: BaseViewHolder, item: StoreDataCenterOverviewTrendResultEntity) {
            // Alternates row backgrounds by layout position: even rows are transparent and odd
            // rows use color_F9FBFC, so rows 0, 2, 4 are plain.
            if (holder.getLayoutPosition() % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F9FBFC))
            }
            holder.setText(R.id.tv_purchase_money, NumberUtils.toStringDecimal(item.purchase_amount).formatMoneyText(false, 0f, false))
                .setText(R.id.tv_deal_count, NumberUtils.toString(item.purchase_order_count))
                .setText(R.id.tv_visitor, NumberUtils.toString(item.visit_count))
                .setText(R.id.tv_deal_people, NumberUtils.toString(item.purchase_custom_count))
                .setText(R.id.tv_refund_money, NumberUtils.toString(item.refund_amount).formatMoneyText(false, 0f, false))
                .setText(R.id.tv_refund_count, NumberUtils.toString(item.refund_count))
        }
    }

    /**
     * Shows a pop-up list of trend chart types with the current one marked. Picking an item
     * switches operateTrendTypeId, reconfigures and redraws the chart from rows already loaded,
     * with no request, and updates the two line captions and their icons.
     */
    private fun showOperateTrendTypeSelectPop() {
        val pop = CommonFilterSelectPop(requireContext())
        val adapter = CommonFilterSelectAdapter(DescriptionDataUtils.getStoreOperateTrendTypeList())
        adapter.selectId = operateTrendTypeId
        pop.setAdapter(adapter)

        adapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            var t: CommonFilterSelectEntity = adapter.getItem(position) as CommonFilterSelectEntity
            // A null id falls back to "0", the purchase amount and order count pair.
            operateTrendTypeId = t.id ?: ("0")
            requireView().findViewById<TextView>(R.id.tv_operate_trend_type).text = t.name

            // Re-initialising before drawing makes the right axis's enabled state match the new
            // type before setTrendLineChartData decides its formatter and axis assignment.
            initCharView(requireView().findViewById<LineChart>(R.id.line_chart_trend))

            // Uses trendAdapter's current rows, so the new chart covers the same date range as the
            // table.
            setOperateTrendLineChartData()

            // The legend is disabled in initCharView, so these two caption views name the lines
            // instead; an id outside "0" to "2" leaves them unchanged.
            if (operateTrendTypeId == "0") {
                requireView().findViewById<TextView>(R.id.tv_trend_amount_line).text = "成交金额"
                requireView().findViewById<TextView>(R.id.tv_trend_amount_line).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line, 0, 0, 0)
                requireView().findViewById<TextView>(R.id.tv_trend_count_line).text = "订单数"
                requireView().findViewById<TextView>(R.id.tv_trend_count_line).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_chart_line_yellow_tag, 0, 0, 0)
            } else if (operateTrendTypeId == "1") {
                requireView().findViewById<TextView>(R.id.tv_trend_amount_line).text = "访问人数"
                requireView().findViewById<TextView>(R.id.tv_trend_amount_line).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_outcome_line, 0, 0, 0)
                requireView().findViewById<TextView>(R.id.tv_trend_count_line).text = "成交人数"
                requireView().findViewById<TextView>(R.id.tv_trend_count_line).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line, 0, 0, 0)
            } else if (operateTrendTypeId == "2") {
                requireView().findViewById<TextView>(R.id.tv_trend_amount_line).text = "退款金额"
                requireView().findViewById<TextView>(R.id.tv_trend_amount_line).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line, 0, 0, 0)
                requireView().findViewById<TextView>(R.id.tv_trend_count_line).text = "退款笔数"
                requireView().findViewById<TextView>(R.id.tv_trend_count_line).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_chart_line_yellow_tag, 0, 0, 0)
            }

            pop.dismiss()
        })
        // Anchored to the type label that opened it.
        pop.show(requireView().findViewById<TextView>(R.id.tv_operate_trend_type))
    }

}
