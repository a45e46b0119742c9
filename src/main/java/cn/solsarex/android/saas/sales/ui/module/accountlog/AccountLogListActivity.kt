/*
 * Shows a paged list of account transaction records, grouped by day, with income and expense
 * totals in a list header. It can be filtered by date range, account, income/expense type, and a
 * search object returned from a filter screen. Each filter change reloads the first page with
 * every current filter through onLoad or refresh. A successful load updates the header totals,
 * then merges the returned day groups into the shared section list. When a page continues the
 * previous day, its entries go under the existing header. A running entry count in start gives the
 * offset for load-more requests, and tapping a row's delete icon voids that record and then
 * reloads.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountLogGroup
import cn.solsarex.android.saas.sales.entity.AccountLogListData
import cn.solsarex.android.saas.sales.entity.AccountLogSearch
import cn.solsarex.android.saas.sales.entity.AccountLogSection
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.event.SaleOrderChangeEvent
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.ui.widget.AccountLogAdapter
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.OrderJumpUtils

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountLogListActivity : PullToRefreshActivity<AccountLogAdapter, AccountLogSection>() {

    private lateinit var tvToolbarTitle: TextView
    /**
     * Position of the chosen row in the account dialog, counting the prepended all-accounts row as
     * position 0; it preselects that row when the dialog reopens.
     */
    private var selectedIndex = 0
    /**
     * Account filter sent with every list request; null until an account is picked in the toolbar
     * dialog.
     */
    private var accountId: String? = null
    /**
     * Income/expense filter whose values match the ids built in showAccountLogTypeDialog: "0" 全部,
     * "1" 收入, "2" 支出.
     */
    private var accountLogTypeId = "0"
    /**
     * Paging offset counted in log entries, not day groups: a page with groups of 3 and 5 entries
     * moves it by 8, and the next load-more request starts there.
     */
    private var start = 0
    private lateinit var headerView: View
    private var tdate: String? = null

    /**
     * The adapter is built on the base class's list, so edits to list in this class show up after
     * notifyDataSetChanged.
     */
    override fun onCreateAdapter(): AccountLogAdapter {
        return AccountLogAdapter(list)
    }

    override fun getContentResId() = R.layout.activity_account_log_list

    /**
     * Automatic loading is off; onInit issues the first onLoad(false) itself, after the header
     * view has been attached to the adapter.
     */
    override fun isAutoLoad() = false

    override fun onInit(savedInstanceState: Bundle?) {
        // Pairs with the unregister in onDestroy; while registered, a SaleOrderChangeEvent reloads
        // the first page.
        EventBus.getDefault().register(this)

        // When the activity is opened with a payment_type extra, the search is preset to that type
        // before the first request. That preset includes the type name and fixed deal-object
        // fields, so the first page arrives already filtered.
        search.accountsTypeId = intent.getStringExtra("payment_type")
        if (!TextUtils.isEmpty(search.accountsTypeId)) {
            search.accountsTypeName = intent.getStringExtra("payment_type_name")
            search.dealObjId = "3"
            search.dealObjName = "货主"
            tdate = intent.getStringExtra("tdate")
        }
        //初始化标题View
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_account_log_list, toolbar as ViewGroup?, false)
        // The custom title wraps its width and fills the toolbar height.
        toolbarView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setToolbarContainer(toolbarView, true)
        initToolbarView(toolbarView)

        //日期选择
        findViewById<RadioGroup>(R.id.rg_date).setOnCheckedChangeListener { _, id ->
            when (id) {
                // Each preset writes both range ends as date strings from DateUtils; today and
                // yesterday give single-day ranges.
                R.id.rb_now -> {//今天
                    endDate = DateUtils.getToday()
                    beginDate = DateUtils.getToday()
                }
                R.id.rb_yesterday -> {//昨天
                    endDate = DateUtils.getYesterday()
                    beginDate = DateUtils.getYesterday()
                }
                R.id.rb_week_now -> {//本周
                    endDate = DateUtils.getToday()
                    beginDate = DateUtils.getWeekFirstDay()
                }
                R.id.rb_month_now -> {//本月
                    endDate = DateUtils.getToday()
                    beginDate = DateUtils.getMonthFirstDay()
                }
                // The custom option only opens the picker; beginDate and endDate stay unchanged
                // until the picker's confirm button writes them and refreshes.
                R.id.rb_month_before -> {//自定义日期
                    showCustomerDateDialog()
                }
            }
            // Preset ranges hide the custom-range strip, which only a confirmed custom range shows
            // again, and reload at once.
            if (id != R.id.rb_month_before) {
                mViewCustomDate.visibility = View.GONE
                refresh()
            }

        }
        //头部View
        headerView = LayoutInflater.from(this).inflate(R.layout.header_account_log_list, recyclerView as ViewGroup?, false)
        // Header views are looked up once and kept in fields so the date picker and type dialog
        // can update them later.
        mTvCustomStart = headerView.findViewById(R.id.tv_custom_start_date)
        mTvCustomEnd = headerView.findViewById(R.id.tv_custom_end_date)
        mViewCustomDate = headerView.findViewById(R.id.view_custom_date)
        mViewCustomDate2 = headerView.findViewById(R.id.mViewCustomDate2)
        tvType = headerView.findViewById(R.id.tv_type)

        // The custom-range strip starts hidden because the default range is today.
        mViewCustomDate.visibility = View.GONE

        tvType.setOnClickListener {
            showAccountLogTypeDialog()
        }

        // Tapping the custom-range strip reopens the picker so another range can be chosen.
        mViewCustomDate2.setOnClickListener {
            showCustomerDateDialog()
        }

        // Child clicks on the delete icon reach onItemChildClick only because this id is
        // registered.
        adapter.addChildClickViewIds(R.id.ivDelete)
        adapter.addHeaderView(headerView)
        onLoad(false)
    }

    /**
     * Balances the registration in onInit.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Reloads the first page on the main thread, keeping the current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SaleOrderChangeEvent) {
        onLoad(false)
    }

    private fun initToolbarView(toolbarView: View) {
        tvToolbarTitle = toolbarView.findViewById(R.id.tvTitle)
        // The whole custom title area opens the account picker, which first fetches the accounts.
        toolbarView.setOnClickListener {
            goToAccountListDialog()
        }
    }

    /**
     * Requests pages of 15 with every current filter. On success it adds the page's entry count to
     * start, updates the header totals, then passes the day groups to onLoadSuccess. A page with
     * no groups marks the end of load-more.
     */
    override fun onLoad(isLoadMore: Boolean) {

        AccountLogService.getAccountLogList(getPageStart(isLoadMore), 15, beginDate, endDate,
                accountLogTypeId, search.dealObjId, search.dealObjTypeId, search.shopId,
                accountId, search.userId, search.accountsTypeId, search.accountTypeId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AccountLogListData>() {

                    override fun onSucceed(t: AccountLogListData?) {
                        t?.let {
                            // The outer it is the response and the inner it is each day group, so
                            // only entries are counted.
                            it.list.forEach {
                                start += it.list.size
                            }
                            updateHeaderView(headerView, it)
                            onLoadSuccess(t.list, isLoadMore, t.list.isEmpty())
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@AccountLogListActivity
                    }
                })
    }

    /**
     * A first-page load returns 0 and also resets start, so counts from an earlier query never
     * carry into a new one; load-more returns the running count.
     */
    private fun getPageStart(isLoadMore: Boolean): Int {
        if (!isLoadMore) {
            start = 0
        }
        return if (isLoadMore) start else 0
    }

    /**
     * Re-arms load-more after every success; a first-page result clears list before merging, while
     * a load-more result is appended to it.
     */
    private fun onLoadSuccess(groupList: List<AccountLogGroup>, isLoadMore: Boolean, isLoadEnd: Boolean) {
        adapter.loadMoreModule?.isEnableLoadMore = true
        adapter.loadMoreModule?.setOnLoadMoreListener {
            onLoad(true)
        }
        if (!isLoadMore) {
            list.clear()
        }
        groupListSectionList(groupList)
        adapter.notifyDataSetChanged()
        showListEmpty()
        onPageSuccess()
        // isLoadEnd is true only when a page had no groups, so a short final page still allows one
        // more request that comes back empty.
        if (isLoadEnd) {
            adapter.loadMoreModule?.loadMoreEnd()
        } else {
            adapter.loadMoreModule?.loadMoreComplete()
        }
    }

    /**
     * Header values come from the response's totals, not from the rows loaded so far.
     */
    private fun updateHeaderView(headerView: View, t: AccountLogListData) {
        val mTvReceived: TextView = headerView.findViewById(R.id.mTvReceived)
        val mTvPayment: TextView = headerView.findViewById(R.id.mTvPayment)
        val mTvBalance: TextView = headerView.findViewById(R.id.mTvBalance)
        val mTvTotalCount: TextView = headerView.findViewById(R.id.mTvTotalCount)

        mTvReceived.text = t.total_amount_received
        mTvPayment.text = t.total_amount_paid
        // Balance is NumberUtils.add of the received and paid totals, each passed through
        // NumberUtils.toString first, then formatted to 2 decimals.
        mTvBalance.text = NumberUtils.toString(NumberUtils.add(NumberUtils.toString(t.total_amount_received), NumberUtils.toString(t.total_amount_paid)), 2)
        // total_count is shown inside 共…笔 after decimal formatting.
        mTvTotalCount.text = "共${NumberUtils.toStringDecimal(t.total_count)}笔"
    }

    /**
     *SectionList格式化
     */
    private fun groupListSectionList(groupList: List<AccountLogGroup>) {
        // Flattens day groups into one header row per date followed by its entry rows. A group
        // whose date matches the existing last header is merged under it, so a day split across
        // two pages keeps a single header.
        for (item in groupList) {
            // An empty list, as on the first page or after a refresh clears it, always starts with
            // a header for the group's date.
            if (list.isEmpty() || list.size <= 0) {
                list.add(AccountLogSection(item.date))
                for (subItem in item.list) {
                    list.add(AccountLogSection(subItem))
                }
            } else {
                // When the first row is a header, both branches break after one pass, so only
                // index 0 and the last header row decide whether a new header is added.
                for (i in 0 until list.size) {
                    if (list[i].isHeader) {
                        // Example: the list ends under header A; a new page whose first group is
                        // dated A appends its entries directly, while a following group dated B
                        // adds header B and then its entries.
                        if (list.last { it.isHeader }.header == item.date) {
                            for (subItem in item.list) {
                                list.add(AccountLogSection(subItem))
                            }
                            break
                        } else {
                            list.add(AccountLogSection(item.date))
                            for (subItem in item.list) {
                                list.add(AccountLogSection(subItem))
                            }
                            break
                        }
                    } else {
                        if (list[i].header == item.date) {
                            for (subItem in item.list) {
                                list.add(AccountLogSection(subItem))
                            }
                        } else {
                            list.add(AccountLogSection(item.date))
                            for (subItem in item.list) {
                                list.add(AccountLogSection(subItem))
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     *SectionList格式化
     */
    private fun groupList2sectionList(groupList: List<AccountLogGroup>): ArrayList<AccountLogSection> {
        // Builds a new list with a header row for every group and no merging with existing rows.
        val list = ArrayList<AccountLogSection>()
        for (item in groupList) {
            list.add(AccountLogSection(item.date))
            for (subItem in item.list) {
                list.add(AccountLogSection(subItem))
            }
        }
        return list
    }

    /**
     *账户列表
     */
    private fun goToAccountListDialog() {
        // Accounts are fetched on each tap of the title rather than kept, so the dialog reflects
        // the latest server list.
        SalesOrderService.getAccountList(null, null, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {

                    override fun onSucceed(list: ArrayList<Account>?) {
                        list?.also {
                            // The 全部账户 entry is put first, shifting every fetched account down by
                            // one, so selectedIndex 0 means this entry.
                            val accountModel = Account()
                            accountModel.setAccountId("")
                            accountModel.setName("全部账户")
                            it.add(0, accountModel)
                            showAccountListDialog(it)
                        }
                    }
                })
    }

    /**
     *账户列表展示
     */
    private fun showAccountListDialog(accountList: ArrayList<Account>) {
        MaterialDialog.Builder(this)
                .items(accountList)
                .itemsCallbackSingleChoice(selectedIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    // Picking a row stores its index, shows its name as the title, swaps the
                    // account filter and reloads from the first page; returning true accepts the
                    // choice.
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                        selectedIndex = which
                        val account = accountList[selectedIndex]
                        tvToolbarTitle.text = account.name
                        accountId = account.accountId
                        onLoad(false)
                        return true
                    }
                })
                .show()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        // Only the delete icon is handled here; other child clicks are left to the base class.
        if (view.id == R.id.ivDelete) {
            showDeleteDialog(position)
        }
    }

    //跳转支出详情 or 跳转订单详情
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val log = list[position].accountLog
        // deal_type_id "2" opens IncomeDetailActivity by log id; every other type, including a row
        // with no accountLog, goes through OrderJumpUtils with the deal type and deal id.
        if (log?.deal_type_id == "2") {//支出记录
            val intent = Intent(this, IncomeDetailActivity::class.java)
            intent.putExtra("id", log?.id)
            startActivity(intent)
        } else {
            OrderJumpUtils.jump(activity, log?.deal_type_id.orEmpty(), log?.deal_id.orEmpty())
        }
    }

    /**
     *删除记录
     */
    private fun showDeleteDialog(pos: Int) {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否作废该流水？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // The row is read when the user confirms, at the position captured when
                        // the dialog opened; deal_type_id "6" goes to deleteForReceive and all
                        // others to delete.
                        val log = list[pos].accountLog
                        if (log?.deal_type_id == "6") {//作废预收款流水
                            requestDeleteForReceive(pos)
                        } else {
                            requestDelete(pos)
                        }
                    }
                }).show()
    }

    /**
     *请求删除接口
     */
    private fun requestDelete(pos: Int) {
        // The row at pos stays on screen until the refresh rebuilds the list; returning the
        // activity from showProgressDialog gives HttpObserver a context during the request.
        val id = list[pos].accountLog?.id
        AccountLogService.delete(id.orEmpty())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: Any?) {
                        //无需删除旧数据，直接重新请求
                        refresh()
                    }
                })
    }

    /**
     *请求预收款删除接口
     */
    private fun requestDeleteForReceive(pos: Int) {
        val id = list[pos].accountLog?.id
        // Same flow as requestDelete, but against AccountLogService.deleteForReceive.
        AccountLogService.deleteForReceive(id.orEmpty())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: Any?) {
                        //无需删除旧数据，直接重新请求
                        refresh()
                    }
                })
    }

    //过滤搜索
    private var search = AccountLogSearch()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID ties this item to the check in onOptionsItemSelected.
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "搜索")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setIcon(R.mipmap.ic_search_flag2)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Passes the current search so the filter screen starts from the active filters; its
            // result comes back through onActivityResult.
            FilterActivity.start(this, search)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 with non-null data replaces the whole search object, whatever the result
        // code, then reloads the first page; 4402 reloads only on RESULT_OK.
        if (requestCode == 0 && data != null) {
            search = data.getSerializableExtra("search") as AccountLogSearch
            onLoad(false)
        } else if (requestCode == 4402 && resultCode == Activity.RESULT_OK) {
            onLoad(false)
        }
    }

    /**
     * Range bounds are date strings, default today; they go straight to getAccountLogList and are
     * parsed back by DateUtil for the picker.
     */
    var beginDate = DateUtils.getToday()//开始日期
    var endDate = DateUtils.getToday()//结束日期
    lateinit var tvType: TextView
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mTvCustomStart: TextView
    lateinit var mTvCustomEnd: TextView
    lateinit var mViewCustomDate: View
    lateinit var mViewCustomDate2: View
    var mCustomerDateIndex = 0//0开始日期选择 1结束日期选择
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var mStartLine: View
    lateinit var mEndLine: View
    /**
     * Set after each picker build; the click handlers created in customLayout read it only after
     * show, by which time it is assigned.
     */
    lateinit var mPickView: TimePickerView

    /**
     *自定义日期选择对话框
     */
    @SuppressLint("SimpleDateFormat")
    private fun showCustomerDateDialog() {
        // Each opening starts on the start-date tab, matching the wheel position set from
        // beginDate below.
        mCustomerDateIndex = 0

        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val currentDate = sdf.format(Date())
        // The built-in select callback does nothing; the layout's own confirm button validates and
        // applies the range instead.
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { _, _ -> })
                .setLayoutRes(R.layout.dialog_date_select, object : CustomListener {
                    override fun customLayout(v: View) {
                        mDateConfirmView = v.findViewById(R.id.tv_confirm)
                        mDateCancelView = v.findViewById(R.id.tv_cancel)
                        mTvStart = v.findViewById(R.id.tv_start_date)
                        mTvEnd = v.findViewById(R.id.tv_end_date)
                        mStartLine = v.findViewById(R.id.line_start)
                        mEndLine = v.findViewById(R.id.line_end)

                        // The tabs start from the applied range, not from earlier unconfirmed
                        // picks, because the picker is rebuilt on every opening.
                        mTvStart.text = beginDate
                        mTvEnd.text = endDate
                        mTvStart.setTextColor(resources.getColor(R.color.color_F40C0C))
                        mStartLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                        mTvEnd.setTextColor(Color.parseColor("#666666"))
                        mEndLine.setBackgroundColor(Color.parseColor("#666666"))


                        mTvStart.setOnClickListener {
                            // Switching tabs moves the wheel to that tab's shown date, so the
                            // wheel edits the field from its current value.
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
                        // Confirm reads the tab texts, which onTimeSelectChanged keeps in step
                        // with the wheel. It rejects a start after the end and any span that
                        // DateUtil.DateCompare flags for 12 months. Only a valid range is stored,
                        // shown in the header strip and reloaded.
                        mDateConfirmView.setOnClickListener {
                            val fromDate = mTvStart.text.toString()
                            val toDate = mTvEnd.text.toString()
                            //开始时间和结束时间判断
                            if (DateUtil.dateStr2Stamp(fromDate) > DateUtil.dateStr2Stamp(toDate)) {
                                ToastUtils.show("开始时间不能大于结束时间")
                                return@setOnClickListener
                            }
                            val exceedMonth: Boolean = DateUtil.DateCompare(fromDate, toDate, 12)
                            if (exceedMonth) {//时间筛选间隔时间判断
                                ToastUtils.show("最大筛选范围为一年")
                                return@setOnClickListener
                            }
                            mPickView.dismiss()
                            beginDate = fromDate
                            endDate = toDate
                            mViewCustomDate.visibility = View.VISIBLE
                            mTvCustomStart.text = beginDate
                            mTvCustomEnd.text = endDate
                            refresh()
                        }
                        // Cancel keeps the previous beginDate and endDate.
                        mDateCancelView.setOnClickListener {
                            mPickView.dismiss()
                        }
                    }
                })
                .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                    // Every wheel move writes the date as yyyy-MM-dd into whichever tab
                    // mCustomerDateIndex marks, so confirming needs no separate read of the wheel.
                    override fun onTimeSelectChanged(date: Date) {
                        val dateText = sdf.format(date)
                        if (mCustomerDateIndex == 0) {
                            mTvStart.text = dateText
                        } else {
                            mTvEnd.text = dateText
                        }
                    }
                })
                .setOutSideCancelable(false)
                .build()
        mPickView = pvTime
        // Opens on the current begin date, matching the start-date tab chosen above.
        pvTime.setDate(DateUtil.str2Calendar(beginDate))
        pvTime.show()
    }

    /**
     *账户流水类型过滤选择对话框
     */
    private fun showAccountLogTypeDialog() {
        // The arrow points up while the dialog is open; the dismiss listener turns it back down
        // however the dialog closes.
        tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up, 0)

        val commonFilterList = ArrayList<CommonFilterSelectEntity>()
        var entity = CommonFilterSelectEntity()
        entity.id = "0"
        entity.name = "全部"
        commonFilterList.add(entity)
        entity = CommonFilterSelectEntity()
        entity.id = "1"
        entity.name = "收入"
        commonFilterList.add(entity)
        entity = CommonFilterSelectEntity()
        entity.id = "2"
        entity.name = "支出"
        commonFilterList.add(entity)

        // The current accountLogTypeId is passed so the dialog can mark the active option.
        val dialog = BottomSelectDialog(this, "选择收支类型", commonFilterList, accountLogTypeId)
        dialog.setListener(object : BottomSelectDialog.Listener {
            override fun onSelect(index: Int) {
                val commonFilterSelectEntity = commonFilterList[index]
                // A null id falls back to "0", the 全部 option; the label and filter change and the
                // list refreshes before the dialog is dismissed.
                accountLogTypeId = commonFilterSelectEntity.id ?: "0"
                tvType.text = "收支类型: ${commonFilterSelectEntity.name}"
                refresh()
                dialog.dismiss()
            }
        })
        dialog.setOnDismissListener {
            tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0)
        }
        dialog.show()
    }

}
