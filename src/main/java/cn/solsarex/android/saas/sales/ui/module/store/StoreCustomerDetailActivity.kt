/*
 * Shows one store customer's profile together with three report sections: a statistics overview, a
 * purchase trend, and a product ranking. Each section keeps its own time type and start and end
 * dates, and its own radio group re-requests only that section. onCreate wires the views in
 * initView and fires the three report requests, while onResume reloads the profile through onLoad,
 * which also hides every report section when the customer has no orders. The tab strip and the
 * scroll view keep each other in step through the isClick flag and initPosition. The toolbar's
 * share and new-product actions first fetch and cache storeDetail, and a StorePriceLevelEvent on
 * EventBus reloads the profile and then the price level list.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.StoreCustomerAdjustReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailTheChartsResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailTheChartsResultItem
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailTrendResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailTrendResultEntity
import cn.solsarex.android.saas.sales.entity.StoreCustomerEntity
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreListPriceResult
import cn.solsarex.android.saas.sales.entity.StorePriceLevelNameResult
import cn.solsarex.android.saas.sales.entity.StoreShareResult
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.entity.event.StorePriceLevelEvent
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerDetailActivity
import cn.solsarex.android.saas.sales.ui.view.LineDataCenterManageCustomMarkerView
import cn.solsarex.android.saas.sales.ui.view.RoundedHorizontalProgressBar
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonDescriptionDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreAdjustPriceLevelDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog
import cn.solsarex.android.saas.sales.util.DialogUtil
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PhoneUtil
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

import kotlinx.android.synthetic.main.activity_store_customer_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商城客户详情
 */
class StoreCustomerDetailActivity : ToolbarActivity() {

    /**
     * Pairs with the guarded register in onCreate, so the subscription lives exactly as long as
     * this activity instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The three Type_ strings act as section keys. showCustomDateDialog and setOverviewTimeAttr
     * use them to pick which section's date fields to read and write, and initTabLayout compares
     * them against the optional "type" intent extra.
     */
    companion object {
        // 统计概况
        val Type_statistics = "statistics"

        // 趋势
        val Type_trend = "trend"

        // 排行
        val Type_the_charts = "the_charts"

        /**
         * Puts only "custom_user_id" into the intent and never sets "type", so a screen opened
         * this way always starts on the statistics tab. The id should be non-null:
         * showHadNewDialog and the relate overload of adjustCustomer dereference it with !!.
         */
        fun start(context: Context, custom_user_id: String?) {
            val intent = Intent(context, StoreCustomerDetailActivity::class.java)
            intent.putExtra("custom_user_id", custom_user_id)
            context.startActivity(intent)
        }
    }

    /**
     * 客户id
     */
    var custom_user_id: String? = null

    /**
     * Latest profile from onLoad. It is null until the first successful load, and the phone,
     * linked-customer, order-list and adjustCustomer paths all read it.
     */
    var detail: StoreCustomerEntity? = null

    /**
     * Index of the tab whose title is currently bold. setTabLayoutAttr uses it to un-bold the
     * previous title before bolding the new one, so it must always match tb_type.currentTab.
     */
    internal var initPosition = 0

    // 价格等级弹层
    var priceLevelDialog: StoreAdjustPriceLevelDialog? = null

    // 是否是tabLayout点击触发的滑动
    internal var isClick: Boolean = false


    /**
     * Shop info cached by loadStoreDetail on the first share or new-product tap. The share path
     * reads its id for the mini-program path, and the notice dialog reads its name.
     */
    var storeDetail: StoreDetailResult? = null

    /**
     * Each list holds one section's radio buttons. Only one button per list stays checked, and
     * clearBusinessOtherRadioButton enforces that in code whenever a button becomes checked.
     */
    private var statisticsRadioList = ArrayList<RadioButton>()
    private var trendRadioList = ArrayList<RadioButton>()
    private var theChartsRadioList = ArrayList<RadioButton>()

    /**
     * setContentView must run before any synthetic view access. initView also reads custom_user_id
     * from the intent, so it has to run before the three report requests, which all send that id.
     * The profile itself is not loaded here, because onResume runs right after and calls onLoad.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_customer_detail)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        getCustomerDetailStatistics()
        getCustomerDetailTrend()
        getCustomerDetailTheCharts()
    }

    /**
     * Reloads the profile every time the screen returns to the foreground, so the state, price
     * level and related customer reflect changes made elsewhere.
     */
    override fun onResume() {
        super.onResume()
        onLoad()
    }

