/*
 * Shows a paged, pull-to-refresh history of stock checks that can be filtered by date range,
 * warehouse, state and search text. Each filter popup first updates its field and then calls
 * onLoad(false). onLoad sends all current filters to StockCheckService, and mLoadGeneration drops
 * replies from loads that a newer first-page load has replaced. The date range starts as the 30
 * days ending on the date stored under "sp_tdate". A custom range is picked in a time-picker
 * dialog that edits the start or the end date, as mCustomerDateIndex selects.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.popup.PopupListView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StockCheck
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockCheckService
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.StockCheckAdapter
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_stock_check_list.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 盘点历史
 */

class StockCheckListActivity : PullToRefreshActivity<StockCheckAdapter, StockCheck>() {

    /**
     * Sent as the state filter: null for 全部, 0 for 已盘点 and 3 for 草稿, as set in
     * showStateSelectDialog.
     */
    private var state: Int? = null
    /**
     * Rebuilt each time showDateRangeDialog opens, so a clicked index maps straight to the branch
     * in its when.
     */
    private var dateRangeList: ArrayList<String> = ArrayList()
    /**
     * Shown on tv_filter_date and passed to setCheck, so it should equal one of the four labels in
     * dateRangeList.
     */
    private var dateRange = "近30天"
    /**
     * Matches the entry that requestWarehouseList prepends, and its warehouse_id is what onLoad
     * sends.
     */
    private var warehouse = Warehouse("", "全部仓库")
    private var stateName = "全部"
    /**
     * Both dates are "yyyy-MM-dd" strings, the format that getLastDays and the confirm check
     * parse.
     */
    private var beginDate: String? = null
    private var endDate: String? = null
    //选中的日期类型：0开始1结束
    private var mCustomerDateIndex = 0
    // Bumped on every first-page load; responses carrying an older value are dropped.
    private var mLoadGeneration = 0
    /**
     * Built anew on each showCustomerDateDialog call, so these stay uninitialised until the custom
     * dialog first opens.
     */
    lateinit var mPickView: TimePickerView
    lateinit var mDateCancelView: View
    lateinit var mDateConfirmView: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mStartLine: View
    lateinit var mEndLine: View

    override fun onCreateAdapter(): StockCheckAdapter {
        return StockCheckAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_stock_check_list
    }

