/*
 * Shows operating statistics for a store in two parts: a block of summary totals for the selected
 * customers, and a paged, horizontally scrollable list of order rows. The rows are filtered by
 * customer, date range and document type tab, and can be sorted on one column. Column layout comes
 * from a server column setting fetched by getSet, and onLoad requests no rows until that setting
 * has arrived. The visible columns build two matching header rows: one inside the page, and one
 * pinned title bar that shows once the in-page header scrolls out of view. onResume reloads both
 * the summary and the list. onActivityResult only stores a new customer choice or refetches column
 * settings, and leaves the list reload to the onResume that follows. Every list request is tagged
 * with mLoadSeq, so only the newest response updates list, mNeedLoadMore and isLoadFinish.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomSet
import cn.solsarex.android.saas.sales.entity.CustomSetResult
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreCustomerEntity
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.entity.StoreOperatingStatisticsListResult
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.module.finance.CustomShowSettingActivity
import cn.solsarex.android.saas.sales.ui.view.ObservableHorizontalScrollView
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonDescriptionDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreOperatingStatisticsAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_store_operating_statistics.*

class StoreOperatingStatisticsActivity : ListActivity<StoreOperatingStatisticsAdapter, StoreOperatingStatisticsListResult>() {
    var dateSelectDialog: DateSelectUtils? = null
    // Set when a customer selection comes back. The next resume reload consumes it and fetches a
    // fresh first page of 15 instead of re-fetching every row already shown, since those rows
    // belong to the old filter.
    private var isOnResult = false
    // Marks that the next onLoad comes from onResume. That call starts at offset 0 and sizes its
    // page from the rows already shown, and onLoad clears the flag after one use.
    private var isResume = false
    // Works with mOrderType as a per-field cycle: a new field sorts "desc", the same field again
    // switches to "asc", and a third click sets both back to null.
    private var mOrderBy: String? = null // 排序字段
    private var mOrderType: String? = null //排序顺序

    // Customers the summary and the list are filtered by; empty means all customers. Both
    // loadCustomData and onLoad join every custom_user_id with commas, and a null id throws
    // through !!.
    private var customerList: ArrayList<StoreCustomerListResultEntity> = arrayListOf()

    // Set from the launching tab index and from the four tab views; changeType and every list
    // request read it.
    var status = "0" // 0：全部 1：采购 2：退货 3：差异

    // Column settings from getSet. Only entries with is_show "1" become header columns, and an
    // empty list makes onLoad return without requesting anything.
    private var customSetList = arrayListOf<CustomSet>()

    // Sortable header TextViews of the in-page header row, in column order; each view's tag holds
    // its index in this list.
    private var mTvList = arrayListOf<TextView>()
    // Sortable headers of the pinned title bar, built from the same settings in the same order.
    // Index i therefore names the same column in both lists, which onSortChange relies on.
    private var mTvList2 = arrayListOf<TextView>()
    // True while the server reports more rows than are loaded (list.size < totalCount); the
    // scroll-to-bottom check reads it.
    private var mNeedLoadMore = true
    // False while a list request is in flight, so reaching the bottom several times in a row
    // starts only one load-more.
    private var isLoadFinish = true
    // Identifies the latest list request; responses from earlier requests are ignored.
    private var mLoadSeq = 0

    override fun onInit(savedInstanceState: Bundle?) {
        // The customer extra is optional; without it customerList stays empty and the screen
        // covers all customers.
        if (intent.getSerializableExtra(INTENT_customer) != null) {
            val customer = intent.getSerializableExtra(INTENT_customer) as StoreCustomerListResultEntity
            customerList.add(customer)
        }
        // The starter's tab index becomes the status string, e.g. selectPosition 2 gives "2", the
        // return tab.
        status = intent.getIntExtra(INTENT_selectPosition, 0).toString()
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)
        // Opens the customer picker with the current selection; the chosen list comes back through
        // onActivityResult.
        ll_customer_storeOperatingStatisticsActivity.setOnClickListener { StoreCustomerSelectActivity.star(this, customerList) }
        // Only the first selected customer's name is shown, even when several are selected.
        tv_customer_storeOperatingStatisticsActivity.text = if (customerList.isEmpty()) "全部客户" else customerList[0].name.toString()
        ll_date_storeOperatingStatisticsActivity.setOnClickListener(DateRangeClickListener(this))
        // The range starts as today: both date labels get TimeUtil.getDate(), and onLoad sends
        // whatever these two labels show as the start and end times.
        tv_date_storeOperatingStatisticsActivity.text = "今日"
        tv_start_date_storeOperatingStatisticsActivity.text = TimeUtil.getDate()
        tv_end_date_storeOperatingStatisticsActivity.text = TimeUtil.getDate()

        tv_order_statistics_storeOperatingStatisticsActivity.setOnClickListener {
            CommonDescriptionDialog.newInstance(3).show(supportFragmentManager, "dialog")
        }
        tv_purchase_detail_setting_storeOperatingStatisticsActivity.setOnClickListener {
            CustomShowSettingActivity.start(this, 3);
        }

        // Each tab reloads from the first page only when it changes status, so tapping the already
        // active tab does nothing.
        tv_type_all_storeOperatingStatisticsActivity.setOnClickListener {
            if (status != "0") {
                status = "0"
                changeType()
                onLoad(false)
            }
        }
        tv_type_purchase_storeOperatingStatisticsActivity.setOnClickListener {
            if (status != "1") {
                status = "1"
                changeType()
                onLoad(false)
            }
        }
        tv_type_return_storeOperatingStatisticsActivity.setOnClickListener {
            if (status != "2") {
                status = "2"
                changeType()
                onLoad(false)
            }
        }
        tv_type_diff_storeOperatingStatisticsActivity.setOnClickListener {
            if (status != "3") {
                status = "3"
                changeType()
                onLoad(false)
            }
        }

        // The pinned title bar shows once scrollY passes the list header. The header's offset is
        // the horizontal scroll view's top plus its container's top, because each view's top is
        // relative to its own parent.
        nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            hsv_title_bar.visibility = if (scrollY > hsv_storeOperatingStatisticsActivity.top + ll_purchase_data_storeOperatingStatisticsActivity.top) View.VISIBLE else View.GONE
            val view = v.getChildAt(0)
            // The bottom is reached when scrollY equals content height minus viewport height, e.g.
            // 2400 - 1800 = 600. A load-more starts only if more rows exist and no request is
            // pending.
            if (scrollY == view.measuredHeight - v.measuredHeight) {
                LogUtils.d("onBottom")
                if (mNeedLoadMore && isLoadFinish) {
                    isLoadFinish = false
                    onLoad(true)
                }
            }
        })
        // The list and the pinned title bar mirror each other's horizontal offset. scrollTo to the
        // offset a view already has raises no scroll change, so each mirror stops after one round.
        // The see-more hint shows only while the offset is 0.
        hsv_storeOperatingStatisticsActivity.setScrollListener(object : ObservableHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(scrollView: ObservableHorizontalScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {
                tv_see_more.visibility = if (x == 0) View.VISIBLE else View.GONE
                hsv_title_bar.scrollTo(x, 0)
            }
        })
        hsv_title_bar.setScrollListener(object : ObservableHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(scrollView: ObservableHorizontalScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {
                tv_see_more.visibility = if (x == 0) View.VISIBLE else View.GONE
                hsv_storeOperatingStatisticsActivity.scrollTo(x, 0)
            }
        })
        // Paints the tab chosen by the starter before any data loads.
        changeType()
    }

    // Gives the tab whose index matches status the highlight stroke, fill and text colours. The
    // other three tabs use one colour for both stroke and fill, so they show no visible border.
    fun changeType() {
        tv_type_all_storeOperatingStatisticsActivity.rvStrokeColor = ContextCompat.getColor(this, if (status == "0") R.color.color_F40C0C else R.color.color_F9FAFB)
        tv_type_all_storeOperatingStatisticsActivity.rvBackgroundColor = ContextCompat.getColor(this, if (status == "0") R.color.color_ffeeee else R.color.color_F9FAFB)
        tv_type_all_storeOperatingStatisticsActivity.setTextColor(ContextCompat.getColor(this, if (status == "0") R.color.color_F40C0C else R.color.color_6b7280))

        tv_type_purchase_storeOperatingStatisticsActivity.rvStrokeColor = ContextCompat.getColor(this, if (status == "1") R.color.color_F40C0C else R.color.color_F9FAFB)
        tv_type_purchase_storeOperatingStatisticsActivity.rvBackgroundColor = ContextCompat.getColor(this, if (status == "1") R.color.color_ffeeee else R.color.color_F9FAFB)
        tv_type_purchase_storeOperatingStatisticsActivity.setTextColor(ContextCompat.getColor(this, if (status == "1") R.color.color_F40C0C else R.color.color_6b7280))

        tv_type_return_storeOperatingStatisticsActivity.rvStrokeColor = ContextCompat.getColor(this, if (status == "2") R.color.color_F40C0C else R.color.color_F9FAFB)
        tv_type_return_storeOperatingStatisticsActivity.rvBackgroundColor = ContextCompat.getColor(this, if (status == "2") R.color.color_ffeeee else R.color.color_F9FAFB)
        tv_type_return_storeOperatingStatisticsActivity.setTextColor(ContextCompat.getColor(this, if (status == "2") R.color.color_F40C0C else R.color.color_6b7280))

        tv_type_diff_storeOperatingStatisticsActivity.rvStrokeColor = ContextCompat.getColor(this, if (status == "3") R.color.color_F40C0C else R.color.color_F9FAFB)
        tv_type_diff_storeOperatingStatisticsActivity.rvBackgroundColor = ContextCompat.getColor(this, if (status == "3") R.color.color_ffeeee else R.color.color_F9FAFB)
        tv_type_diff_storeOperatingStatisticsActivity.setTextColor(ContextCompat.getColor(this, if (status == "3") R.color.color_F40C0C else R.color.color_6b7280))
    }

    // Rebuilds both header rows from customSetList. Column widths are fixed dp values converted to
    // pixels, and the same widths go to the sort click handlers of the sortable headers.
    private fun initListTitle() {
        val expand = DensityUtil.dip2px(this, 8f)
        val wPadding = DensityUtil.dip2px(this, 8f)
        val wProductName = DensityUtil.dip2px(this, 140f)
        val wNote = DensityUtil.dip2px(this, 120f)
        val wDate = DensityUtil.dip2px(this, 100f)
        val wDocType = DensityUtil.dip2px(this, 72f)
        val wQty = DensityUtil.dip2px(this, 80f)
        val wAmt = DensityUtil.dip2px(this, 91f)
        // Clearing the lists and both rows first lets this run again after settings change through
        // getSet(false). Without it, headers would be added twice and sort indices would drift.
        mTvList.clear()
        mTvList2.clear()
        ll_list_title.removeAllViews()
        ll_list_title2.removeAllViews()
        // Columns follow customSetList order, and hidden entries or unknown fields add nothing.
        // E.g. visible [create_time, note, total_amount] gives three headers and mTvList = [time
        // (tag 0), amount (tag 1)].
        for (item in customSetList) {
            if (item.is_show == "1") {
                // Order time is one of two sortable columns. It keeps the layout's own end
                // drawable, because only the non-sortable headers clear theirs, and it joins
                // mTvList with its index as tag.
                if (item.field == "create_time") {
                    val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                    val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                    val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                    rl_header_item_order_list.gravity = Gravity.LEFT
                    tv_header_item_order_list.text = "下单时间"
                    tv_header_item_order_list.textSize = 13f
                    tv_header_item_order_list.setPadding(0, 0, wPadding, 0)
                    ll_list_title.addView(listHeaderView, LinearLayout.LayoutParams(wDate, ViewGroup.LayoutParams.MATCH_PARENT))
                    mTvList.add(tv_header_item_order_list)
                    tv_header_item_order_list.tag = mTvList.size - 1
                    tv_header_item_order_list.setOnClickListener(InitListTitleSortClickListener1(tv_header_item_order_list, this, wPadding, wDate, expand, wDocType, wProductName, wQty, wAmt, wNote))
                } else {
                    // The customer name column reuses the date width, wDate.
                    if (item.field == "custom_name") {
                        val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                        val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                        val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                        rl_header_item_order_list.gravity = Gravity.LEFT
                        tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tv_header_item_order_list.text = "客户名称"
                        tv_header_item_order_list.textSize = 13f
                        tv_header_item_order_list.setPadding(0, 0, wPadding, 0)
                        ll_list_title.addView(listHeaderView, LinearLayout.LayoutParams(wDate, ViewGroup.LayoutParams.MATCH_PARENT))
                    } else if (item.field == "deal_type") {
                        val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                        val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                        val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                        rl_header_item_order_list.gravity = Gravity.LEFT
                        tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tv_header_item_order_list.text = "单据类型"
                        tv_header_item_order_list.textSize = 13f
                        // Columns from document type onward get expand as left padding; the time,
                        // customer and note headers start flush.
                        tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                        ll_list_title.addView(listHeaderView, LinearLayout.LayoutParams(wDocType, ViewGroup.LayoutParams.MATCH_PARENT))
                    } else if (item.field == "product_name") {
                        val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                        val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                        val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                        rl_header_item_order_list.gravity = Gravity.LEFT
                        tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tv_header_item_order_list.text = "商品"
                        tv_header_item_order_list.textSize = 13f
                        tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                        ll_list_title.addView(listHeaderView, LinearLayout.LayoutParams(wProductName, ViewGroup.LayoutParams.MATCH_PARENT))
                    } else if (item.field == "total_package") {
                        val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                        val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                        val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                        rl_header_item_order_list.gravity = Gravity.LEFT
                        tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tv_header_item_order_list.text = "采购数量"
                        tv_header_item_order_list.textSize = 13f
                        tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                        ll_list_title.addView(listHeaderView, LinearLayout.LayoutParams(wQty, ViewGroup.LayoutParams.MATCH_PARENT))
                    } else if (item.field == "total_amount") {
                        val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                        val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                        val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                        rl_header_item_order_list.gravity = Gravity.RIGHT
                        tv_header_item_order_list.text = "订单金额"
                        tv_header_item_order_list.textSize = 13f
                        tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                        ll_list_title.addView(listHeaderView, LinearLayout.LayoutParams(wAmt, ViewGroup.LayoutParams.MATCH_PARENT))
                        // The tag is the index in mTvList, e.g. 1 when order time is also visible
                        // and comes earlier in the settings.
                        mTvList.add(tv_header_item_order_list)
                        tv_header_item_order_list.tag = mTvList.size - 1
                        tv_header_item_order_list.setOnClickListener(InitListTitleSortClickListener2(tv_header_item_order_list, this, wPadding, wDate, expand, wDocType, wProductName, wQty, wAmt, wNote))
                    } else if (item.field == "coupon_amount") {
                        val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                        val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                        val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                        rl_header_item_order_list.gravity = Gravity.RIGHT
                        tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tv_header_item_order_list.text = "优惠金额"
                        tv_header_item_order_list.textSize = 13f
                        tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                        ll_list_title.addView(listHeaderView, LinearLayout.LayoutParams(wAmt, ViewGroup.LayoutParams.MATCH_PARENT))
                    } else if (item.field == "note") {
                        val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                        val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                        val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                        rl_header_item_order_list.gravity = Gravity.LEFT
                        tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tv_header_item_order_list.text = "备注"
                        tv_header_item_order_list.textSize = 13f
                        tv_header_item_order_list.setPadding(0, 0, wPadding, 0)
                        ll_list_title.addView(listHeaderView, LinearLayout.LayoutParams(wNote, ViewGroup.LayoutParams.MATCH_PARENT))
                    }
                }
            }
        }
        // Second pass: builds the pinned title bar with the same rules and order, keeping mTvList2
        // index-aligned with mTvList.
        for (item in customSetList) {
            if (item.is_show == "1") {
                if (item.field == "create_time") {
                    val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                    val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                    val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                    rl_header_item_order_list.gravity = Gravity.LEFT
                    tv_header_item_order_list.text = "下单时间"
                    tv_header_item_order_list.textSize = 13f
                    tv_header_item_order_list.setPadding(0, 0, wPadding, 0)
                    ll_list_title2.addView(listHeaderView, LinearLayout.LayoutParams(wDate, ViewGroup.LayoutParams.MATCH_PARENT))
                    mTvList2.add(tv_header_item_order_list)
                    tv_header_item_order_list.tag = mTvList2.size - 1
                    // Pinned-bar counterpart of the order time header; it gets its own handler and
                    // its index in mTvList2.
                    tv_header_item_order_list.setOnClickListener(InitListTitleSortClickListener3(tv_header_item_order_list, this, wPadding, wDate, expand, wDocType, wProductName, wQty, wAmt, wNote))
                } else if (item.field == "custom_name") {
                    val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                    val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                    val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                    rl_header_item_order_list.gravity = Gravity.LEFT
                    tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tv_header_item_order_list.text = "客户名称"
                    tv_header_item_order_list.textSize = 13f
                    tv_header_item_order_list.setPadding(0, 0, wPadding, 0)
                    ll_list_title2.addView(listHeaderView, LinearLayout.LayoutParams(wDate, ViewGroup.LayoutParams.MATCH_PARENT))
                } else if (item.field == "deal_type") {
                    val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                    val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                    val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                    rl_header_item_order_list.gravity = Gravity.LEFT
                    tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tv_header_item_order_list.text = "单据类型"
                    tv_header_item_order_list.textSize = 13f
                    tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                    ll_list_title2.addView(listHeaderView, LinearLayout.LayoutParams(wDocType, ViewGroup.LayoutParams.MATCH_PARENT))
                } else if (item.field == "product_name") {
                    val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                    val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                    val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                    rl_header_item_order_list.gravity = Gravity.LEFT
                    tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tv_header_item_order_list.text = "商品"
                    tv_header_item_order_list.textSize = 13f
                    tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                    ll_list_title2.addView(listHeaderView, LinearLayout.LayoutParams(wProductName, ViewGroup.LayoutParams.MATCH_PARENT))
                } else if (item.field == "total_package") {
                    val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                    val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                    val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                    rl_header_item_order_list.gravity = Gravity.LEFT
                    tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tv_header_item_order_list.text = "采购数量"
                    tv_header_item_order_list.textSize = 13f
                    tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                    ll_list_title2.addView(listHeaderView, LinearLayout.LayoutParams(wQty, ViewGroup.LayoutParams.MATCH_PARENT))
                } else if (item.field == "total_amount") {
                    val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                    val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                    val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                    rl_header_item_order_list.gravity = Gravity.RIGHT
                    tv_header_item_order_list.text = "订单金额"
                    tv_header_item_order_list.textSize = 13f
                    tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                    ll_list_title2.addView(listHeaderView, LinearLayout.LayoutParams(wAmt, ViewGroup.LayoutParams.MATCH_PARENT))
                    mTvList2.add(tv_header_item_order_list)
                    tv_header_item_order_list.tag = mTvList2.size - 1
                    // Pinned-bar counterpart of the order amount header.
                    tv_header_item_order_list.setOnClickListener(InitListTitleSortClickListener4(tv_header_item_order_list, this, wPadding, wDate, expand, wDocType, wProductName, wQty, wAmt, wNote))
                } else if (item.field == "coupon_amount") {
                    val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                    val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                    val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                    rl_header_item_order_list.gravity = Gravity.RIGHT
                    tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tv_header_item_order_list.text = "优惠金额"
                    tv_header_item_order_list.textSize = 13f
                    tv_header_item_order_list.setPadding(expand, 0, wPadding, 0)
                    ll_list_title2.addView(listHeaderView, LinearLayout.LayoutParams(wAmt, ViewGroup.LayoutParams.MATCH_PARENT))
                } else if (item.field == "note") {
                    val listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_store_oprating_statistics_title, null)
                    val rl_header_item_order_list = listHeaderView.findViewById<RelativeLayout>(R.id.rl_header_item_order_list)
                    val tv_header_item_order_list = listHeaderView.findViewById<TextView>(R.id.tv_header_item_order_list)
                    rl_header_item_order_list.gravity = Gravity.LEFT
                    tv_header_item_order_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tv_header_item_order_list.text = "备注"
                    tv_header_item_order_list.textSize = 13f
                    tv_header_item_order_list.setPadding(0, 0, wPadding, 0)
                    ll_list_title2.addView(listHeaderView, LinearLayout.LayoutParams(wNote, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
        }
    }

    /**
     * 排序变化
     */
    fun onSortChange(index: Int, field: String?) {
        // index must be valid in both header lists; it comes from a header's tag, which the same
        // build pass made equal in the two rows.
        val tvSort = mTvList[index]
        val tvSort2 = mTvList2[index]
        // Every sortable header is reset to the neutral icon first, so at most one column shows a
        // direction afterwards.
        for (tv in mTvList) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type1, 0)
        }
        for (tv in mTvList2) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type1, 0)
        }
        // Trace: unsorted, tap amount gives "desc"; tap again gives "asc"; a third tap gives
        // null/null. Tapping order time while amount is sorted switches straight to order time
        // "desc".
        if (mOrderBy == field) {
            if (mOrderType == "desc") {
                // 升序
                mOrderType = "asc"
                tvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type3, 0);
                tvSort2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type3, 0);
            } else {
                mOrderBy = null
                mOrderType = null
                tvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type1, 0);
                tvSort2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type1, 0);
            }
        } else {
            // 降序
            tvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type2, 0);
            tvSort2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type2, 0);
            mOrderBy = field
            mOrderType = "desc"
        }
        // A sort change always reloads from the first page.
        onLoad(false)
    }

    // The summary totals are reloaded on every resume, including after returning from a detail
    // screen or the customer picker.
    override fun onResume() {
        super.onResume()
        loadCustomData()
        // On the first resume no settings exist yet, so getSet fetches them and then loads the
        // list. Later resumes reload the list directly as a resume reload.
        if (customSetList.isEmpty()) {
            getSet()
        } else {
            isResume = true
            onLoad(false)
        }
    }

    override fun onLoad(loadMore: Boolean) {
        // With no columns there is nothing to show. Resetting the flag lets a later scroll or
        // getSet try again.
        if (customSetList.isEmpty()) {
            isLoadFinish = true
            return
        }
        var start: Int = 0
        var limit: Int = 15
        // Resume reload: with 42 rows shown it asks for start 0, limit 42, refreshing them in one
        // request; with 8 rows it asks for 15. After a customer change isOnResult keeps the limit
        // at 15.
        if (isResume) {
            if(isOnResult){
                isOnResult = false
            }else{
                limit = Math.max(list.size, limit)
            }
            isResume = false
        } else {
            // Normal loads use offset 0, or the loaded row count when appending.
            start = getPageStart(loadMore)
        }
        val customerIdList = ArrayList<String>()
        for (customerListResultEntity in customerList!!) {
            customerIdList.add(customerListResultEntity.custom_user_id!!)
        }
        val customerId = StringUtils.join(customerIdList, ",")
        val startTime = tv_start_date_storeOperatingStatisticsActivity.text.toString()
        val endTime = tv_end_date_storeOperatingStatisticsActivity.text.toString()
        // Pre-increment hands this request a number no earlier request had. The callbacks compare
        // it with mLoadSeq to tell whether a newer load has started.
        val seq = ++mLoadSeq
        isLoadFinish = false
        StoreService.storeOperatingStatistics(customerId,
                start,
                limit,
                status,
                startTime,
                endTime,
                mOrderType,
                mOrderBy)!!.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StoreOperatingStatisticsListResult>?>() {

                    // Only the newest request clears the busy flag, so a stale response finishing
                    // can't allow scroll loading while a newer request is pending.
                    override fun onFinish() {
                        super.onFinish()
                        if (seq == mLoadSeq) {
                            isLoadFinish = true
                        }
                    }

                    override fun onSucceed(t: ListData<StoreOperatingStatisticsListResult>?) {
                        // A response to an older request, e.g. one sent before a tab switch, is
                        // dropped so it can't mix rows from another filter into the list.
                        if (seq != mLoadSeq) {
                            return
                        }
                        t?.let {
                            // A fresh load replaces the rows and a load-more appends them; a null
                            // response changes nothing.
                            if (!loadMore) {
                                list.clear()
                            }
                            list.addAll(it.list)
                            // E.g. totalCount 40 with pages of 15: after 15 and 30 more remain;
                            // after 40, 40 < 40 is false. A null totalCount throws through !!.
                            mNeedLoadMore = list.size < it.totalCount!!
                            adapter.notifyDataSetChanged()
                            // The see-more hint, the table and the empty view all follow whether
                            // any row is loaded.
                            tv_see_more.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                            showListEmpty()
                            if (list.isEmpty()) {
                                hsv_storeOperatingStatisticsActivity.visibility = View.GONE
                                ll_empty_view.visibility = View.VISIBLE
                            } else {
                                hsv_storeOperatingStatisticsActivity.visibility = View.VISIBLE
                                ll_empty_view.visibility = View.GONE
                                onPageSuccess()
                            }
                            // Re-enables the adapter's load-more module, then marks it complete
                            // while rows remain or ended once all rows are loaded.
                            adapter.loadMoreModule.isEnableLoadMore = true
                            if (mNeedLoadMore) {
                                adapter.loadMoreModule.loadMoreComplete()
                            } else {
                                adapter.loadMoreModule.loadMoreEnd()
                            }
                        }
                    }
                })
    }

    // refreshList is false when called from onActivityResult, because the onResume that follows
    // reloads the list itself. The request passes a fixed key string identifying this screen's
    // column setting.
    fun getSet(refreshList: Boolean = true) {
        val myCustomService = FinanceService.getCustomSetDetail("app/CustomStore/customDetailOrderList")
        myCustomService
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomSetResult>() {
                    override fun onSucceed(listDataCustom: CustomSetResult?) {
                        // The list is cleared even when the response or its cols_value is null.
                        // That leaves it empty, and onLoad then returns early.
                        customSetList.clear()
                        listDataCustom?.run {
                            cols_value?.apply {
                                customSetList.addAll(this)
                            }
                        }
                        // The adapter gets the new column settings before the headers are rebuilt
                        // and the rows reloaded.
                        adapter.customSetList = customSetList
                        initListTitle()
                        if (refreshList) {
                            onLoad(false)
                        }
                    }
                })
    }


    // Offset for the next page, e.g. 30 rows loaded gives start 30; any fresh load starts at 0.
    private fun getPageStart(loadMore: Boolean): Int {
        return if (loadMore) list.size else 0
    }

    // Fetches the summary totals, sending only the joined customer ids; empty selection means all
    // customers.
    fun loadCustomData() {
        val customerIdList = ArrayList<String>()
        for (customerListResultEntity in customerList!!) {
            customerIdList.add(customerListResultEntity.custom_user_id!!)
        }
        val customerId = StringUtils.join(customerIdList, ",")
        StoreService.getCustomerDetail(customerId)!!
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreCustomerEntity?>() {
                    override fun onSucceed(t: StoreCustomerEntity?) {
                        t?.let {
                            // Amount values are formatted by NumberUtils.toStringDecimal; counts
                            // get the "笔" suffix.
                            tv_order_amount_storeOperatingStatisticsActivity.text = NumberUtils.toStringDecimal(it.data?.total_amount)
                            tv_order_num_storeOperatingStatisticsActivity.text = it.data?.order_num.toString() + "笔"
                            // Purchased goods read as package count with "件", then weight with the
                            // unit from SystemSettingsUtils, e.g. "12件30.5" followed by the unit.
                            tv_purchase_num_storeOperatingStatisticsActivity.text = NumberUtils.toStringDecimal(it.data?.total_package) + "件" + NumberUtils.toStringDecimal(it.data?.total_weight) + SystemSettingsUtils.getWeightUnit()
                            tv_discount_storeOperatingStatisticsActivity.text = NumberUtils.toStringDecimal(it.data?.coupon_amount)
                            tv_refund_amount_storeOperatingStatisticsActivity.text = NumberUtils.toStringDecimal(it.data?.total_refund_amount)
                            // The refund count starts with "/" so it reads as a suffix to the
                            // refund amount shown next to it; the diff count does the same.
                            tv_refund_num_storeOperatingStatisticsActivity.text = "/" + it.data?.refund_num.toString() + "笔"
                            tv_return_num_storeOperatingStatisticsActivity.text = NumberUtils.toStringDecimal(it.data?.total_approve_package) + "件" + NumberUtils.toStringDecimal(it.data?.total_approve_weight) + SystemSettingsUtils.getWeightUnit()
                            tv_diff_amount_storeOperatingStatisticsActivity.text = NumberUtils.toStringDecimal(it.data?.total_diff_amount)
                            tv_diff_num_storeOperatingStatisticsActivity.text = "/" + it.data?.diff_num.toString() + "笔"
                            tv_diff_weight_storeOperatingStatisticsActivity.text = NumberUtils.toStringDecimal(it.data?.total_diff_weight) + SystemSettingsUtils.getWeightUnit()
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Rows open a detail screen chosen by deal_type: "1" order, "2" after-sales, "3"
        // difference. Any other value opens nothing. A null order_id throws through !!.
        when (list[position].deal_type) {
            "1" -> StoreOrderDetailActivity.star(this, list[position].order_id!!)
            "2" -> StoreAfterSalesDetailActivity.star(this, list[position].order_id!!)
            "3" -> StoreDiffDetailActivity.star(this, list[position].order_id!!)
        }
    }

    // The adapter is built on the base class's list, which onLoad fills before calling
    // notifyDataSetChanged.
    override fun onCreateAdapter(): StoreOperatingStatisticsAdapter {
        return StoreOperatingStatisticsAdapter(list)
    }

    override fun getToolbarTitle(): CharSequence? {
        return "经营统计"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A customer selection replaces customerList and the label, and sets isOnResult so the
        // following resume reload fetches only a fresh first page.
        if (requestCode == REQUEST_ON_CUSTOMER_SELECT && resultCode == Activity.RESULT_OK) {
            customerList = data?.getSerializableExtra(StoreCustomerSelectActivity.RESULT_checkCustomerList) as ArrayList<StoreCustomerListResultEntity>
            tv_customer_storeOperatingStatisticsActivity.text = if (customerList.isEmpty()) "全部客户" else customerList[0].name.toString()
            isOnResult = true
        }else if (requestCode == REQUEST_SHOW_SET && resultCode == Activity.RESULT_OK) {
            getSet(false)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_operating_statistics
    }

    // Holds the intent extra keys and request codes that tie onInit and onActivityResult to the
    // screens that start or answer this one.
    companion object {
        private const val INTENT_customer = "customer"
        private const val INTENT_selectPosition = "selectPosition"
        private const val REQUEST_ON_CUSTOMER_SELECT = 4613
        private const val REQUEST_SHOW_SET = 4484

        /**
         * Starts the screen with an optional preselected customer and a tab index. The index
         * becomes status in onInit, so 0 to 3 select all, purchase, return or difference.
         */
        fun star(context: Context, customer: StoreCustomerListResultEntity? = null, selectPosition: Int = 0) {
            val intent = Intent(context, StoreOperatingStatisticsActivity::class.java)
            intent.putExtra(INTENT_customer, customer)
            intent.putExtra(INTENT_selectPosition, selectPosition)
            context.startActivity(intent)
        }
    }
}