    /**
     * Inflates a custom toolbar and hands it to setToolbarContainer. Both right-hand actions need
     * storeDetail. When it is still null they call loadStoreDetail, and the Boolean they pass
     * decides whether sharing or the notice dialog follows once the shop details arrive.
     */
    fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)

        val title = view.findViewById<TextView>(R.id.toolbar_center_title)
        title.text = "客户详情"

        val left = view.findViewById<ImageView>(R.id.toolbar_left_button)
        left.setImageResource(R.mipmap.ic_back_black)
        left.setOnClickListener {
            finish()
        }

        val right = view.findViewById<TextView>(R.id.toolbar_right_button)
        right.visibility = View.VISIBLE
        right.text = "分享店铺"
        right.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share3, 0, 0)
        right.setOnClickListener() {
            if (storeDetail == null) {
                loadStoreDetail(true)
            } else {
                loadShareData()
            }

        }

        val update = view.findViewById<TextView>(R.id.toolbar_update_button)
        update.visibility = View.VISIBLE
        update.text = "上新通知"
        update.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_msg_80x80, 0, 0)
        update.setOnClickListener() {
            if (storeDetail == null) {
                loadStoreDetail(false)
            } else {
                showHadNewDialog()
            }
        }
        setToolbarContainer(view, false)
    }

    /**
     * The dialog is pre-filled with the shop name, and its limit of 50 matches the length check
     * below. Empty text or text longer than 50 characters only shows a toast and keeps the dialog
     * open. The dialog is dismissed only in onSucceed, so a failed request also leaves it open for
     * another try.
     */
    fun showHadNewDialog() {
        val dialog = StoreInputDialog.newInstance("上新通知", "${storeDetail?.name}订货商城有上新商品啦，赶紧进店选购吧", "请输入上新通知", 50, true, "发送通知")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener {
            if (it.isEmpty()) {
                ToastUtils.show("请填写内容")
                return@setOnClickListener
            } else if (it.length > 50) {
                ToastUtils.show("最多可输入50个汉字")
                return@setOnClickListener
            }
            // Uses custom_user_id!!, so this throws if the activity was started without an id.
            StoreService.newProductReleaseNotice(custom_user_id!!, it).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any) {
                        ToastUtils.show("发送成功")
                        dialog.dismiss()
                    }
                })
        }
    }

    /**
     * Wires every listener once. The toolbar and tab strip are built first, and custom_user_id is
     * read from the intent here before any click handler can use it.
     */
    fun initView() {
        initToolBarView()
        initTabLayout()

        custom_user_id = intent.getStringExtra("custom_user_id")

        // Tapping the background hides the chart's marker view. Tapping the chart itself (set
        // further down) turns markers back on, and invalidate forces the redraw.
        ll_bg.setOnClickListener {
            line_chart_trend.setDrawMarkers(false)
            line_chart_trend.invalidate()
        }

        tv_aems_custom.setOnClickListener {
            // Opens the linked customer only when the profile carries a non-empty custom_id.
            // onLoad also hides this view when that id parses to zero.
            if (detail?.data?.custom_id?.isNotEmpty() == true) {
                CustomerDetailActivity.start(this, Customer().apply {
                    custom_id = detail?.data?.custom_id
                })
            }
        }
        tv_phone.setOnClickListener {
            // Dials only after the profile has loaded and its phone number is non-empty.
            if (detail != null) {
                if (detail!!.data!!.phone.isNotEmpty()) {
                    PhoneUtil.callPhone(this, detail!!.data!!.phone)
                }
            }
        }


        tv_statistics_title.setOnClickListener {
            var dialog = CommonDescriptionDialog.newInstance(4)
            dialog.show(supportFragmentManager, "dialog")
        }
        statisticsRadioList.add(rb_today_statistics)
        statisticsRadioList.add(rb_7_day_statistics)
        statisticsRadioList.add(rb_30_day_statistics)
        statisticsRadioList.add(rb_90_day_statistics)
        statisticsRadioList.add(rb_custom_statistics)
        // When a button becomes checked, the others in the group are cleared, then time_type and
        // the dates are set. Today uses today for both start and end. For 7, 30 and 90 days the
        // start is getPastDate(6), (29) or (89) and the end is today. Custom only sets type "5"
        // and opens the picker, leaving the dates for onConfirm to change. The listener ignores
        // the unchecked callbacks that clearing the other buttons produces.
        statisticsRadioList.forEach {
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    clearBusinessOtherRadioButton(statisticsRadioList, buttonView as RadioButton)
                    when (buttonView.id) {
                        R.id.rb_today_statistics -> {
                            time_type_statistics = "1"
                            start_date_statistics = TimeUtil.getDate()
                            end_date_statistics = TimeUtil.getDate()
                        }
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
                        R.id.rb_90_day_statistics -> {
                            time_type_statistics = "4"
                            start_date_statistics = TimeUtil.getPastDate(89)
                            end_date_statistics = TimeUtil.getDate()
                        }
                        R.id.rb_custom_statistics -> {
                            time_type_statistics = "5"
                            showCustomDateDialog(Type_statistics)
                        }
                    }

                    // For the custom option the date label gets an arrow and becomes tappable to
                    // reopen the picker, and no request is sent until the picker confirms. For a
                    // preset option the label is disabled and the section reloads immediately with
                    // the dates just set.
                    if (buttonView.id == R.id.rb_custom_statistics) {
                        tv_statistics_time.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.mipmap.ic_arrow_down4, 0
                        )
                        tv_statistics_time.isEnabled = true
                    } else {
                        tv_statistics_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tv_statistics_time.isEnabled = false
                        getCustomerDetailStatistics()
                    }
                    // Only a preset range shows comparison labels, and only "today" shows a single
                    // date instead of a range.
                    refreshLabel()
                    setOverviewTimeAttr(Type_statistics, buttonView.id != R.id.rb_today_statistics)
                }
            }
        }
        // Sets the first label to match the initially checked button, because the checked-change
        // listener does not fire for a layout's default state.
        setOverviewTimeAttr(Type_statistics, !rb_today_statistics.isChecked)
        tv_statistics_time.setOnClickListener {
            showCustomDateDialog(Type_statistics)
        }

        // The purchase and return rows open their order lists filtered by this customer and by the
        // statistics section's current start and end dates, not by the trend or ranking dates.
        rl_statistics_purchase.setOnClickListener {
            StoreOrderManageActivity.star(
                this,
                customUserId = custom_user_id,
                customUserName = detail?.data?.name,
                startDate = start_date_statistics,
                endDate = end_date_statistics
            )
        }
        rl_statistics_return.setOnClickListener {
            StoreReturnManageActivity.star(
                this,
                custom_user_id,
                detail?.data?.name,
                start_date_statistics,
                end_date_statistics
            )
        }

        // The trend group has no "today" option, so its label always shows a start to end range.
        trendRadioList.add(rb_7_day_trend)
        trendRadioList.add(rb_30_day_trend)
        trendRadioList.add(rb_90_day_trend)
        trendRadioList.add(rb_custom_trend)
        trendRadioList.forEach {
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    clearBusinessOtherRadioButton(trendRadioList, buttonView as RadioButton)
                    when (buttonView.id) {
                        R.id.rb_7_day_trend -> {
                            time_type_trend = "2"
                            start_date_trend = TimeUtil.getPastDate(6)
                            end_date_trend = TimeUtil.getDate()
                        }
                        R.id.rb_30_day_trend -> {
                            time_type_trend = "3"
                            start_date_trend = TimeUtil.getPastDate(29)
                            end_date_trend = TimeUtil.getDate()
                        }
                        R.id.rb_90_day_trend -> {
                            time_type_trend = "4"
                            start_date_trend = TimeUtil.getPastDate(89)
                            end_date_trend = TimeUtil.getDate()
                        }
                        R.id.rb_custom_trend -> {
                            time_type_trend = "5"
                            showCustomDateDialog(Type_trend)
                        }
                    }

                    if (buttonView.id == R.id.rb_custom_trend) {
                        tv_trend_time.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.mipmap.ic_arrow_down4, 0
                        )
                        tv_trend_time.isEnabled = true
                    } else {
                        tv_trend_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tv_trend_time.isEnabled = false
                        getCustomerDetailTrend()
                    }
                    setOverviewTimeAttr(Type_trend, true)
                }
            }
        }
        setOverviewTimeAttr(Type_trend, true)
        tv_trend_time.setOnClickListener {
            showCustomDateDialog(Type_trend)
        }
        // Styles the chart once here. Data, axis formatters and the marker are attached on each
        // trend result in setTrendLineChartData.
        initCharView(line_chart_trend)
        line_chart_trend.setOnClickListener {
            line_chart_trend.setDrawMarkers(true)
            line_chart_trend.invalidate()
        }
        // First access to the lazy trendAdapter creates it here, and later trend results refill
        // this same instance.
        rv_trend.layoutManager = LinearLayoutManager(this)
        rv_trend.adapter = trendAdapter


        // Mirrors the statistics group: the same codes "1" to "5", the same date offsets, and a
        // single-date label only for today.
        theChartsRadioList.add(rb_today_the_charts)
        theChartsRadioList.add(rb_7_day_the_charts)
        theChartsRadioList.add(rb_30_day_the_charts)
        theChartsRadioList.add(rb_90_day_the_charts)
        theChartsRadioList.add(rb_custom_the_charts)
        theChartsRadioList.forEach {
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    clearBusinessOtherRadioButton(theChartsRadioList, buttonView as RadioButton)
                    when (buttonView.id) {
                        R.id.rb_today_the_charts -> {
                            time_type_the_charts = "1"
                            start_date_the_charts = TimeUtil.getDate()
                            end_date_the_charts = TimeUtil.getDate()
                        }
                        R.id.rb_7_day_the_charts -> {
                            time_type_the_charts = "2"
                            start_date_the_charts = TimeUtil.getPastDate(6)
                            end_date_the_charts = TimeUtil.getDate()
                        }
                        R.id.rb_30_day_the_charts -> {
                            time_type_the_charts = "3"
                            start_date_the_charts = TimeUtil.getPastDate(29)
                            end_date_the_charts = TimeUtil.getDate()
                        }
                        R.id.rb_90_day_the_charts -> {
                            time_type_the_charts = "4"
                            start_date_the_charts = TimeUtil.getPastDate(89)
                            end_date_the_charts = TimeUtil.getDate()
                        }
                        R.id.rb_custom_the_charts -> {
                            time_type_the_charts = "5"
                            showCustomDateDialog(Type_the_charts)
                        }
                    }


                    if (buttonView.id == R.id.rb_custom_the_charts) {
                        tv_the_charts_time.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.ic_arrow_down4,
                            0
                        )
                        tv_the_charts_time.isEnabled = true
                    } else {
                        tv_the_charts_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tv_the_charts_time.isEnabled = false
                        getCustomerDetailTheCharts()
                    }
                    setOverviewTimeAttr(Type_the_charts, buttonView.id != R.id.rb_today_the_charts)
                }
            }
        }

        setOverviewTimeAttr(Type_the_charts, !rb_today_the_charts.isChecked)
        tv_the_charts_time.setOnClickListener {
            showCustomDateDialog(Type_the_charts)
        }
        rv_the_chart.layoutManager = LinearLayoutManager(this)
        rv_the_chart.adapter = theChartsAdapter

        // The action follows the button text that onLoad set from state. Confirming the blacklist
        // sends state "1", confirming the re-enable state "0".
        tv_state.setOnClickListener {
            if (tv_state.text.toString() == "启用客户") {
                // The lambda closes the dialog. The confirm action is attached through
                // onPositiveListener on the returned object and sends the new state.
                DialogUtil.show(this, "温馨提示", "是否确认启用客户", R.color.color_03b899, "取消", "确认启用") { dialog ->
                    dialog.dismiss()
                }.onPositiveListener = {
                    adjustCustomer(state = "0")
                }

            } else {
                DialogUtil.show(this, "温馨提示", "是否确认拉黑客户", R.color.color_03b899, "取消", "确认拉黑") { dialog ->
                    dialog.dismiss()
                }.onPositiveListener = {
                    adjustCustomer(state = "1")
                }
            }
        }

        // Relating a customer finishes in onActivityResult, which takes a returned custom_id and
        // passes it to the single-argument adjustCustomer.
        tv_relate.setOnClickListener {
            StoreCustomerRelatedSelectActivity.start(this)
        }
        // Requests the price level list. onEventMainThread reaches the same call after a
        // StorePriceLevelEvent, by way of onLoad(true).
        tv_adjust_price_level.setOnClickListener {
            getPriceLevelList()
        }
    }

    /**
     * These initializers run at construction, before onCreate, so the first three requests use
     * them. They must match the button each layout checks by default: statistics today, trend the
     * last 7 days (type "2"), and ranking today.
     */
    var time_type_statistics = "1"
    var start_date_statistics = TimeUtil.getDate()
    var end_date_statistics = TimeUtil.getDate()

    var time_type_trend = "2"
    var start_date_trend = TimeUtil.getPastDate(6)
    var end_date_trend = TimeUtil.getDate()

    var time_type_the_charts = "1"
    var start_date_the_charts = TimeUtil.getDate()
    var end_date_the_charts = TimeUtil.getDate()

    /**
     * Pre-fills the picker with the chosen section's current dates, and an unknown type falls back
     * to empty strings. On confirm, null results become empty strings through orEmpty, they
     * replace that section's dates, the section reloads, and its label switches to the full range.
     */
    fun showCustomDateDialog(type: String) {
        val (start_date, end_date) = when (type) {
            Type_statistics -> Pair(start_date_statistics, end_date_statistics)
            Type_trend -> Pair(start_date_trend, end_date_trend)
            Type_the_charts -> Pair(start_date_the_charts, end_date_the_charts)
            else -> {
                Pair("", "")
            }
        }
        DateSelectUtils(this).showDateDialog(
            start_date,
            end_date,
            object : DateSelectUtils.Listener {
                override fun onConfirm(start: String?, end: String?) {
                    if (type == Type_statistics) {
                        start_date_statistics = start.orEmpty()
                        end_date_statistics = end.orEmpty()
                        getCustomerDetailStatistics()
                    } else if (type == Type_trend) {
                        start_date_trend = start.orEmpty()
                        end_date_trend = end.orEmpty()
                        getCustomerDetailTrend()
                    } else if (type == Type_the_charts) {
                        start_date_the_charts = start.orEmpty()
                        end_date_the_charts = end.orEmpty()
                        getCustomerDetailTheCharts()
                    }
                    setOverviewTimeAttr(type, true)
                }
            }, 0, false, 0, true)
    }

    /**
     * Maps the statistics time type to its comparison caption, for example "3" gives 较前30天. Custom
     * type "5" gives an empty caption, which hides all eight comparison views, because no previous
     * period is defined for a custom range.
     */
    fun refreshLabel() {
        val labelText = when (time_type_statistics) {
            "1" -> "较昨日"
            "2" -> "较前7天"
            "3" -> "较前30天"
            "4" -> "较前90天"
            else -> ""
        }
        val visibility = if (labelText.isNotEmpty()) View.VISIBLE else View.GONE
        tv_statistics_purchase_compare_label.visibility = visibility
        tv_statistics_purchase_compare.visibility = visibility
        tv_statistics_purchase_count_compare_label.visibility = visibility
        tv_statistics_purchase_count_compare.visibility = visibility
        tv_statistics_return_count_compare_label.visibility = visibility
        tv_statistics_return_count_compare.visibility = visibility
        tv_statistics_return_compare_label.visibility = visibility
        tv_statistics_return_compare.visibility = visibility
        if (labelText.isNotEmpty()) {
            tv_statistics_purchase_compare_label.text = labelText
            tv_statistics_purchase_count_compare_label.text = labelText
            tv_statistics_return_count_compare_label.text = labelText
            tv_statistics_return_compare_label.text = labelText
        }
    }

    /**
     * 取消列表中其他按钮的选中状态
     */
    private fun clearBusinessOtherRadioButton(
        rbList: List<RadioButton>,
        radioButton: RadioButton
    ) {
        // Compares buttons by reference. Unchecking the others fires their listeners with
        // isChecked false, which those listeners ignore, so this never recurses into another
        // request.
        for (i in rbList.indices) {
            if (radioButton != rbList[i]) {
                rbList[i].isChecked = false
            }
        }
    }

    /**
     * Filled once in initTabLayout. The order of the labels must match positions 0, 1 and 2, which
     * onTabSelect and setTabLayoutAttr map to statistics, trend and ranking.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()


    private fun initTabLayout() {
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        // isClick is set before the programmatic scroll so the scroll listener
                        // skips its next callback and does not overwrite the tab the user just
                        // picked. The flag is cleared by whichever scroll callback comes next.
                        isClick = true
                        scroll_view.scrollTo(0, ll_statistics.top)
                    }
                    1 -> {
                        isClick = true
                        scroll_view.scrollTo(0, ll_trend.top)
                    }
                    2 -> {
                        isClick = true
                        scroll_view.scrollTo(0, ll_the_charts.top)
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

        // Picks the tab from scroll direction and section positions. Scrolling down selects the
        // ranking tab once scrollY passes its top or the whole ranking section is visible, which
        // lets a short last section that can never reach the top still be selected. Scrolling up
        // or staying still uses the section bottoms instead: with scrollY 500 and a statistics
        // bottom of 800, tab 0 is chosen.
        scroll_view.setOnScrollChangeListener { v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (isClick) {
                isClick = false
                return@setOnScrollChangeListener
            }
            val mShowRect = Rect()
            val isScrollDown = scrollY - oldScrollY > 0

            // 是否在窗口可见
            ll_statistics.getGlobalVisibleRect(mShowRect)
            val statisticsGlobalVisibleRect =
                ll_statistics.getGlobalVisibleRect(mShowRect) && mShowRect.height() >= ll_statistics.height

            ll_trend.getGlobalVisibleRect(mShowRect)
            val trendGlobalVisibleRect =
                ll_trend.getGlobalVisibleRect(mShowRect) && mShowRect.height() >= ll_trend.height

            ll_the_charts.getGlobalVisibleRect(mShowRect)
            // True only when the visible height of the ranking section equals its full height,
            // meaning none of it is clipped by the window.
            val isChartCovering =
                ll_the_charts.getGlobalVisibleRect(mShowRect) && mShowRect.height() >= ll_the_charts.height

            if (isScrollDown) {
                if (scrollY > ll_the_charts.top || isChartCovering) {
                    setTabLayoutAttr(2)
                } else if (scrollY > ll_trend.top) {
                    setTabLayoutAttr(1)
                } else {
                    setTabLayoutAttr(0)
                }

            } else { // 下滑
                if (scrollY < ll_statistics.bottom) {
                    setTabLayoutAttr(0)
                } else if (scrollY < ll_trend.bottom) {
                    setTabLayoutAttr(1)
                } else {
                    setTabLayoutAttr(2)
                }


            }

        }
        // Each call to setTabLayoutAttr sets tb_type.currentTab, so these labels are what the
        // scroll tracking moves between.
        mTabEntities.add(TabEntity("统计概况"))
        mTabEntities.add(TabEntity("趋势分析"))
        mTabEntities.add(TabEntity("商品排行"))

        tb_type.setTabData(mTabEntities)
        // The "type" extra is never set by start(), so when it is missing the statistics branch
        // runs.
        val type = intent.getStringExtra("type")
        if (type == Type_trend) {
            // Posting waits for layout, so ll_trend.top is measured before the scroll.
            // initPosition and the bold title are updated alongside currentTab so setTabLayoutAttr
            // can un-bold the right title later.
            ll_trend.post {
                isClick = true
                scroll_view.scrollTo(0, ll_trend.top)
                tb_type.currentTab = 1
                initPosition = 1
                (tb_type.getTitleView(tb_type.currentTab) as TextView).typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)
            }
        } else if (type == Type_the_charts) {
            ll_the_charts.post {
                isClick = true
                scroll_view.scrollTo(0, ll_the_charts.top)
                tb_type.currentTab = 2
                initPosition = 2
                (tb_type.getTitleView(tb_type.currentTab) as TextView).typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)

            }
        } else {
            ll_statistics.post {
                isClick = true
                scroll_view.scrollTo(0, ll_statistics.top)
                tb_type.currentTab = 0
                initPosition = 0
                (tb_type.getTitleView(tb_type.currentTab) as TextView).typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }
    }

    /**
     * 处理TabLayout上下滑动切换选中样式
     */
    private fun setTabLayoutAttr(position: Int) {
        // Un-bolds the previous title only when the position actually changes. The new title is
        // bolded on every call, which happens on every scroll event.
        if (initPosition != position) {
            (tb_type.getTitleView(initPosition) as TextView).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        initPosition = position
        tb_type.currentTab = initPosition
        (tb_type.getTitleView(position) as TextView).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * Loads the profile and fills the header. When fromPrice is true, the price level list is
     * requested after every success, even when the result is null. State "0" shows the blacklist
     * action, any other state shows the re-enable action, and the disabled badge appears only for
     * state "1". A level_id parsing to 0 gets the "no type" icon.
     */
    fun onLoad(fromPrice: Boolean = false) {
        StoreService.getCustomerDetail(custom_user_id, 0, 10)
            .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreCustomerEntity>() {
                override fun onSucceed(t: StoreCustomerEntity?) {
                    if (t != null) {
                        detail = t
                        Glide.with(this@StoreCustomerDetailActivity)
                            .load(t.data?.face)
                            .placeholder(R.mipmap.ic_store_customer_default_avatar)
                            .error(R.mipmap.ic_store_customer_default_avatar)
                            .into(iv_avatar_storeCustomerDetailActivity)
                        tv_name_storeCustomerDetailActivity.text = t.data?.link_custom_name?.toString() ?: ""
                        tv_state.text = if (t.data?.state == "0") "拉黑客户" else "启用客户"
                        tv_disable.visibility = if (t.data?.state == "1") View.VISIBLE else View.GONE
                        tv_price_level.text = t.data?.level_id_text
                        val iconId = if (NumberUtils.toDouble(t.data?.level_id) == 0.0) {
                            R.mipmap.ic_custom_no_type
                        } else {
                            R.mipmap.ic_custom_had_type
                        }
                        tv_price_level.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
                        tv_phone.text = t.data?.phone
                        tv_purchase_content.text = t.data?.latest_buy
                        tv_visitor_content.text = t.data?.latest_access

                        tv_related_customer.text = t.data?.link_custom_name
                        val c_id = NumberUtils.toDouble(t.data?.custom_id)
                        if (c_id != 0.0) {
                            tv_aems_custom.visibility = View.VISIBLE
                        } else {
                            tv_aems_custom.visibility = View.GONE
                        }
                        // With zero orders, the purchase summary, the tab strip and all three
                        // report sections are hidden, although their own requests still run and
                        // fill the hidden views.
                        if (NumberUtils.toDouble(t.data?.order_num) != 0.0) {
                            ll_purchase.visibility = View.VISIBLE

                            // The count is prefixed with a full-width comma so it reads as a
                            // continuation of the amount, for example "1200.00元，3笔".
                            tv_purchase_amount.text = "${NumberUtils.toStringDecimal(t.data?.purchase_amount)}元"
                            tv_purchase_count.text = "，${t.data?.purchase_count}笔"

                            tb_type.visibility = View.VISIBLE
                            ll_statistics.visibility = View.VISIBLE
                            ll_trend.visibility = View.VISIBLE
                            ll_the_charts.visibility = View.VISIBLE
                        } else {
                            ll_purchase.visibility = View.GONE
                            tb_type.visibility = View.GONE
                            ll_statistics.visibility = View.GONE
                            ll_trend.visibility = View.GONE
                            ll_the_charts.visibility = View.GONE
                        }

                        // Only source "0" is shown as a system customer, and every other value,
                        // including null, shows as a store customer.
                        tv_custom_source.text = if (t.data?.customer_source == "0") "系统客户" else "商城客户"
                        tv_first_visit_time.text = t.data?.first_access
                    }
                    if (fromPrice) {
                        getPriceLevelList()
                    }
                }
            })
    }

    /**
     * Sends the statistics section's time type and dates. A null result leaves the previous
     * numbers on screen. Package and weight values get their unit suffix drawn at 13f through
     * SpanUtil, and the weight unit comes from UnitUtils both for the text and for the tagged
     * suffix.
     */
    fun getCustomerDetailStatistics() {
        StoreService.getCustomerDetailStatistics(
            time_type_statistics,
            start_date_statistics,
            end_date_statistics,
            custom_user_id
        ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreCustomerDetailStatisticsResult?>() {
                override fun onSucceed(t: StoreCustomerDetailStatisticsResult?) {
                    t?.let {
                        tv_statistics_purchase_amount.text = NumberUtils.toStringDecimal(it.purchase_amount).formatMoneyText()
                        tv_statistics_purchase_discount.text =
                            NumberUtils.toStringDecimal(it.discounted_purchase_amount) + "元"
                        // Each comparison value is signed and colored by setCompareTextAttr.
                        setCompareTextAttr(
                            tv_statistics_purchase_compare,
                            it.purchase_amount_compare
                        )
                        tv_statistics_purchase_count.text = NumberUtils.toStringDecimal(it.purchase_count)
                        setCompareTextAttr(
                            tv_statistics_purchase_count_compare,
                            it.purchase_count_compare
                        )
                        SpanUtil.setTextSizeSpanContainTag(this@StoreCustomerDetailActivity, tv_statistics_purchase_package,
                            "${NumberUtils.toStringDecimal(it.purchase_package).formatMoneyText()}件", "件", 13f)
                        SpanUtil.setTextSizeSpanContainTag(this@StoreCustomerDetailActivity, tv_statistics_purchase_weight,
                            "${NumberUtils.toStringDecimal(it.purchase_weight).formatMoneyText()}${UnitUtils.getWeightUnit()}","${UnitUtils.getWeightUnit()}",13f)

                        tv_statistics_return_amount.text =
                            NumberUtils.toStringDecimal(it.refund_amount).formatMoneyText()
                        setCompareTextAttr(
                            tv_statistics_return_compare,
                            it.refund_amount_compare
                        )
                        tv_statistics_return_count.text = NumberUtils.toStringDecimal(it.refund_count)
                        setCompareTextAttr(
                            tv_statistics_return_count_compare,
                            it.refund_count_compare
                        )
                        SpanUtil.setTextSizeSpanContainTag(this@StoreCustomerDetailActivity, tv_statistics_return_package,
                            "${NumberUtils.toStringDecimal(it.return_package).formatMoneyText()}件", "件", 13f)
                        SpanUtil.setTextSizeSpanContainTag(this@StoreCustomerDetailActivity, tv_statistics_return_weight,
                            "${NumberUtils.toStringDecimal(it.return_weight).formatMoneyText()}${UnitUtils.getWeightUnit()}","${UnitUtils.getWeightUnit()}",13f)

                        tv_statistics_repurchase.text =
                            NumberUtils.toStringDecimal(it.repurchase_cycle)
                        tv_statistics_custom_price.text = NumberUtils.toStringDecimal(it.average_order_value).formatMoneyText()
                    }
                }
            })
    }

    /**
     * Created lazily on first access in initView, then cleared and refilled on every trend result.
     */
    private val trendAdapter by lazy { TrendAdapter(arrayListOf()) }

    /**
     * Requests the trend rows with "desc". The table shows the rows in the order received, while
     * the chart uses the reversed list, so x index 0 is the last row received. For rows [d3, d2,
     * d1], the chart plots d1 at x 0 and d3 at x 2. Amounts feed the left-axis series and counts
     * the right-axis series, and tdate!! requires every row to carry a date.
     */
    fun getCustomerDetailTrend() {
        StoreService.getCustomerDetailTrend(
            time_type_trend,
            start_date_trend,
            end_date_trend,
            custom_user_id,
            "desc"
        ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreCustomerDetailTrendResult?>() {
                override fun onSucceed(t: StoreCustomerDetailTrendResult?) {
                    t?.let { it ->
                        trendAdapter.data.clear()
                        trendAdapter.data.addAll(it.list)
                        trendAdapter.notifyDataSetChanged()

                        val totalInList = ArrayList<Entry>()
                        val totalOutList = ArrayList<Entry>()
                        var dateList = ArrayList<String>() // 日期
                        it.list.reversed().forEachIndexed { index, item ->
                            totalInList.add(Entry(index.toFloat(), NumberUtils.toFloat(item.total_amount)))
                            totalOutList.add(Entry(index.toFloat(), NumberUtils.toFloat(item.count)))
                            dateList.add(item.tdate!!)
                        }
                        setTrendLineChartData(dateList, totalInList, totalOutList)
                    }
                }
            })
    }

    /**
     * Created lazily when initView assigns it to rv_the_chart.
     */
    private val theChartsAdapter by lazy { TheChartsAdapter(arrayListOf()) }

    /**
     * setNewData replaces the ranking rows, and the empty view is set on every result so an empty
     * list shows 暂无数据. A null result leaves the previous totals and rows on screen.
     */
    fun getCustomerDetailTheCharts() {
        StoreService.getCustomerDetailTheCharts(
            time_type_the_charts,
            start_date_the_charts,
            end_date_the_charts,
            custom_user_id
        ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreCustomerDetailTheChartsResult?>() {
                override fun onSucceed(t: StoreCustomerDetailTheChartsResult?) {
                    t?.let {
                        tv_the_charts_total_amount.text = NumberUtils.toStringDecimal(it.total?.purchase_amount).formatMoneyText(true)
                        tv_the_charts_top_10_amount.text =
                            NumberUtils.toStringDecimal(it.total?.purchase_amount_top_10).formatMoneyText(true)
                        tv_the_charts_top_10_percent.text = "${it.total?.purchase_amount_top_10_rate}%"
                        theChartsAdapter.setNewData(it.list)
                        theChartsAdapter.setEmptyView(getEmptyView())
                    }
                }
            })
    }

    /**
     * Positive values get a "+" and red, for example "12.5" becomes "+12.5". Negative values keep
     * their own minus sign and turn green. Zero, or anything NumberUtils parses as zero, is shown
     * as-is in gray.
     */
    private fun setCompareTextAttr(compareView: TextView, value: String?) {
        val valueDouble = NumberUtils.toDouble(value)
        if (valueDouble > 0) {
            compareView.text = "+$value"
            compareView.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_F40C0C
                )
            )
        } else if (NumberUtils.toDouble(value) < 0) {
            compareView.text = value
            compareView.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_0CC276
                )
            )
        } else {
            compareView.text = value
            compareView.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_6B7280
                )
            )
        }
    }

    /**
     * With isShowEnd true the label reads "日期： start - end", otherwise only the start date.
     * SpanUtil then colors the text after "： ". Only an explicit true shows the range, so null
     * behaves like false, and an unknown type leaves every label untouched.
     */
    private fun setOverviewTimeAttr(type: String, isShowEnd: Boolean? = true) {
        if (type == Type_statistics) {
            if (isShowEnd == true) {
                tv_statistics_time.text = "日期： ${TimeUtil.convertTime(start_date_statistics)} - " +
                        "${TimeUtil.convertTime(end_date_statistics)}"
            } else {
                tv_statistics_time.text =
                    "日期： ${TimeUtil.convertTime(start_date_statistics).toString()}"
            }
            SpanUtil.setTextColorSpanAfter(
                tv_statistics_time,
                ContextCompat.getColor(this, R.color.color_374151),
                "： "
            )
        } else if (type == Type_trend) {
            if (isShowEnd == true) {
                tv_trend_time.text =
                    "日期： ${TimeUtil.convertTime(start_date_trend)} - ${TimeUtil.convertTime(
                        end_date_trend
                    )}"
            } else {
                tv_trend_time.text = "日期： ${TimeUtil.convertTime(start_date_trend).toString()}"
            }
            SpanUtil.setTextColorSpanAfter(tv_trend_time, ContextCompat.getColor(this, R.color.color_374151), "： ")
        } else if (type == Type_the_charts) {

            if (isShowEnd == true) {
                tv_the_charts_time.text =
                    "日期： ${TimeUtil.convertTime(start_date_the_charts)} - ${TimeUtil.convertTime(
                        end_date_the_charts
                    )}"
            } else {
                tv_the_charts_time.text =
                    "日期： ${TimeUtil.convertTime(start_date_the_charts).toString()}"
            }
            SpanUtil.setTextColorSpanAfter(
                tv_the_charts_time,
                ContextCompat.getColor(this, R.color.color_374151),
                "： "
            )
        }
    }

    /**
     * Runs on the main thread because onLoad touches views. It reloads the profile with fromPrice
     * set, so the price level list is requested again after the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StorePriceLevelEvent) {
        onLoad(true)
    }

    /**
     * Trend table rows show the date, the raw count and the formatted amount.
     */
    class TrendAdapter(data: MutableList<StoreCustomerDetailTrendResultEntity>?) :
        BaseQuickAdapter<StoreCustomerDetailTrendResultEntity, BaseViewHolder>(
            R.layout.item_store_custom_detail_trend,
            data
        ) {
        override fun convert(holder: BaseViewHolder, item: StoreCustomerDetailTrendResultEntity) {
            // Alternates row backgrounds by layout position: even rows are transparent and odd
            // rows use color_F9FBFC.
            if (holder.layoutPosition % 2 == 0) {
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.transparent
                    )
                )

            } else {
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_F9FBFC
                    )
                )
            }
            holder.setText(R.id.tv_date, item.tdate)
                .setText(R.id.tv_purchase_count, item.count)
                .setText(R.id.tv_purchase_amount, NumberUtils.toStringDecimal(item.total_amount).formatMoneyText())
        }
    }

    /**
     * 商品排行
     */
    class TheChartsAdapter(data: MutableList<StoreCustomerDetailTheChartsResultItem>?) :
        BaseQuickAdapter<StoreCustomerDetailTheChartsResultItem, BaseViewHolder>(
            R.layout.item_data_center_customer_deal_rank,
            data
        ) {

        /**
         * Ranking rows show the rank, name, rate, amount and a progress bar. The bar's progress is
         * rate converted with NumberUtils.toInt, and its color follows the rank.
         */
        override fun convert(holder: BaseViewHolder, item: StoreCustomerDetailTheChartsResultItem) {
            val rank = holder.getView<TextView>(R.id.tv_rank)
            val value = holder.getView<TextView>(R.id.tv_value)
            val roundProgress = holder.getView<RoundedHorizontalProgressBar>(R.id.roundProgress)
            holder.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_radio, item.rate + "%")

            // Rank is position plus one, zero-padded below 10, so position 0 shows "01" and
            // position 9 shows "10".
            if (holder.layoutPosition + 1 < 10) {
                rank.text = "0${holder.layoutPosition + 1}"
            } else {
                rank.text = "${holder.layoutPosition + 1}"
            }
            var rankColor = R.color.color_6B7280
            var progressColor = R.color.color_3FC191

            // Only the top three positions get their own matching color for rank text and bar.
            // Every other row keeps gray rank text and a green bar.
            when (holder.layoutPosition) {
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
            rank.setTextColor(ContextCompat.getColor(context, rankColor))
            value.text = NumberUtils.toStringDecimal(item.amount)
            roundProgress.setProgress(NumberUtils.toInt(item.rate), progressColor)
        }
    }

    /**
     * 趋势图
     */
    private fun initCharView(lineChart: LineChart) {
        // One-time chart styling. Both Y axes start at 0 with exactly 5 labels, and the right axis
        // stays enabled because the count series is plotted against it. The legend is disabled, so
        // its other settings have no visible effect. The X label count set here is overridden per
        // result in setTrendLineChartData.
        lineChart.noDataText = "暂无数据"
        lineChart.setScaleEnabled(true)
        lineChart.setTouchEnabled(true)
        lineChart.setPinchZoom(true)
        // 双击不缩放
        lineChart.isDoubleTapToZoomEnabled = false

        val desc = Description()
        desc.isEnabled = false
        lineChart.description = desc

        //Legend
        val l: Legend = lineChart.legend
        l.isEnabled = false
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.textSize = 12f
        l.textColor = ContextCompat.getColor(this, R.color.color_6B7280)
        l.form = Legend.LegendForm.LINE // 图标类型（线）
        l.formToTextSpace = 6f //文字距离图标间隔

        val rightAxis = lineChart.axisRight
        rightAxis.isEnabled = true // 是否绘制Y轴数值

        //Y轴
        val leftAxis: YAxis = lineChart.axisLeft
        leftAxis.axisLineColor = ContextCompat.getColor(this, R.color.transparent)
        leftAxis.setLabelCount(5, true)
        leftAxis.axisMinimum = 0f
        leftAxis.textSize = 12f
        leftAxis.textColor = ContextCompat.getColor(this, R.color.color_9CA3AF)
        // 和轴线的距离
        leftAxis.xOffset = 10f
        //设置网格线颜色
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.color_E5E7EB))
        leftAxis.gridLineWidth = 1f
        //设置虚线样式
        leftAxis.enableGridDashedLine(10f, 5f, 0f)

        val rightYAxis: YAxis = lineChart.axisRight
        rightYAxis.axisLineColor = ContextCompat.getColor(this, R.color.transparent)
        rightYAxis.setLabelCount(5, true)
        rightYAxis.axisMinimum = 0f
        rightYAxis.textSize = 12f
        rightYAxis.textColor = ContextCompat.getColor(this, R.color.color_9CA3AF)
        // 和轴线的距离
        rightYAxis.xOffset = 10f
        //设置网格线颜色
        rightYAxis.setGridColor(ContextCompat.getColor(this, R.color.color_E5E7EB))
        rightYAxis.gridLineWidth = 1f
        //设置虚线样式
        rightYAxis.enableGridDashedLine(10f, 5f, 0f)


        val xAxis = lineChart.xAxis
        xAxis.axisLineColor = ContextCompat.getColor(this, R.color.color_E5E7EB) // 轴线颜色
        xAxis.setLabelCount(7, false)
        xAxis.setDrawAxisLine(true)
        xAxis.axisLineWidth = 1f
        xAxis.axisLineColor = ContextCompat.getColor(this, R.color.color_E5E7EB)
        xAxis.textSize = 12f
        xAxis.textColor = ContextCompat.getColor(this, R.color.color_9CA3AF)
        xAxis.labelRotationAngle = 0f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // A granularity of 1 keeps X labels on whole indices, which is what the index-to-date
        // formatter expects.
        xAxis.granularity = 1f
    }

    /**
     * Rebuilt on each trend result, so the formatters and the marker capture the current dateList.
     * Y labels are truncated to whole numbers, so 12.9 shows as "12". An X value outside the list
     * maps to an empty label.
     */
    private fun setTrendLineChartData(
        dateList: List<String>,
        totalInEntryList: List<Entry>,
        totalOutEntryList: List<Entry>
    ) {

        //Y轴
        val leftAxis = line_chart_trend.axisLeft
        leftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }
        val rightYAxis = line_chart_trend.axisRight
        rightYAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }
        //X轴
        val xAxis = line_chart_trend.xAxis
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt()
                return if (index >= 0 && index < dateList.size) dateList[index] else ""
            }
        }

        //标记view
        val markerView = LineDataCenterManageCustomMarkerView(this, "7", dateList)
        markerView.setChartView(line_chart_trend)
        line_chart_trend.marker = markerView

        // 采购金额
        val totalInDataSet = LineDataSet(totalInEntryList, "采购金额").apply {
            setDrawCircles(false)
            setCircleRadius(3f)
            lineWidth = 1f
            setDrawValues(false)
            setDrawCircleHole(true)
            circleColors = listOf(ContextCompat.getColor(this@StoreCustomerDetailActivity, R.color.color_EB4646))
            mode = LineDataSet.Mode.CUBIC_BEZIER
            cubicIntensity = 0.2f//曲率
            setDrawFilled(false)//填充背景
            color = ContextCompat.getColor(this@StoreCustomerDetailActivity, R.color.color_EB4646)
            isHighlightEnabled = true//选中拐点高亮
            //虚线
            enableDashedHighlightLine(10f, 5f, 0f) //高亮虚线
            highlightLineWidth = 1f
            highLightColor = ContextCompat.getColor(this@StoreCustomerDetailActivity, R.color.color_6B7280)
        }
        // 采购笔数
        val totalOutDataSet = LineDataSet(totalOutEntryList, "采购笔数").apply {
            setDrawCircles(false)
            setCircleRadius(3f)
            lineWidth = 1f
            setDrawValues(false)
            setDrawCircleHole(true)
            circleColors = listOf(ContextCompat.getColor(this@StoreCustomerDetailActivity, R.color.color_FFAF1A))
            mode = LineDataSet.Mode.CUBIC_BEZIER
            cubicIntensity = 0.25f
            setDrawFilled(false)
            color = ContextCompat.getColor(this@StoreCustomerDetailActivity, R.color.color_FFAF1A)
            isHighlightEnabled = true
            enableDashedHighlightLine(10f, 5f, 0f) //高亮虚线
            highlightLineWidth = 1f
            highLightColor = ContextCompat.getColor(this@StoreCustomerDetailActivity, R.color.color_6B7280)
            axisDependency = YAxis.AxisDependency.RIGHT//设置依赖右轴
        }

        // create a data object with the data sets
        val data = LineData(totalInDataSet, totalOutDataSet)
        //X轴标签个数
        val labelCount = if (dateList.size < 7) {
            dateList.size
        } else if (dateList.size > 80) {
            6
        } else {
            7
        }
        line_chart_trend.xAxis.setLabelCount(labelCount, true)
        line_chart_trend.data = data
        line_chart_trend.invalidate()
    }

    /**
     * Adjusts this customer. The request always carries the profile's view_id as a single-element
     * list, and state, level_id and type_id are set only when non-empty. On success the profile
     * reloads, so the state button text and price level follow the server.
     */
    fun adjustCustomer(
        state: String? = null,
        level_id: String? = null,
        type_id: String? = null
    ) {
        val req = StoreCustomerAdjustReq()
        req.view_id = arrayListOf(detail?.data?.view_id.toString())
        if (state?.isNotEmpty() == true) req.state = state
        if (level_id?.isNotEmpty() == true) req.level_id = level_id
        if (type_id?.isNotEmpty() == true) req.type_id = type_id

        StoreService.adjustCustomer(req)
            .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    onLoad()
                }

                // Supplies this activity as the context HttpObserver asks for through
                // showProgressDialog.
                override fun showProgressDialog(): Context {
                    return this@StoreCustomerDetailActivity
                }
            })
    }

    /**
     * Relates this customer to the given custom_id and reloads the profile on success. It uses
     * custom_user_id!!, so it requires the id from the intent.
     */
    fun adjustCustomer(custom_id: String) {
        StoreService.relateCustomer(custom_user_id!!, custom_id)
            .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    onLoad()
                }

                override fun showProgressDialog(): Context {
                    return this@StoreCustomerDetailActivity
                }
            })
    }

    /**
     * Acts only on request code 4633 with RESULT_OK and non-null data, and
     * getStringExtra("custom_id")!! requires that extra to be present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4633 && resultCode == Activity.RESULT_OK && data != null) {
            adjustCustomer(data.getStringExtra("custom_id")!!)
        }
    }

    /**
     * The list result is handled by PriceLevelListObserver, which receives this activity.
     */
    fun getPriceLevelList() {
        StoreService.getPriceLevelList().compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(PriceLevelListObserver(this))
    }

    /**
     * Inflates a fresh empty view on each call, because each ranking result sets a new one.
     */
    private fun getEmptyView(): View {
        val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = "暂无数据"
        return emptyView
    }

    /**
     * Caches the shop details and then runs the action the caller picked. A null result leaves
     * storeDetail null, so the next toolbar tap fetches it again.
     */
    fun loadStoreDetail(isShare: Boolean) {
        StoreService.getStoreDetail().compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDetailResult?>() {
                override fun showProgressDialog(): Context {
                    return this@StoreCustomerDetailActivity
                }

                override fun onSucceed(t: StoreDetailResult?) {
                    if (t != null) {
                        storeDetail = t
                        if (isShare) {
                            loadShareData()
                        } else {
                            showHadNewDialog()
                        }
                    }
                }
            })
    }

    /**
     * The share title and base64 image are fetched on every share tap and are not cached like
     * storeDetail.
     */
    fun loadShareData() {
        StoreService.shareCustomStore().compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreShareResult?>() {
                override fun showProgressDialog(): Context {
                    return this@StoreCustomerDetailActivity
                }

                override fun onSucceed(t: StoreShareResult?) {
                    if (t != null) {
                        shareStoreToBuyersProgram(this@StoreCustomerDetailActivity, t.title, t.image_base64)
                    }
                }
            })
    }

    /**
     * Shares through ShareSDK's Wechat platform, with msg as both text and title. The image is
     * attached only when baseData is non-empty and decodes to a bitmap. The mini-program path
     * embeds storeDetail's id and isShare=1, the mini-program type differs between debug and
     * release builds, and the outcome is reported to a ShareUtil listener.
     */
    fun shareStoreToBuyersProgram(context: Context?, msg: String?, baseData: String?) {
        ToastUtils.show("正在分享中，请稍候")
        val mPlatform = ShareSDK.getPlatform(Wechat.NAME)
        val shareParams = Platform.ShareParams()
        shareParams.text = msg
        shareParams.title = msg

        shareParams.url = "https://www.store.example/";

        if (!TextUtils.isEmpty(baseData)) {
            val bitmap = FileUtils.baseToBitmap(baseData!!)
            if (bitmap != null) {
                shareParams.imageData = bitmap
            }
        }
        // 跳转到小程序
        shareParams.wxPath = "subPackage_mall/pages/shop/shopIndex?id=${storeDetail?.id}&isShare=1"
        shareParams.wxMiniProgramType = if (AppUtils.isAppDebug()) 2 else 0
        shareParams.wxWithShareTicket = false
        shareParams.shareType = 11
        mPlatform.setPlatformActionListener(ShareUtil())
        mPlatform.share(shareParams)
    }
}
