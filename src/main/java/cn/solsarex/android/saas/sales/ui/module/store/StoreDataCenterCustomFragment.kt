/*
 * Drives a store data-center screen with three sections (transaction overview, new-versus-old
 * customer share, and a top-customer ranking). Each section keeps its own time-type code and start
 * and end date fields, and each has its own request method. onInit wires four single-choice radio
 * buttons per section; picking a fixed range sets the dates and calls that section's request at
 * once. Picking the custom button opens a date dialog, and the request is sent only when the
 * dialog confirms. Every successful response is written straight into the section's views or
 * adapters, and a null response changes nothing.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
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
import cn.solsarex.android.saas.sales.entity.InOutExpensesChildEntity
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomPercentResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomTheChartResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomTheChartResultItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.RoundedHorizontalProgressBar
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonDescriptionDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CommonFilterSelectPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * onInit does all the setup and ends by firing the three section requests. Each request captures
 * the section's current field values when it is called, so later field changes only affect later
 * requests.
 */
class StoreDataCenterCustomFragment : ProgressFragment() {
    /**
     * Section keys used to pick which set of date fields and which time label showCustomDateDialog
     * and setOverviewTimeAttr work on. They are compared with ==, so a caller must pass one of
     * these exact strings.
     */
    val Type_statistics = "statistics"
    val Type_custom_percent = "custom_percent"
    val Type_the_charts = "the_charts"

