/*
 * Shows a store's product data in two independent sections: an overview of selling, offline and
 * deal counts with period-over-period comparisons, and a top-ten ranking by sales or refund
 * amount. Each section keeps its own time code, start date and end date. Its preset buttons, the
 * custom date dialog and the initial load all write those fields before calling that section's
 * request method. Each request reads the fields at call time, and its success callback writes the
 * values into the views. The ranking also reads the_charts_type, which it passes to
 * TheChartsAdapter so every row shows the matching amount and percentage.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.View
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
import cn.solsarex.android.saas.sales.entity.StoreDataCenterProductDataResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterProductTheChartsResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterProductTheChartsResultItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.RoundedHorizontalProgressBar
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonDescriptionDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CommonFilterSelectPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.ArrayList

/**
 * 门店数据中心 - 商品数据
 */
class StoreDataCenterProductFragment : ProgressFragment() {

    /**
     * Section keys passed to setOverviewTimeAttr and showCustomDateDialog; they decide which set
     * of date fields and which time label is used.
     */
    val Type_statistics = "statistics"
    val Type_the_charts = "the_charts"

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_store_data_center_product
    }

    /**
     * The four preset buttons of each section; clearBusinessOtherRadioButton unchecks every other
     * button in the list, so only the tapped one stays checked.
     */
    private var statisticsRadioList = ArrayList<RadioButton>()
    private var theChartsRadioList = ArrayList<RadioButton>()

    /**
     * Created with no data; getDataCenterCustomTheChart replaces its list on each successful
     * response.
     */
    private val theChartsAdapter: TheChartsAdapter by lazy {
        TheChartsAdapter(null)
    }

    /**
     * Overview query state: code "1" today, "2" 7-day, "3" 30-day, "4" custom. The initial dates
     * are the same calls the today preset makes. It is read by the request, refreshLabel, the date
     * dialog and the deal-data links.
     */
    var time_type_statistics = "1"
    var start_date_statistics: String? = TimeUtil.getDate()
    var end_date_statistics: String? = TimeUtil.getDate()

    /**
     * Ranking codes differ from the overview: "1" 7-day, "2" 30-day, "3" 90-day, "4" custom. The
     * initial dates are the same calls the 7-day preset makes.
     */
    var time_type_the_charts = "1"
    var start_date_the_charts: String? = TimeUtil.getPastDate(6)
    var end_date_the_charts: String? = TimeUtil.getDate()

    /**
     * Ranking metric, "1" by sales amount and "2" by refund amount; only the type popup changes
     * it.
     */
    var the_charts_type = "1"

    /**
     * Order matters: the Intent preset is applied before any change listener is attached, and both
     * requests run last, so they see the final state.
     */
    override fun onInit(mView: View?, savedInstanceState: Bundle?) {
        // 数据总览-tip
        view!!.findViewById<TextView>(R.id.tv_statistics_title).setOnClickListener {
            CommonDescriptionDialog.newInstance(7).show(requireActivity().supportFragmentManager, "dialog")
        }
        statisticsRadioList.add(view!!.findViewById(R.id.rb_today_statistics))
        statisticsRadioList.add(view!!.findViewById(R.id.rb_7_day_statistics))
        statisticsRadioList.add(view!!.findViewById(R.id.rb_30_day_statistics))
        statisticsRadioList.add(view!!.findViewById(R.id.rb_custom_statistics))

        // Intent 带入的自定义日期
        if ((activity as StoreDataCenterActivity).intent.getIntExtra("selectIndex", 0) == 0) {
            if ((activity as StoreDataCenterActivity).intent.getStringExtra("start_date").isNullOrEmpty()) {
                setOverviewTimeAttr(Type_statistics, false)
            } else {
                time_type_statistics = "4"
                start_date_statistics = (activity as StoreDataCenterActivity).intent.getStringExtra("start_date")
                end_date_statistics = (activity as StoreDataCenterActivity).intent.getStringExtra("end_date")
                statisticsRadioList.clearBusinessOtherRadioButton(view!!.findViewById(R.id.rb_custom_statistics))
                // No checked-change listener exists yet at this point, so checking the custom
                // button opens no date dialog and sends no request; the request at the end of
                // onInit uses these Intent dates.
                view!!.findViewById<RadioButton>(R.id.rb_custom_statistics).isChecked = true
                setOverviewTimeAttr(Type_statistics)
                refreshLabel()
                // In custom mode the date text gets a down arrow and is enabled, so tapping it
                // reopens the date dialog.
                view!!.findViewById<TextView>(R.id.tv_statistics_time).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_arrow_down4,
                    0
                )
                view!!.findViewById<TextView>(R.id.tv_statistics_time).isEnabled = true
            }
        } else {
            setOverviewTimeAttr(Type_statistics, false)
        }


        // 数据总览 RB点击查询
        for (rb in statisticsRadioList) {
            // Acts only on the button that becomes checked. A non-custom preset sets its dates and
            // queries at once. Custom only opens the dialog and queries on confirm, so until then
            // the previous dates stay in the fields.
            rb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    statisticsRadioList.clearBusinessOtherRadioButton(buttonView as RadioButton)
                    when (buttonView.id) {
                        R.id.rb_7_day_statistics -> {
                            time_type_statistics = "2"
                            start_date_statistics = TimeUtil.getPastDate(6)
                            end_date_statistics = TimeUtil.getDate()
                        }
                        R.id.rb_30_day_statistics -> {
                            time_type_statistics = "3"
                            start_date_statistics = TimeUtil.getPastDate(29)
                            end_date_statistics = TimeUtil.getDate()
                        }
                        R.id.rb_custom_statistics -> {
                            time_type_statistics = "4"
                            showCustomDateDialog(Type_statistics)
                        }
                        R.id.rb_today_statistics -> {
                            time_type_statistics = "1"
                            start_date_statistics = TimeUtil.getDate()
                            end_date_statistics = TimeUtil.getDate()
                        }
                    }
                    if (buttonView.id == R.id.rb_custom_statistics) {
                        view!!.findViewById<TextView>(R.id.tv_statistics_time).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.ic_arrow_down4,
                            0
                        )
                        view!!.findViewById<TextView>(R.id.tv_statistics_time).isEnabled = true
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_statistics_time).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                        view!!.findViewById<TextView>(R.id.tv_statistics_time).isEnabled = false
                        getDataCenterCustomStatistics()
                    }

                    // Today shows a single date and every other preset shows a range, e.g. 7-day
                    // gives "日期： start - end".
                    refreshLabel()
                    setOverviewTimeAttr(Type_statistics, buttonView.id != R.id.rb_today_statistics)
                }
            }
        }

        // 数据总览 点击日期
        view!!.findViewById<TextView>(R.id.tv_statistics_time).setOnClickListener {
            showCustomDateDialog(Type_statistics)
        }

        // 商品管理 在售商品 - 列表
        view!!.findViewById<RoundRelativeLayout>(R.id.rl_selling).setOnClickListener {
            StoreProductManageActivity.star(requireContext())
        }

        // 商品管理 下架商品 - 列表
        view!!.findViewById<RoundRelativeLayout>(R.id.rl_offline).setOnClickListener {
            StoreProductManageActivity.star(requireContext(), 1)
        }

        // 商品成交数据 - 列表
        view!!.findViewById<RoundRelativeLayout>(R.id.rl_deal_count).setOnClickListener {
            // Opens the deal list for the current overview range; both statistics dates must be
            // non-null here because of the !! operators.
            StoreDealDataActivity.start(requireContext(), start_date_statistics!!, end_date_statistics!!)
        }

        // 商品成交数据 - 列表
        view!!.findViewById<RoundRelativeLayout>(R.id.rl_deal_amount).setOnClickListener {
            StoreDealDataActivity.start(requireContext(), start_date_statistics!!, end_date_statistics!!)
        }

        theChartsRadioList.add(view!!.findViewById(R.id.rb_7_day_the_charts))
        theChartsRadioList.add(view!!.findViewById(R.id.rb_30_day_the_charts))
        theChartsRadioList.add(view!!.findViewById(R.id.rb_90_day_the_charts))
        theChartsRadioList.add(view!!.findViewById(R.id.rb_custom_the_charts))

        // 排行榜 RB点击查询
        setOverviewTimeAttr(Type_the_charts)
        for (rb in theChartsRadioList) {
            // Same pattern as the overview buttons, but using the ranking codes and the ranking
            // query; the ranking label always shows a full range.
            rb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    theChartsRadioList.clearBusinessOtherRadioButton(buttonView as RadioButton)
                    when (buttonView.id) {
                        R.id.rb_7_day_the_charts -> {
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
                        R.id.rb_custom_the_charts -> {
                            time_type_the_charts = "4"
                            showCustomDateDialog(Type_the_charts)
                        }
                    }

                    if (buttonView.id == R.id.rb_custom_the_charts) {
                        view!!.findViewById<TextView>(R.id.tv_the_charts_time).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.ic_arrow_down4,
                            0
                        )
                        view!!.findViewById<TextView>(R.id.tv_the_charts_time).isEnabled = true
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_the_charts_time).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                        view!!.findViewById<TextView>(R.id.tv_the_charts_time).isEnabled = false
                        getDataCenterCustomTheChart()
                    }

                    setOverviewTimeAttr(Type_the_charts)
                }
            }
        }

        // 排行榜 点击日期
        setOverviewTimeAttr(Type_the_charts)
        view!!.findViewById<TextView>(R.id.tv_the_charts_time).setOnClickListener {
            showCustomDateDialog(Type_the_charts)
        }
        // 点击类型
        view!!.findViewById<TextView>(R.id.tv_the_chart_type).setOnClickListener {
            showTheChartsTypeSelectPop()
        }

        view!!.findViewById<RecyclerView>(R.id.rv_the_chart).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.rv_the_chart).adapter = theChartsAdapter

        // Initial loads, using today for the overview (or the Intent range) and the 7-day window
        // for the ranking.
        getDataCenterCustomStatistics()
        getDataCenterCustomTheChart()
    }


    /**
     * Sends the current overview state through the response transformer and bindUntilDestroy, so
     * the subscription is tied to the fragment's lifetime. A null result leaves every view
     * unchanged.
     */
    fun getDataCenterCustomStatistics() {
        StoreService.getDataCenterProductData(time_type_statistics, start_date_statistics, end_date_statistics)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDataCenterProductDataResult>() {
                override fun onSucceed(result: StoreDataCenterProductDataResult?) {
                    result?.let {
                        // The update time comes from TimeUtil at the moment of the response, not
                        // from the result.
                        view!!.findViewById<TextView>(R.id.tv_update_time).text = "更新时间：${TimeUtil.getDateThree()}"

                        view!!.findViewById<TextView>(R.id.tv_selling_count).text =
                            NumberUtils.toStringDecimal(result.up_count)

                        view!!.findViewById<TextView>(R.id.tv_offline_count).text =
                            NumberUtils.toStringDecimal(result.down_count)

                        view!!.findViewById<TextView>(R.id.tv_deal_count).text =
                            NumberUtils.toStringDecimal(result.total_purchase_count)

                        // Comparison values go through setCompareTextAttr, which adds the sign and
                        // the color.
                        view!!.findViewById<TextView>(R.id.tv_deal_count_compare).setCompareTextAttr(result.total_purchase_count_compare)

                        view!!.findViewById<TextView>(R.id.tv_deal_amount).text =
                            NumberUtils.toStringDecimal(result.total_purchase_amount)

                        view!!.findViewById<TextView>(R.id.tv_deal_amount_compare).setCompareTextAttr(result.total_purchase_amount_compare)
                    }
                }
            })
    }

    /**
     * Sends the ranking range and the_charts_type, so a type change from the popup takes effect on
     * the next call.
     */
    fun getDataCenterCustomTheChart() {
        StoreService.getDataCenterProductTheChart(
            time_type_the_charts,
            start_date_the_charts,
            end_date_the_charts, the_charts_type
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDataCenterProductTheChartsResult>() {
                override fun onSucceed(result: StoreDataCenterProductTheChartsResult?) {
                    result?.let {
                        //1.按销售金额 purchase 2.按退款金额 refund
                        if (the_charts_type == "1") {
                            view!!.findViewById<TextView>(R.id.tv_the_charts_total_amount_label).text = "商品销售总金额"
                            view!!.findViewById<TextView>(R.id.tv_the_charts_total_amount).text =
                                NumberUtils.toStringDecimal(result.total_purchase_amount).formatMoneyText(true)

                            view!!.findViewById<TextView>(R.id.tv_the_charts_top_10_amount_label).text = "前十销售金额"
                            view!!.findViewById<TextView>(R.id.tv_the_charts_top_10_amount).text =
                                NumberUtils.toStringDecimal(result.top_purchase_amount).formatMoneyText(true)

                            view!!.findViewById<TextView>(R.id.tv_the_charts_top_10_percent_label).text = "前十销售占比"
                            view!!.findViewById<TextView>(R.id.tv_the_charts_top_10_percent).text =
                                "${NumberUtils.toStringDecimal(result.top_amount_per)}%"
                            view!!.findViewById<TextView>(R.id.tv_the_charts_desc).text = "(成交金额/占比)"

                        } else {
                            view!!.findViewById<TextView>(R.id.tv_the_charts_total_amount_label).text = "商品退款总金额"
                            view!!.findViewById<TextView>(R.id.tv_the_charts_total_amount).text =
                                NumberUtils.toStringDecimal(result.total_refund_amount).formatMoneyText(true)

                            view!!.findViewById<TextView>(R.id.tv_the_charts_top_10_amount_label).text = "前十退款金额"
                            view!!.findViewById<TextView>(R.id.tv_the_charts_top_10_amount).text =
                                NumberUtils.toStringDecimal(result.top_refund_amount).formatMoneyText(true)

                            view!!.findViewById<TextView>(R.id.tv_the_charts_top_10_percent_label).text = "前十退款占比"
                            view!!.findViewById<TextView>(R.id.tv_the_charts_top_10_percent).text =
                                "${NumberUtils.toStringDecimal(result.top_refund_amount_per)}%"
                            view!!.findViewById<TextView>(R.id.tv_the_charts_desc).text = "(退款金额/占比)"
                        }
                        // The type is set before setNewData, so the rows bound by setNewData read
                        // the purchase or refund fields that match the totals above.
                        theChartsAdapter.type = the_charts_type
                        theChartsAdapter.setNewData(result.list)
                        // A new empty view is inflated on every success; the adapter shows it when
                        // result.list is empty.
                        theChartsAdapter.setEmptyView(getEmptyView())
                    }
                }
            })
    }

    private fun getEmptyView(): View {
        return View.inflate(
            requireContext(), R.layout.layout_common_empty_view,
            null
        ).apply { findViewById<TextView>(R.id.tvNoData).text = "暂无数据" }
    }

    // 刷新比较值的label
    fun refreshLabel() {

        val label = when (time_type_statistics) {
            "1" -> "较昨日"
            "2" -> "较前7天"
            "3" -> "较前30天"
            else -> {
                ""
            }
        }
        view!!.findViewById<TextView>(R.id.tv_deal_count_compare_label).visibility =
            if (label.isEmpty()) View.GONE else View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_deal_count_compare).visibility =
            if (label.isEmpty()) View.GONE else View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_deal_amount_compare_label).visibility =
            if (label.isEmpty()) View.GONE else View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_deal_amount_compare).visibility =
            if (label.isEmpty()) View.GONE else View.VISIBLE
        if (label.isNotEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_deal_count_compare_label).text = label
            view!!.findViewById<TextView>(R.id.tv_deal_amount_compare_label).text = label
        }
    }

    override fun onLoad() {

    }


    /**
     * Only isShowEnd == true shows "start - end"; false or null shows the start date alone.
     * SpanUtil then colors the part after "： ". An unknown type changes nothing.
     */
    private fun setOverviewTimeAttr(type: String, isShowEnd: Boolean? = true) {
        if (type == Type_statistics) {
            if (isShowEnd == true) {
                view!!.findViewById<TextView>(R.id.tv_statistics_time).text =
                    "日期： ${TimeUtil.convertTime(start_date_statistics)} - ${TimeUtil.convertTime(end_date_statistics)}"
            } else {
                view!!.findViewById<TextView>(R.id.tv_statistics_time).text =
                    "日期： ${TimeUtil.convertTime(start_date_statistics)}"
            }
            SpanUtil.setTextColorSpanAfter(
                view!!.findViewById<TextView>(R.id.tv_statistics_time),
                ContextCompat.getColor(requireContext(), R.color.color_374151), "： "
            )
        } else if (type == Type_the_charts) {
            if (isShowEnd == true) {
                view!!.findViewById<TextView>(R.id.tv_the_charts_time).text =
                    "日期： ${TimeUtil.convertTime(start_date_the_charts)} - ${TimeUtil.convertTime(end_date_the_charts)}"
            } else {
                view!!.findViewById<TextView>(R.id.tv_the_charts_time).text =
                    "日期： ${TimeUtil.convertTime(start_date_the_charts)}"
            }
            SpanUtil.setTextColorSpanAfter(
                view!!.findViewById<TextView>(R.id.tv_the_charts_time), ContextCompat.getColor(
                    requireContext(), R.color.color_374151
                ), "： "
            )
        }
    }

    /**
     * Unchecks every button in the list except rb; if rb is not in the list, all of them end up
     * unchecked.
     */
    private fun List<RadioButton>.clearBusinessOtherRadioButton(
        rb: RadioButton
    ) {
        for (i in 0 until this.size) {
            if (rb != this[i]) {
                this[i].isChecked = false
            }
        }
    }

    // 自定义时间查询对话框
    fun showCustomDateDialog(type: String) {
        // The dialog is seeded with the chosen section's current range; an unknown type leaves
        // both start and end as empty strings.
        var start_date: String? = ""
        var end_date: String? = ""
        if (type == Type_statistics) {
            start_date = start_date_statistics
            end_date = end_date_statistics
        } else if (type == Type_the_charts) {
            start_date = start_date_the_charts
            end_date = end_date_the_charts
        }
        DateSelectUtils(requireContext()).showDateDialog(
            start_date,
            end_date,
            object : DateSelectUtils.Listener {
                // Confirming is the only path here that changes the dates: it stores them, queries
                // that section, then shows the full range.
                override fun onConfirm(start: String?, end: String?) {
                    when (type) {
                        Type_statistics -> {
                            start_date_statistics = start
                            end_date_statistics = end
                            getDataCenterCustomStatistics()
                        }
                        Type_the_charts -> {
                            start_date_the_charts = start
                            end_date_the_charts = end
                            getDataCenterCustomTheChart()
                        }
                    }
                    setOverviewTimeAttr(type)
                }
            },
            0
        )
    }

    private fun TextView.setCompareTextAttr(value: String?) {
        when {
            NumberUtils.toDouble(value) > 0 -> {
                text = "+$value"
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_F40C0C))
            }
            NumberUtils.toDouble(value) < 0 -> {
                text = value
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_0CC276))
            }
            else -> {
                text = value
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_6B7280))
            }
        }
    }

    /**
     * Builds a two-entry popup, "1" sales and "2" refund, with the current type pre-selected.
     */
    private fun showTheChartsTypeSelectPop() {
        val pop = CommonFilterSelectPop(requireContext())
        val dataList = arrayListOf<CommonFilterSelectEntity>().apply {
            add(CommonFilterSelectEntity().apply {
                name = "按销售金额"
                id = "1"
            })
            add(CommonFilterSelectEntity().apply {
                name = "按退款金额"
                id = "2"
            })
        }
        val adapter = CommonFilterSelectAdapter(dataList).apply {
            selectId = the_charts_type
        }
        pop.setAdapter(adapter)
        adapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as CommonFilterSelectEntity).also {
                // A null id falls back to "1". The type text is updated at once, before the
                // request returns.
                the_charts_type = it.id ?: "1"
                view!!.findViewById<TextView>(R.id.tv_the_chart_type).text = it.name
            }
            getDataCenterCustomTheChart()
            pop.dismiss()
        }
        pop.show(view!!.findViewById(R.id.tv_the_chart_type))
    }

    /**
     * 商品排行榜列表
     */
    class TheChartsAdapter(data: MutableList<StoreDataCenterProductTheChartsResultItem>?) :
        BaseQuickAdapter<StoreDataCenterProductTheChartsResultItem, BaseViewHolder>(
            R.layout.item_data_center_customer_deal_rank,
            data
        ) {

        /**
         * Set by the fragment before each new list; "1" binds purchase fields and any other value
         * binds refund fields.
         */
        var type = "1" // 1.按销售金额 purchase 2.按退款金额 refund

        override fun convert(helper: BaseViewHolder, item: StoreDataCenterProductTheChartsResultItem) {
            val tvRanking = helper.getView<TextView>(R.id.tv_ranking)
            val tvValue = helper.getView<TextView>(R.id.tv_value)
            val pb = helper.getView<RoundedHorizontalProgressBar>(R.id.pb)

            helper.setText(R.id.tv_name, item.product_name)
                .setText(R.id.tv_radio, "${if (type == "1") item.purchase_per else item.refund_amount_per}%")

            // Ranks are 1-based and zero-padded below 10: position 0 shows "01", and position 9
            // shows "10".
            if (helper.layoutPosition + 1 < 10) {
                tvRanking.text = "0${helper.layoutPosition + 1}"
            } else {
                tvRanking.text = "${helper.layoutPosition + 1}"
            }
            // The first three rows each get their own color for both the rank and the bar; all
            // later rows use the default pair.
            var rankColor = R.color.color_6B7280
            var progressColor = R.color.color_3FC191
            when (helper.layoutPosition) {
                0 -> {
                    rankColor = R.color.color_F75555
                    progressColor = R.color.color_F75555
                }
                1 -> {
                    rankColor = R.color.color_FB8451
                    progressColor = R.color.color_FB8451
                }
                2 -> {
                    rankColor = R.color.color_FFD168
                    progressColor = R.color.color_FFD168
                }
            }
            tvRanking.setTextColor(
                ContextCompat.getColor(
                    context,
                    rankColor
                )
            )
            tvValue.text = NumberUtils.toStringDecimal(if (type == "1") item.purchase_amount else item.refund_amount)

            // The bar length is the row's percentage string converted by NumberUtils.toInt, and
            // the bar uses the same color as the rank.
            pb.setProgress(
                value = NumberUtils.toInt(if (type == "1") item.purchase_per else item.refund_amount_per),
                color = progressColor
            )
        }
    }
}