    /**
     * Wires the search box, sets the default 30-day range and hooks the three filter headers to
     * their popups.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("盘点历史")

        // 搜索
        et_search.hint = "搜索单号"
        // Each text change starts a new first-page load; the generation counter keeps only the
        // latest query's reply.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                onLoad(false)
            }
        })

        // 近30天
        endDate = SpUtils.getString("sp_tdate")
        // The begin date is the end date minus 30 days, so both ends together span 31 calendar
        // days.
        beginDate =  getLastDays(endDate ?: "", 30)
        tv_filter_date.text = dateRange
        // 日期
        tv_filter_date.setOnClickListener {
            showDateRangeDialog()
        }
        // 仓库
        tv_filter_warehouse.setOnClickListener { requestWarehouseList() }
        // 状态
        tv_filter_state.setOnClickListener { showStateSelectDialog() }
    }

    /**
     * Requests 15 rows from the offset that listData gives, with every active filter.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Only a fresh load bumps the counter. If a filter changes while a load-more is in flight
        // (generation 1 becomes 2), the older reply still carries 1 and is ignored.
        if (!isLoadMore) mLoadGeneration++
        val generation = mLoadGeneration
        StockCheckService.getStockCheckList(start, 15, state, warehouse.warehouse_id, et_search.text.toString(), beginDate, endDate)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<StockCheck>>(){
                override fun onSucceed(t: ListData<StockCheck>?) {
                    if(t != null && generation == mLoadGeneration){
                        // Stamps the reply with the offset it was requested for before it is
                        // passed to onLoadSuccess.
                        t.start = start
                        onLoadSuccess(t)
                    }
                }

                // Lets HttpObserver drive this activity's page view while the request runs.
                override fun showPageView(): IPageView = this@StockCheckListActivity
            })
    }

    /**
     * The arrow points up while the popup is open and goes back down on dismiss.
     */
    private fun showDateRangeDialog() {
        tv_filter_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0)
        dateRangeList.clear()
        dateRangeList.add("今天")
        dateRangeList.add("近7天")
        dateRangeList.add("近30天")
        dateRangeList.add("自定义")
        PopupListView.Builder(this)
            .setItems(dateRangeList)
            .setCheck(dateRange)
            .setOnItemClickListener { _, _, i ->
                dateRange = dateRangeList[i]
                tv_filter_date.text = dateRange
                // Options 0 to 2 reload at once. Option 3 only opens the picker, and the label
                // already reads 自定义 even if the picker is later cancelled.
                when (i) {
                    // 今天 sets begin and end to the same stored date.
                    0 -> {
                        endDate = SpUtils.getString("sp_tdate")
                        beginDate = SpUtils.getString("sp_tdate")
                        tv_custom_date.visibility = View.GONE
                        onLoad(false)
                    }
                    1 -> {
                        endDate = SpUtils.getString("sp_tdate")
                        beginDate =  getLastDays(endDate ?: "", 7)
                        tv_custom_date.visibility = View.GONE
                        onLoad(false)
                    }
                    2 -> {
                        endDate = SpUtils.getString("sp_tdate")
                        beginDate =  getLastDays(endDate ?: "", 30)
                        tv_custom_date.visibility = View.GONE
                        onLoad(false)
                    }
                    3 -> {
                        showCustomerDateDialog()
                    }
                }
            }
            .show(rl_filter)
            .setOnDismissListener { tv_filter_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0) }
    }

    /**
     * Index 0 means the start field is being edited, and red text and underline mark the active
     * field.
     */
    private fun showCustomerDateDialog() {
        tv_filter_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0)
        mCustomerDateIndex = 0
        // The picker's own select callback is a no-op because the custom confirm button commits
        // the range.
        mPickView = TimePickerBuilder(this, OnTimeSelectListener { _, _ -> })
            .setLayoutRes(R.layout.dialog_date_select, CustomListener { view ->
                mDateConfirmView = view.findViewById(R.id.tv_confirm)
                mDateCancelView = view.findViewById(R.id.tv_cancel)
                mTvStart = view.findViewById<TextView>(R.id.tv_start_date)
                mTvEnd = view.findViewById<TextView>(R.id.tv_end_date)
                mStartLine = view.findViewById<View>(R.id.line_start)
                mEndLine = view.findViewById<View>(R.id.line_end)
                // Both fields start from the current range, so reopening the dialog shows the last
                // committed dates.
                mTvStart.text = beginDate
                mTvEnd.text = endDate
                mTvStart.setTextColor(resources.getColor(R.color.color_F40C0C))
                mStartLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                mTvEnd.setTextColor(Color.parseColor("#666666"))
                mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                // Switching fields moves the wheel to that field's date, so later scrolling edits
                // the chosen value.
                mTvStart.setOnClickListener {
                    if (mCustomerDateIndex != 0) {
                        mCustomerDateIndex = 0
                        mTvStart.setTextColor(resources.getColor(R.color.color_F40C0C))
                        mStartLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                        mTvEnd.setTextColor(Color.parseColor("#666666"))
                        mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                        mPickView.setDate(DateUtil.str2Calendar(mTvStart.text.toString()))
                    }
                }
                mTvEnd.setOnClickListener {
                    if (mCustomerDateIndex != 1) {
                        mCustomerDateIndex = 1
                        mTvEnd.setTextColor(resources.getColor(R.color.color_F40C0C))
                        mEndLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                        mTvStart.setTextColor(Color.parseColor("#666666"))
                        mStartLine.setBackgroundColor(Color.parseColor("#666666"))
                        mPickView.setDate(DateUtil.str2Calendar(mTvEnd.text.toString()))
                    }
                }
                // Rejects only a start after the end, so a single-day range with equal timestamps
                // is accepted.
                mDateConfirmView.setOnClickListener {
                    val startTime = mTvStart.text.toString()
                    val endTime = mTvEnd.text.toString()
                    val startTimeStamp = DateUtil.dateStr2Stamp(startTime)
                    val endTimeStamp = DateUtil.dateStr2Stamp(endTime)
                    if (startTimeStamp > endTimeStamp) {
                        ToastUtils.show("开始时间不能大于结束时间")
                    } else {
                        // Dates are committed only here, so cancelling leaves beginDate and
                        // endDate unchanged.
                        mPickView.dismiss()
                        beginDate = startTime;
                        endDate = endTime;
                        tv_custom_date.visibility = View.VISIBLE
                        tv_custom_date.text = "${beginDate!!} - ${endDate!!}"
                        onLoad(false)
                    }
                }
                mDateCancelView.setOnClickListener { mPickView.dismiss() }
            })
            .setTimeSelectChangeListener(OnTimeSelectChangeListener { date ->
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val str = sdf.format(date)
                if (mCustomerDateIndex == 0) {
                    mTvStart.text = str
                } else {
                    mTvEnd.text = str
                }
            })
            .setOutSideCancelable(false)
            .build()
        // Seeds the wheel with beginDate to match the start field that is active at first.
        mPickView.setDate(DateUtil.str2Calendar(beginDate))
        mPickView.setOnDismissListener { tv_filter_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0) }
        mPickView.show()

    }

    /**
     * Parses the date and then steps back timeScope days with Calendar, which rolls across month
     * and year boundaries. For example, going back 7 days from the 3rd lands in the previous
     * month. A string that fails to parse makes df.parse throw.
     */
    private fun getLastDays(endDate: String, timeScope: Int): String {
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var d: Date? = null
        d = df.parse(endDate)
        val ca = Calendar.getInstance()
        ca.time = d
        ca.add(Calendar.DATE, -timeScope)    //结束日期回滚timeScope天
        return df.format(ca.time)
    }

    /**
     * Asks for warehouses from offset 0 up to Int.MAX_VALUE with state "1", so one reply holds the
     * whole list.
     */
    private fun requestWarehouseList() {
        WarehouseService.list(0, Int.MAX_VALUE, state = "1")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                override fun onSucceed(t: ListData<Warehouse>?) {
                    if (t != null) {
                        val warehouse = Warehouse("", "全部仓库")
                        // Puts an entry equal to the default at the top, so a user can clear the
                        // warehouse filter.
                        t.list.add(0, warehouse)
                        showWarehouseList(t.list)
                    }
                }

                // Gives HttpObserver this activity as the context for its progress dialog during
                // the request.
                override fun showProgressDialog(): Context {
                    return this@StockCheckListActivity
                }

            })
    }

    /**
     * Stores the whole selected Warehouse, and the next onLoad reads its warehouse_id.
     */
    private fun showWarehouseList(warehouses: MutableList<Warehouse>) {
        tv_filter_warehouse.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0)
        PopupListView.Builder(this)
            .setItems(warehouses)
            .setCheck(warehouse)
            .setOnItemClickListener { window, view, position ->
                warehouse = warehouses[position]
                tv_filter_warehouse.text = warehouse.name
                onLoad(false)
            }
            .show(rl_filter)
            .setOnDismissListener { tv_filter_warehouse.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0) }
    }

    private fun showStateSelectDialog() {
        tv_filter_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_up, 0)
        val stateList = ArrayList<String>()
        stateList.add("全部")
        stateList.add("已盘点")
        stateList.add("草稿")
        PopupListView.Builder(this)
            .setItems(stateList)
            .setCheck(stateName)
            .setOnItemClickListener { _, _, i ->
                stateName = stateList[i]
                tv_filter_state.text = stateName

                // Maps the list position to the server's state code; position 0 removes the
                // filter.
                when (i) {
                    0 -> state = null
                    1 -> state = 0
                    2 -> state = 3
                }
                onLoad(false)
            }
            .show(rl_filter)
            .setOnDismissListener { tv_filter_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_triangle_down, 0) }
    }

    /**
     * Opens the detail screen for the tapped row by its check_id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as StockCheck
        StockCheckDetailNewActivity.start(this, item.check_id)
    }

    /**
     * 创建菜单
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A single always-visible add action; onOptionsItemSelected matches it by
        // MENU_ITEM_DEFAULT_ID.
        val addItem = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "添加")
        addItem.setIcon(R.drawable.ic_add_white_24dp)
        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * 菜单点击事件
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the new-check screen and finishes this one, so Back from there does not return to
        // this list.
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(activity, StockCheckNewActivity::class.java))
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