    override fun onCreateContentResId(): Int = R.layout.fragment_store_data_center_custom

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_statistics_title).setOnClickListener {
            CommonDescriptionDialog.newInstance(6).show(requireActivity().supportFragmentManager, "dialog")
        }

        // 交易概况
        statisticsRadioList.add(requireView().findViewById(R.id.rb_today_statistics))
        statisticsRadioList.add(requireView().findViewById(R.id.rb_7_day_statistics))
        statisticsRadioList.add(requireView().findViewById(R.id.rb_30_day_statistics))
        statisticsRadioList.add(requireView().findViewById(R.id.rb_custom_statistics))

        // When the hosting activity asks for this tab (selectIndex 1) with a non-empty start_date,
        // the overview section starts in custom mode with the passed dates instead of today. The
        // cast assumes the host is always StoreDataCenterActivity.
        if ((activity as StoreDataCenterActivity).intent.getIntExtra("selectIndex", 0) == 1
            && !(activity as StoreDataCenterActivity).intent.getStringExtra("start_date").isNullOrEmpty()) {
            // "4" is the custom time type, and refreshLabel maps it to an empty label, which hides
            // the comparison views.
            time_type_statistics = "4"
            start_date_statistics = (activity as StoreDataCenterActivity).intent.getStringExtra("start_date")
            end_date_statistics = (activity as StoreDataCenterActivity).intent.getStringExtra("end_date")

            // The custom button is checked here, before the check listeners below are attached, so
            // no date dialog opens and no request fires yet. The first request with these dates is
            // the one at the end of onInit.
            clearBusinessOtherRadioButton(statisticsRadioList, requireView().findViewById(R.id.rb_custom_statistics))
            requireView().findViewById<RadioButton>(R.id.rb_custom_statistics).isChecked = true
            setOverviewTimeAttr(Type_statistics, true)
            refreshLabel()
            // In custom mode the time label shows a drop-down arrow and is enabled, so tapping it
            // reopens the date dialog. Fixed ranges clear the arrow and disable the label.
            requireView().findViewById<TextView>(R.id.tv_statistics_time)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down4, 0)
            requireView().findViewById<TextView>(R.id.tv_statistics_time).isEnabled = true
        } else {
            // Default state is "today": the fields already hold today's date, so only the start
            // date is shown.
            setOverviewTimeAttr(Type_statistics, false)
        }

        for (rb in statisticsRadioList) {
            // Listeners also fire when a button is unchecked (for example, by
            // clearBusinessOtherRadioButton). The isChecked guard makes only the newly selected
            // button do any work.
            rb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    clearBusinessOtherRadioButton(statisticsRadioList, buttonView as RadioButton)
                    when (buttonView.id) {
                        R.id.rb_custom_statistics -> {
                            time_type_statistics = "4"
                            // No request is sent here. getDataCenterCustomStatistics runs only
                            // from the dialog's onConfirm, so until the user confirms, the
                            // previous dates and data stay in place while the type is already "4".
                            showCustomDateDialog(Type_statistics)
                        }

                        R.id.rb_7_day_statistics -> {
                            time_type_statistics = "2"
                            // The 7-day button passes 6 to getPastDate, and the 30-day button
                            // passes 29. The end date is always today's date.
                            start_date_statistics = TimeUtil.getPastDate(6)
                            end_date_statistics = TimeUtil.getDate()
                        }

                        R.id.rb_today_statistics -> {
                            time_type_statistics = "1"
                            start_date_statistics = TimeUtil.getDate()
                            end_date_statistics = TimeUtil.getDate()
                        }

                        R.id.rb_30_day_statistics -> {
                            time_type_statistics = "3"
                            start_date_statistics = TimeUtil.getPastDate(29)
                            end_date_statistics = TimeUtil.getDate()
                        }
                    }

                    // Only the custom button enables the time label for re-picking. The
                    // fixed-range branch fetches immediately because its dates were just set
                    // above.
                    if (buttonView.id == R.id.rb_custom_statistics) {
                        requireView().findViewById<TextView>(R.id.tv_statistics_time)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down4, 0)
                        requireView().findViewById<TextView>(R.id.tv_statistics_time).isEnabled = true
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_statistics_time)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        requireView().findViewById<TextView>(R.id.tv_statistics_time).isEnabled = false
                        getDataCenterCustomStatistics()
                    }
                    // Must run after time_type_statistics is updated, since the comparison label
                    // text is chosen from it.
                    refreshLabel()
                    // Only "today" shows a single date, because its start and end are the same
                    // day. Every other range shows "start - end".
                    setOverviewTimeAttr(Type_statistics, buttonView.id != R.id.rb_today_statistics)
                }
            }
        }

        // A disabled view does not deliver clicks, so this listener only reacts while the custom
        // range is active.
        requireView().findViewById<TextView>(R.id.tv_statistics_time).setOnClickListener {
            showCustomDateDialog(Type_statistics)
        }
        requireView().findViewById<RoundRelativeLayout>(R.id.rl_statistics_total).setOnClickListener {
            // Opens the deal-detail screen for the current overview range. The total card passes a
            // null type, the new-customer amount card passes "2" and the old-customer amount card
            // passes "1".
            StoreDealCustomActivity.start(requireActivity(), null, start_date_statistics!!, end_date_statistics!!)
        }
        requireView().findViewById<RoundRelativeLayout>(R.id.rl_statistics_new_amount).setOnClickListener {
            StoreDealCustomActivity.start(requireActivity(), "2", start_date_statistics!!, end_date_statistics!!)
        }
        requireView().findViewById<RoundRelativeLayout>(R.id.rl_statistics_old_amount).setOnClickListener {
            StoreDealCustomActivity.start(requireActivity(), "1", start_date_statistics!!, end_date_statistics!!)
        }

        // 客户成交占比
        val pieViewProportion = requireView().findViewById<PieChart>(R.id.pie_chart_proportion)
        // The chart is styled once here, before any data exists, so it shows its no-data text
        // until the first percent response arrives.
        initPieView(pieViewProportion)

        // Switching between amount and headcount needs no new request: it re-binds the lists
        // already filled by the last getDataCenterCustomPercent response, and the pie's centre
        // text follows the same switch.
        requireView().findViewById<RadioGroup>(R.id.rg_proportion_type).setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.rb_deal_amount -> {
                    requireView().findViewById<TextView>(R.id.tv_proportion_type_one).text = "成交金额(元)"
                    customerDealProportionAdapter.setNewData(customerDealAmountList)
                    setPieChartData(customerDealAmountList, pieViewProportion)
                }

                R.id.rb_customer_num -> {
                    requireView().findViewById<TextView>(R.id.tv_proportion_type_one).text = "客户人数"
                    customerDealProportionAdapter.setNewData(customerDealCountList)
                    setPieChartData(customerDealCountList, pieViewProportion)
                }
                else -> {}
            }
        }

        customerDealRadioList.add(requireView().findViewById(R.id.rb_today_proportion))
        customerDealRadioList.add(requireView().findViewById(R.id.rb_7_day_proportion))
        customerDealRadioList.add(requireView().findViewById(R.id.rb_30_day_proportion))
        customerDealRadioList.add(requireView().findViewById(R.id.rb_custom_proportion))
        // The share section also starts on "today", so only its start date is shown.
        setOverviewTimeAttr(Type_custom_percent, false)
        for (rb in customerDealRadioList) {
            rb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    clearBusinessOtherRadioButton(customerDealRadioList, buttonView as RadioButton)
                    when (buttonView.id) {
                        R.id.rb_custom_proportion -> {
                            time_type_custom_percent = "4"
                            showCustomDateDialog(Type_custom_percent)
                        }

                        R.id.rb_7_day_proportion -> {
                            time_type_custom_percent = "2"
                            start_date_custom_percent = TimeUtil.getPastDate(6)
                            end_date_custom_percent = TimeUtil.getDate()
                        }

                        R.id.rb_today_proportion -> {
                            time_type_custom_percent = "1"
                            start_date_custom_percent = TimeUtil.getDate()
                            end_date_custom_percent = TimeUtil.getDate()
                        }

                        R.id.rb_30_day_proportion -> {
                            time_type_custom_percent = "3"
                            start_date_custom_percent = TimeUtil.getPastDate(29)
                            end_date_custom_percent = TimeUtil.getDate()
                        }
                    }

                    if (buttonView.id == R.id.rb_custom_proportion) {
                        requireView().findViewById<TextView>(R.id.tv_proportion_time)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down4, 0)
                        requireView().findViewById<TextView>(R.id.tv_proportion_time).isEnabled = true
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_proportion_time)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        requireView().findViewById<TextView>(R.id.tv_proportion_time).isEnabled = false
                        // Fixed ranges fetch right away. The custom button waits for the dialog's
                        // onConfirm, the same as in the overview section.
                        getDataCenterCustomPercent()
                    }
                    setOverviewTimeAttr(Type_custom_percent, buttonView.id != R.id.rb_today_proportion)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_proportion_time).setOnClickListener {
            showCustomDateDialog(Type_custom_percent)
        }

        // The rows under the pie list the same two entries the pie draws, in the same order.
        requireView().findViewById<RecyclerView>(R.id.rcy_customer_deal_proportion).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcy_customer_deal_proportion).adapter = customerDealProportionAdapter

        // 客户TOP10
        theChartsRadioList.add(requireView().findViewById(R.id.rb_7_day_the_charts))
        theChartsRadioList.add(requireView().findViewById(R.id.rb_30_day_the_charts))
        theChartsRadioList.add(requireView().findViewById(R.id.rb_90_day_the_charts))
        theChartsRadioList.add(requireView().findViewById(R.id.rb_custom_the_charts))
        // The ranking section starts with the 7-day range set in its field initialisers and always
        // shows "start - end".
        setOverviewTimeAttr(Type_the_charts)
        for (rb in theChartsRadioList) {
            rb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    clearBusinessOtherRadioButton(theChartsRadioList, buttonView as RadioButton)
                    when (buttonView.id) {
                        R.id.rb_custom_the_charts -> {
                            time_type_the_charts = "4"
                            showCustomDateDialog(Type_the_charts)
                        }

                        R.id.rb_7_day_the_charts -> {
                            // The ranking section uses its own codes: "1" for 7 days, "2" for 30
                            // days, "3" for 90 days and "4" for custom. These do not match the
                            // overview section, where "1" means today.
                            time_type_the_charts = "1"
                            start_date_the_charts = TimeUtil.getPastDate(6)
                            end_date_the_charts = TimeUtil.getDate()
                        }

                        R.id.rb_30_day_the_charts -> {
                            time_type_the_charts = "2"
                            start_date_the_charts = TimeUtil.getPastDate(29)
                            end_date_the_charts = TimeUtil.getDate()
                        }

                        R.id.rb_90_day_the_charts -> {
                            time_type_the_charts = "3"
                            start_date_the_charts = TimeUtil.getPastDate(89)
                            end_date_the_charts = TimeUtil.getDate()
                        }
                    }
                    if (buttonView.id == R.id.rb_custom_the_charts) {
                        requireView().findViewById<TextView>(R.id.tv_the_charts_time)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down4, 0)
                        requireView().findViewById<TextView>(R.id.tv_the_charts_time).isEnabled = true
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_the_charts_time)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        requireView().findViewById<TextView>(R.id.tv_the_charts_time).isEnabled = false
                        getDataCenterCustomTheChart()
                    }
                    // The ranking section has no single-day option, so its label always shows both
                    // dates.
                    setOverviewTimeAttr(Type_the_charts)
                }
            }
        }
        setOverviewTimeAttr(Type_the_charts)

        requireView().findViewById<TextView>(R.id.tv_the_charts_time).setOnClickListener {
            showCustomDateDialog(Type_the_charts)
        }

        // Opens the popup that switches the ranking between deal amount and refund amount.
        requireView().findViewById<TextView>(R.id.tv_the_chart_type).setOnClickListener {
            showTheChartsTypeSelectPop()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_the_chart).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_the_chart).adapter = theChartsAdapter

        // The three requests are independent and update separate views, so the order in which
        // their responses arrive does not matter.
        getDataCenterCustomStatistics()
        getDataCenterCustomPercent()
        getDataCenterCustomTheChart()
    }

    /**
     * Left empty: all loading starts from onInit.
     */
    override fun onLoad() {

    }

    // 交易概况
    private var statisticsRadioList = arrayListOf<RadioButton>()
    /**
     * Time-type codes for this section are "1" today, "2" 7 days, "3" 30 days and "4" custom.
     * refreshLabel reads this field to pick the comparison wording.
     */
    var time_type_statistics = "1" // 交易概况
    /**
     * Dates are kept in the string form TimeUtil returns and are sent unchanged to the service.
     * They are nullable because the date dialog hands back nullable strings.
     */
    var start_date_statistics: String? = TimeUtil.getDate()
    var end_date_statistics: String? = TimeUtil.getDate()

    /**
     * Sends the overview type and range, unwraps the response through ResponseTransformer, and
     * binds the subscription with the base fragment's bindUntilDestroy transformer before
     * subscribing.
     */
    fun getDataCenterCustomStatistics() {
        StoreService.getDataCenterCustomStatistics(
            time_type_statistics, start_date_statistics, end_date_statistics
        )
            .compose(ResponseTransformer.transform())
            .compose<StoreDataCenterCustomStatisticsResult>(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDataCenterCustomStatisticsResult>() {
                override fun onSucceed(t: StoreDataCenterCustomStatisticsResult?) {
                    // A null body is ignored, so the previous numbers stay on screen.
                    if (t != null) {
                        // Each of the five metrics fills a value view plus its comparison view.
                        // setCompareTextAttr chooses the sign prefix and colour of each
                        // comparison.
                        requireView().findViewById<TextView>(R.id.tv_statistics_total).text =
                            NumberUtils.toStringDecimal(t.total_purchase_count)
                        setCompareTextAttr(
                            requireView().findViewById<TextView>(R.id.tv_statistics_total_compare),
                            t.total_purchase_count_compare
                        )

                        requireView().findViewById<TextView>(R.id.tv_statistics_total_new).text =
                            NumberUtils.toStringDecimal(t.total_new_purchase_count)
                        setCompareTextAttr(
                            requireView().findViewById<TextView>(R.id.tv_statistics_total_new_compare),
                            t.total_new_purchase_count_compare
                        )

                        requireView().findViewById<TextView>(R.id.tv_statistics_total_old).text =
                            NumberUtils.toStringDecimal(t.total_old_purchase_count)
                        setCompareTextAttr(
                            requireView().findViewById<TextView>(R.id.tv_statistics_total_old_compare),
                            t.total_old_purchase_count_compare
                        )

                        requireView().findViewById<TextView>(R.id.tv_statistics_new_amount).text =
                            NumberUtils.toStringDecimal(t.total_new_purchase_amount)
                        setCompareTextAttr(
                            requireView().findViewById<TextView>(R.id.tv_statistics_new_amount_compare),
                            t.total_new_purchase_amount_compare
                        )

                        requireView().findViewById<TextView>(R.id.tv_statistics_old_amount).text =
                            NumberUtils.toStringDecimal(t.total_old_purchase_amount)
                        setCompareTextAttr(
                            requireView().findViewById<TextView>(R.id.tv_statistics_old_amount_compare),
                            t.total_old_purchase_amount_compare
                        )

                    }
                }
            })
    }

    /**
     * 刷新label
     */
    fun refreshLabel() {
        // Only the fixed ranges have a previous period to compare with. Custom ("4") or any
        // unknown code yields an empty string, which hides every comparison view below.
        val text = when (time_type_statistics) {
            "1" -> "较昨日"
            "2" -> "较前7天"
            "3" -> "较前30天"
            else -> ""
        }

        // Visibility of all ten label and value views follows one flag. For example, switching to
        // custom hides them all, and switching back to "2" shows them with the 7-day wording.
        requireView().findViewById<TextView>(R.id.tv_statistics_total_compare_label).isVisible = text.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_statistics_total_compare).isVisible = text.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_statistics_total_new_compare_label).isVisible = text.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_statistics_total_new_compare).isVisible = text.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_statistics_total_old_compare_label).isVisible = text.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_statistics_total_old_compare).isVisible = text.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_statistics_new_amount_compare_label).isVisible = text.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_statistics_new_amount_compare).isVisible = text.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_statistics_old_amount_compare_label).isVisible = text.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_statistics_old_amount_compare).isVisible = text.isNotEmpty()

        // Hidden labels keep their old text. They are only rewritten when they are about to be
        // shown.
        if (text.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_statistics_total_compare_label).text = text
            requireView().findViewById<TextView>(R.id.tv_statistics_total_new_compare_label).text = text
            requireView().findViewById<TextView>(R.id.tv_statistics_total_old_compare_label).text = text
            requireView().findViewById<TextView>(R.id.tv_statistics_new_amount_compare_label).text = text
            requireView().findViewById<TextView>(R.id.tv_statistics_old_amount_compare_label).text = text
        }
    }

    /**
     * 客户成交概况时间
     */
    private fun setOverviewTimeAttr(type: String, isShowEnd: Boolean = true) {
        // Each branch writes the matching section's time label. isShowEnd false is used for
        // single-day ranges, where only the start date is shown.
        if (type == Type_statistics) {
            if (isShowEnd) {
                requireView().findViewById<TextView>(R.id.tv_statistics_time).text =
                    "日期： "+TimeUtil.convertTime(start_date_statistics)+" - "+TimeUtil.convertTime(end_date_statistics)
            } else {
                requireView().findViewById<TextView>(R.id.tv_statistics_time).text =
                    "日期： "+TimeUtil.convertTime(start_date_statistics)
            }

            // After the text is replaced, the label is passed to SpanUtil.setTextColorSpanAfter
            // with a colour and the "： " separator, so this must run after each text change.
            SpanUtil.setTextColorSpanAfter(
                requireView().findViewById(R.id.tv_statistics_time), ContextCompat.getColor(requireContext(), R.color.color_374151), "： ")
        } else if (type == Type_custom_percent) {
            if (isShowEnd) {
                requireView().findViewById<TextView>(R.id.tv_proportion_time).text =
                    "日期： "+TimeUtil.convertTime(start_date_custom_percent)+" - "+TimeUtil.convertTime(end_date_custom_percent)
            } else {
                requireView().findViewById<TextView>(R.id.tv_proportion_time).text =
                    "日期： "+TimeUtil.convertTime(start_date_custom_percent)
            }

            SpanUtil.setTextColorSpanAfter(
                requireView().findViewById(R.id.tv_proportion_time), ContextCompat.getColor(requireContext(), R.color.color_374151), "： ")
        } else if (type == Type_the_charts) {
            if (isShowEnd) {
                requireView().findViewById<TextView>(R.id.tv_the_charts_time).text =
                    "日期： "+TimeUtil.convertTime(start_date_the_charts)+" - "+TimeUtil.convertTime(end_date_the_charts)
            } else {
                requireView().findViewById<TextView>(R.id.tv_the_charts_time).text =
                    "日期： "+TimeUtil.convertTime(start_date_the_charts)
            }

            SpanUtil.setTextColorSpanAfter(
                requireView().findViewById(R.id.tv_the_charts_time), ContextCompat.getColor(requireContext(), R.color.color_374151), "： ")
        }
    }

    /**
     * Unchecks every other button in the list so the four buttons act as one single-choice group.
     * The unchecked buttons' listeners then run with isChecked false and do nothing.
     */
    private fun clearBusinessOtherRadioButton(rbList: ArrayList<RadioButton>, rb: RadioButton) {
        for (i in rbList.indices) {
            if (rb != rbList[i]) rbList[i].isChecked = false
        }
    }

    /**
     * 选择自定义日期
     */
    fun showCustomDateDialog(type: String) {
        // The dialog opens on the section's current range. An unknown type falls back to empty
        // strings.
        val defaultDate1: String? = when(type) {
            Type_statistics -> start_date_statistics
            Type_custom_percent -> start_date_custom_percent
            Type_the_charts -> start_date_the_charts
            else -> ""
        }
        val defaultDate2: String? = when(type) {
            Type_statistics -> end_date_statistics
            Type_custom_percent -> end_date_custom_percent
            Type_the_charts -> end_date_the_charts
            else -> ""
        }

        // A new DateSelectUtils is built on each call. The listener captures type, so one dialog
        // only updates the section that opened it.
        val dateSelectUtils = DateSelectUtils(requireContext())
        dateSelectUtils.showDateDialog(defaultDate1, defaultDate2, object : DateSelectUtils.Listener{
            // Stores both picked dates into the section's fields and then re-requests that
            // section. The custom time type was already set when the custom button was checked.
            override fun onConfirm(startDate: String?, endDate: String?) {
                if (type == Type_statistics) {
                    start_date_statistics = startDate
                    end_date_statistics = endDate
                    getDataCenterCustomStatistics()
                } else if (type == Type_custom_percent) {
                    start_date_custom_percent = startDate
                    end_date_custom_percent = endDate
                    getDataCenterCustomPercent()
                } else if (type == Type_the_charts) {
                    start_date_the_charts = startDate
                    end_date_the_charts = endDate
                    getDataCenterCustomTheChart()
                }

                // Custom ranges always show both dates, even when the start and end dates are the
                // same.
                setOverviewTimeAttr(type, true)
            }
        }, 0)
    }

    /**
     * 设置较前文本
     */
    private fun setCompareTextAttr(compareView: TextView, value: String?) {
        // The value is parsed as a number only to pick the sign and colour; the text shown is the
        // raw string. For example, "12.5" shows "+12.5" in red, "-3" shows "-3" in green, and
        // anything parsed as zero stays gray and unchanged.
        if (NumberUtils.toDouble(value) > 0) {
            compareView.text = "+" + value
            compareView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_F40C0C))
        } else if (NumberUtils.toDouble(value) < 0) {
            compareView.text = value
            compareView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_0CC276))
        } else {
            compareView.text = value
            compareView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_6B7280))
        }
    }

    /**
     * 客户成交占比
     */
    private var customerDealRadioList = arrayListOf<RadioButton>()
    /**
     * Created lazily on first access, which happens in onInit when it is set on the RecyclerView.
     */
    private val customerDealProportionAdapter: DataCenterCustomerDealProportionAdapter by lazy {
        DataCenterCustomerDealProportionAdapter(mutableListOf())
    }
    /**
     * Uses the same "1" to "4" codes as the overview section.
     */
    var time_type_custom_percent = "1" // 客户成交占比
    var start_date_custom_percent: String? = TimeUtil.getDate()
    var end_date_custom_percent: String? = TimeUtil.getDate()

    /**
     * Two fixed lists, one per view mode. Each response refills both, so toggling between them
     * needs no request.
     */
    private var customerDealAmountList = arrayListOf<InOutExpensesChildEntity>()
    private var customerDealCountList = arrayListOf<InOutExpensesChildEntity>()

    fun getDataCenterCustomPercent() {
        StoreService.getDataCenterCustomPercent(
            time_type_custom_percent, start_date_custom_percent, end_date_custom_percent)
            .compose(ResponseTransformer.transform())
            .compose<StoreDataCenterCustomPercentResult>(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDataCenterCustomPercentResult>() {
                override fun onSucceed(t: StoreDataCenterCustomPercentResult?) {
                    if (t != null) {
                        // Clearing first keeps each list at exactly two entries after every
                        // response.
                        customerDealAmountList.clear()
                        customerDealCountList.clear()
                        // Old customers always come first and new customers second. The row
                        // adapter colours rows by position (0 and 1), while the pie colours slices
                        // by label, and this order keeps the two colour schemes matching.
                        customerDealAmountList.add(InOutExpensesChildEntity().apply {
                            name = "老客户成交金额"
                            amount = t.old_purchase_amount
                            rate = t.old_amount_per
                        })
                        customerDealAmountList.add(InOutExpensesChildEntity().apply {
                            name = "新客户成交金额"
                            amount = t.new_purchase_amount
                            rate = t.new_amount_per
                        })
                        customerDealCountList.add(InOutExpensesChildEntity().apply {
                            name = "老客户数"
                            amount = t.old_purchase_count
                            rate = t.old_count_per
                        })
                        customerDealCountList.add(InOutExpensesChildEntity().apply {
                            name = "新客户数"
                            amount = t.new_purchase_count
                            rate = t.new_count_per
                        })

                        // The list shown follows the current state of the amount/headcount toggle,
                        // so a response that arrives after a toggle still shows the chosen mode.
                        if (requireView().findViewById<RadioButton>(R.id.rb_deal_amount).isChecked) {
                            customerDealProportionAdapter.setNewData(customerDealAmountList)
                            setPieChartData(customerDealAmountList, requireView().findViewById(R.id.pie_chart_proportion))
                        } else {
                            customerDealProportionAdapter.setNewData(customerDealCountList)
                            setPieChartData(customerDealCountList, requireView().findViewById(R.id.pie_chart_proportion))
                        }
                        // Forces the rows to redraw even when the same list instance is passed to
                        // setNewData again.
                        customerDealProportionAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    // 饼状图
    private fun initPieView(pieView: PieChart) {
        pieView.setNoDataText("暂无数据")
        // Percent mode makes the chart scale slice values to shares of their sum; the values here
        // are already rates from the server.
        pieView.setUsePercentValues(true)
        pieView.getDescription().isEnabled = false
        pieView.setExtraOffsets(20f, 10f, 20f, 10f)
        pieView.dragDecelerationFrictionCoef = 0.95f

        // A white hole of 70 percent of the radius turns the pie into a ring, leaving room for the
        // centre text. Setting the transparent circle radius to 0 hides the translucent ring
        // around the hole.
        pieView.isDrawHoleEnabled = true
        pieView.setHoleColor(Color.WHITE)
        pieView.setTransparentCircleColor(Color.WHITE)
        pieView.setTransparentCircleAlpha(110)
        pieView.setHoleRadius(70f)
        pieView.setTransparentCircleRadius(0f)

        // Centre text is only drawn for the proportion chart. Its content is set later in
        // setPieChartData.
        pieView.setDrawCenterText(pieView.id == R.id.pie_chart_proportion
            || pieView.id == R.id.pie_chart_proportion)
        pieView.setCenterTextColor(ContextCompat.getColor(requireContext(), R.color.color_6B7280))
        pieView.setCenterTextSize(10f)

        // Rotation and tap-highlighting are both off, so the only highlighted slice is the one set
        // in code by setPieChartData.
        pieView.rotationAngle = 0f
        // disable rotation of the chart by touch
        pieView.isRotationEnabled = false
        pieView.isHighlightPerTapEnabled = false

        // The entry animation is started here at setup, before any data has been set.
        pieView.animateY(1400, Easing.EaseInOutQuad)

        // The legend is fully configured but then disabled below, so the coloured rows in the
        // RecyclerView are the only key for the slices.
        val l: Legend = pieView.getLegend()
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.textSize = 12f
        l.setDrawInside(false)
        l.xEntrySpace = 7f
        l.yEntrySpace = 0f
        l.yOffset = 0f
        l.isEnabled = false

        // entry label styling
        pieView.setDrawEntryLabels(false)
        // Entry labels are turned off above, so this colour and size only matter if they are
        // re-enabled.
        pieView.setEntryLabelColor(Color.BLACK)
        pieView.setEntryLabelTextSize(12f)
    }

    /**
     * Builds one slice per entry with a non-zero amount. The slice value is the entry's rate and
     * its label is the entry's name; the largest slice is highlighted and the centre total is
     * added.
     */
    private fun setPieChartData(t: List<InOutExpensesChildEntity?>, pieView: PieChart) {
        val entries: ArrayList<PieEntry> = ArrayList()
        var totalAmount = 0.0
        for (data in t) {
            totalAmount += NumberUtils.toDouble(data?.amount)
        }

        for (i in t.indices) {
            // Entries whose amount parses to zero get no slice. If both are zero, the grey
            // placeholder is shown instead.
            if (NumberUtils.toDouble(t[i]?.amount) != 0.0) {
                // The slice size comes from rate, not amount. For example, rates "60" and "40"
                // give slices of 60 and 40.
                entries.add(PieEntry(NumberUtils.toFloat(t[i]?.rate), t[i]?.name))
            }
        }

        if (entries.isEmpty()) {
            showEmptyPieChart(pieView)
            return
        }
        // Hides the no-data overlay that showEmptyPieChart may have shown for an earlier response.
        requireView().findViewById<LinearLayout>(R.id.view_center_empty_proportion).isVisible = false

        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 0f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f

        // Finds the largest slice value. Strict > keeps the first entry on a tie, so with equal
        // rates the old-customer slice is highlighted.
        var highlightIndex = 0
        var highlightValue = 0f
        val colors: ArrayList<Int> = ArrayList()

        for (i in entries.indices) {
            if (entries.get(i).value > highlightValue) {
                highlightValue = entries.get(i).value
                highlightIndex = i
            }
            // Colours are chosen by label text, so they stay correct even when a zero-amount entry
            // was skipped and the indices shift.
            if (entries.get(i).label == "老客户成交金额" || entries.get(i).label == "老客户数") {
                colors.add(ContextCompat.getColor(requireContext(), R.color.color_F75555))
            } else if (entries.get(i).label == "新客户成交金额" || entries.get(i).label == "新客户数") {
                colors.add(ContextCompat.getColor(requireContext(), R.color.color_FFD168))
            }
        }

        dataSet.colors = colors
        // Slice values are not drawn, so the value-line and formatter settings below have no
        // visible effect while this is false.
        dataSet.setDrawValues(false)

        dataSet.valueLinePart1OffsetPercentage = 80f
        dataSet.valueLinePart1Length = 1.3f
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.valueLinePart2Length = 0.8f
        dataSet.valueLineColor = Color.LTGRAY

        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.isHighlightEnabled = true
        val data = PieData(dataSet)
        // Formats any drawn value with NumberUtils.toStringDecimal and appends "%".
        data.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = NumberUtils.toStringDecimal(value) + "%"
        })
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.BLACK)
        pieView.setData(data)
        // Highlights the largest slice by its index within this data set. Selection shift is 5, so
        // that slice is drawn pushed out.
        pieView.highlightValues(arrayOf(Highlight(highlightIndex.toFloat(), 0, 0)))
        // The centre total is built after the data is set and reads the toggle state again.
        pieView.centerText = generateCenterSpannableText()

        // Redraws the chart with the new data set, highlight and centre text.
        pieView.invalidate()
    }

    private fun showEmptyPieChart(pieView: PieChart) {
        // 画一个灰色扇形、文字为 无数据
        requireView().findViewById<LinearLayout>(R.id.view_center_empty_proportion).isVisible = true

        // Draws a single full grey slice of 100 so the ring keeps its shape when there is nothing
        // to show.
        val dataList = arrayListOf<PieEntry>()
        dataList.add(PieEntry(100f,""))
        val dataSet = PieDataSet(dataList,"")

        // 设置颜色
        dataSet.color = Color.parseColor("#E9E9E9")
        val pieData = PieData(dataSet)
        // The value text is tiny and the same grey as the slice, so the placeholder slice shows no
        // readable number.
        pieData.setValueTextSize(1f)
        pieData.setValueTextColor(Color.parseColor("#E9E9E9"))

        pieView.setData(pieData)
        pieView.invalidate()
        pieView.isHighlightPerTapEnabled = false
        pieView.notifyDataSetChanged()
        // Clears any total from an earlier response. The empty-state overlay shown above takes its
        // place.
        pieView.centerText = ""
    }

    // 中间文本
    private fun generateCenterSpannableText(): SpannableString {
        // Sums the amounts of the list matching the current toggle and puts the total on a second
        // line under a caption.
        val s: SpannableString

        // The toggle state, not the argument passed to setPieChartData, picks which list is
        // summed, so the toggle must already be in its final state when this runs.
        if (requireView().findViewById<RadioButton>(R.id.rb_deal_amount).isChecked) {
            var totalAmount = 0.0
            for (data in customerDealAmountList) {
                totalAmount += NumberUtils.toDouble(data?.amount)
            }

            val amount = NumberUtils.toStringDecimal(totalAmount)
            // The total is placed after the newline, so the number is exactly the last
            // amount.length characters. For example, a 4-character total gets spans on the last 4
            // characters.
            s = SpannableString("总成交金额(元)\n$amount")
            // Colour, bold and a 1.2 times size scale all cover only the number; the caption keeps
            // the chart's centre text style.
            s.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_111928)),
                s.length - amount.length, s.length, 0)
            s.setSpan(StyleSpan(Typeface.BOLD), s.length - amount.length, s.length, 0)
            s.setSpan(RelativeSizeSpan(1.2f), s.length - amount.length, s.length, 0)
        } else {
            var totalAmount = 0.0
            for (data in customerDealCountList) {
                totalAmount += NumberUtils.toDouble(data?.amount)
            }

            val amount = NumberUtils.toStringDecimal(totalAmount)
            s = SpannableString("总客户人数\n$amount")
            s.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_111928)),
                s.length - amount.length, s.length, 0)
            s.setSpan(StyleSpan(Typeface.BOLD), s.length - amount.length, s.length, 0)
            s.setSpan(RelativeSizeSpan(1.2f), s.length - amount.length, s.length, 0)
        }

        return s
    }

    /**
     * Renders one row per share entry: name, raw amount string, rate with "%" appended, and a
     * colour swatch.
     */
    class DataCenterCustomerDealProportionAdapter(data: MutableList<InOutExpensesChildEntity>) : BaseQuickAdapter<InOutExpensesChildEntity, BaseViewHolder>(R.layout.item_data_center_customer_deal_proportion, data) {
        override fun convert(helper: BaseViewHolder, item: InOutExpensesChildEntity) {
            helper.let {
                it.setText(R.id.tv_customer_deal_proportion_name, item.name)
                    .setText(R.id.tv_customer_deal_proportion_amount, item.amount)
                    .setText(R.id.tv_customer_deal_proportion_proportion, item.rate + "%")
                val view = it.getView<RoundTextView>(R.id.tv_color_bg)
                // The swatch colour comes from the row's layout position, matching the old-first,
                // new-second order and the pie's label colours. Any row past the second reuses the
                // first colour.
                when (it.getLayoutPosition()) {
                    0 -> view.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F75555))
                    1 -> view.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_FFD168))
                    else -> view.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F75555))
                }
            }
        }
    }

    /**
     * 客户TOP10
     */
    var the_charts_type = "1"
    private var theChartsRadioList = arrayListOf<RadioButton>()
    private val theChartsAdapter: TheChartsAdapter by lazy { TheChartsAdapter(mutableListOf()) }
    var time_type_the_charts = "1"
    /**
     * The default ranking range runs from getPastDate(6) to today, which matches the initial 7-day
     * code "1".
     */
    var start_date_the_charts: String? = TimeUtil.getPastDate(6)
    var end_date_the_charts: String? = TimeUtil.getDate()

    /**
     * Also sends the_charts_type: "1" ranks by deal amount and "2" by refund amount, as set from
     * the type popup.
     */
    fun getDataCenterCustomTheChart() {
        StoreService.getDataCenterCustomTheChart(time_type_the_charts,
            start_date_the_charts, end_date_the_charts, the_charts_type)
            .compose(ResponseTransformer.transform())
            .compose<StoreDataCenterCustomTheChartResult>(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDataCenterCustomTheChartResult>() {
                override fun onSucceed(t: StoreDataCenterCustomTheChartResult?) {
                    if (t != null) {
                        // The summary labels and values are rewritten on every response, so the
                        // header always matches the type the request was made with.
                        if (the_charts_type == "1") {
                            requireView().findViewById<TextView>(R.id.tv_the_charts_total_amount_label).text = "客户成交总金额"
                            requireView().findViewById<TextView>(R.id.tv_the_charts_total_amount).text =
                                NumberUtils.toStringDecimal(t.total_purchase_amount).formatMoneyText(true)
                            requireView().findViewById<TextView>(R.id.tv_the_charts_top_10_amount_label).text = "前十成交金额"
                            requireView().findViewById<TextView>(R.id.tv_the_charts_top_10_amount).text =
                                NumberUtils.toStringDecimal(t.top_purchase_amount).formatMoneyText(true)
                            requireView().findViewById<TextView>(R.id.tv_the_charts_top_10_percent_label).text = "前十成交占比"
                            requireView().findViewById<TextView>(R.id.tv_the_charts_top_10_percent).text =
                                NumberUtils.toStringDecimal(t.top_amount_per) + "%"
                            requireView().findViewById<TextView>(R.id.tv_the_charts_desc).text = "(成交金额/占比)"
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_the_charts_total_amount_label).text = "客户退款总金额"
                            requireView().findViewById<TextView>(R.id.tv_the_charts_total_amount).text =
                                NumberUtils.toStringDecimal(t.total_refund_amount).formatMoneyText(true)
                            requireView().findViewById<TextView>(R.id.tv_the_charts_top_10_amount_label).text = "前十退款金额"
                            requireView().findViewById<TextView>(R.id.tv_the_charts_top_10_amount).text =
                                NumberUtils.toStringDecimal(t.top_refund_amount).formatMoneyText(true)
                            requireView().findViewById<TextView>(R.id.tv_the_charts_top_10_percent_label).text = "前十退款占比"
                            requireView().findViewById<TextView>(R.id.tv_the_charts_top_10_percent).text =
                                NumberUtils.toStringDecimal(t.top_refund_amount_per) + "%"
                            requireView().findViewById<TextView>(R.id.tv_the_charts_desc).text = "(退款金额/占比)"
                        }

                        // The adapter's type must be set before setNewData, because binding reads
                        // it to choose between purchase and refund fields.
                        theChartsAdapter.type = the_charts_type
                        theChartsAdapter.setNewData(t.list)
                        // A freshly inflated empty view is set on each response and shown by the
                        // adapter when the list is empty.
                        theChartsAdapter.setEmptyView(getEmptyView())
                    }
                }
            })
    }

    /**
     * Renders one ranking row: rank number, customer name, percentage, value and a progress bar.
     * type decides whether purchase or refund fields are read.
     */
    class TheChartsAdapter(data: MutableList<StoreDataCenterCustomTheChartResultItem>) : BaseQuickAdapter<StoreDataCenterCustomTheChartResultItem, BaseViewHolder>(R.layout.item_data_center_customer_deal_rank, data) {
        /**
         * "1" means purchase fields; any other value means refund fields. It is written by
         * getDataCenterCustomTheChart before new data is set.
         */
        var type = "1"

        override fun convert(helper: BaseViewHolder, item: StoreDataCenterCustomTheChartResultItem) {
            val tv_number = helper.getView<TextView>(R.id.tv_number)
            val tv_value = helper.getView<TextView>(R.id.tv_value)
            val processbar = helper.getView<RoundedHorizontalProgressBar>(R.id.processbar)
            helper.setText(R.id.tv_name, item.custom_user_name)
                .setText(R.id.tv_radio, "${if (type == "1") item.purchase_per else item.refund_amount_per}%")

            // Ranks are 1-based and zero-padded to two digits: position 0 shows "01" and position
            // 9 shows "10".
            if ((helper.layoutPosition + 1) < 10) {
                tv_number.text = "0" + (helper.layoutPosition + 1)
            } else {
                tv_number.text = "" + (helper.layoutPosition + 1)
            }

            // Gray text and green bars are the defaults. Positions 0, 1 and 2 override both with
            // their own colours.
            var textColor = R.color.color_6B7280
            var progressColor = R.color.color_3FC191

            // Only the first three ranks get special colours, and both the rank text and the bar
            // use the same colour.
            when (helper.layoutPosition) {
                0 -> {
                    textColor = R.color.color_F75555
                    progressColor = R.color.color_F75555
                }

                1 -> {
                    textColor = R.color.color_FB8451
                    progressColor = R.color.color_FB8451
                }

                2 -> {
                    textColor = R.color.color_FFD168
                    progressColor = R.color.color_FFD168
                }
            }
            tv_number.setTextColor(ContextCompat.getColor(context, textColor))
            // The value is shown without the money formatting used in the header.
            tv_value.text = NumberUtils.toStringDecimal(if (type == "1") item.purchase_amount else item.refund_amount)
            // The bar takes the percentage string converted to an integer by NumberUtils.toInt,
            // together with the rank colour.
            processbar.setProgress(NumberUtils.toInt(if (type == "1") item.purchase_per else item.refund_amount_per), progressColor)
        }
    }

    // ------------------------- 底部筛选 --------------------------
    private fun showTheChartsTypeSelectPop() {
        // Two options whose ids match the the_charts_type codes: "1" for deal amount and "2" for
        // refund amount.
        val options: Array<CommonFilterSelectEntity?> = arrayOfNulls(2)
        options[0] = CommonFilterSelectEntity().also {
            it.name = "按成交金额"
            it.id = "1"
        }
        options[1] = CommonFilterSelectEntity().also {
            it.name = "按退款金额"
            it.id = "2"
        }
        // Both slots are filled just above, so requireNoNulls passes and the spread builds a list
        // of two.
        val commonFilterSelectEntities = arrayListOf(*options.requireNoNulls())
        val pop = CommonFilterSelectPop(requireContext())
        val adapter = CommonFilterSelectAdapter(commonFilterSelectEntities)
        // Marks the current type as selected when the popup opens.
        adapter.selectId = the_charts_type
        pop.setAdapter(adapter)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position) as CommonFilterSelectEntity
                // A missing id falls back to "1". The type is stored before the request so the new
                // request and its response use it.
                the_charts_type = item.id ?: "1"
                requireView().findViewById<TextView>(R.id.tv_the_chart_type).text = item.name
                getDataCenterCustomTheChart()
                pop.dismiss()
            }
        })
        pop.show(requireView().findViewById<TextView>(R.id.tv_the_chart_type))
    }

    /**
     * Inflates a new empty view on every call because the adapter takes ownership of the view it
     * is given.
     */
    private fun getEmptyView(): View {
        val view = View.inflate(requireContext(), R.layout.layout_common_empty_view, null)
        (view.findViewById<View>(R.id.tv_empty) as TextView).setText("暂无数据")
        return view
    }

}

/**
 * Same as androidx.core.view.isVisible (its Kotlin module data is not on this build's class path).
 */
private var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // false maps to GONE, so hidden views also give up their layout space. The getter reports
        // true only for VISIBLE, so an INVISIBLE view reads as false.
        visibility = if (value) View.VISIBLE else View.GONE
    }
