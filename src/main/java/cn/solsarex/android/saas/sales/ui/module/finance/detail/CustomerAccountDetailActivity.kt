/*
 * Shows one customer's account documents in a list, with an arrears tab and a receipts tab and a
 * header that sums up the last response. A shared CustomerDocSearch holds the date range and the
 * other filters. The date radio group, the two date pickers and the filter screen's result all
 * write into it, and every request reads from it. onLoad picks the request from the
 * filterPay/filterOwed pair that the tab listener sets, and its success callback stores the
 * response in data, fills the header for tab_position and hands the result to the list base class.
 * The pay, print, share and filter screens are started with the current customer and search
 * values.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.entity.CustomerDocSearch
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.dialog.MessageDialog
import cn.solsarex.android.saas.sales.ui.widget.CustomerDocAdapter
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

import java.io.Serializable
import java.util.Calendar

/**
 * 欠款/收款明细
 */
class CustomerAccountDetailActivity : ListActivity<CustomerDocAdapter, CustomerDoc>() {
    /**
     * Read from the "customer" extra in onInit; its custom_id keys every request and every screen
     * started from here.
     */
    private var customer: Customer? = null
    private var rg_date: RadioGroup? = null

    /**
     * Header views below stay null until initHead inflates the header, so every later access goes
     * through a null check.
     */
    private var vg_owe: ViewGroup? = null
    private var tv_amount_owe_title: TextView? = null
    private var tv_amount_owe: TextView? = null
    private var tv_count_owe: TextView? = null
    private var tv_amount_init: TextView? = null

    //收款区（顶部）
    private var vg_receipt: ViewGroup? = null
    private var tv_amount_receipt: TextView? = null //收款总数
    private var tv_amount_floor: TextView? = null   //优惠金额
    private var tv_count_receipt: TextView? = null  //收款笔数

    /**
     * The custom-range radio button is checked whenever a date is picked by hand or comes back
     * changed from the filter screen. Its id has no branch in the radio listener, so checking it
     * does not reload.
     */
    var tv_date_define: RadioButton? = null
    var tv_date_start: TextView? = null
    var tv_date_end: TextView? = null
    /**
     * One search object is shared by both tabs, so a date range chosen on one tab still applies
     * after switching tabs.
     */
    var search = CustomerDocSearch()
    /**
     * Must differ from the inherited MENU_ITEM_DEFAULT_ID so that onOptionsItemSelected can tell
     * print apart from search.
     */
    private val MENU_ITEM_PRINT_ID = 11
    private var view_head_log_custom: View? = null
    /**
     * Last successful response; holds null until the first load finishes.
     */
    private var data: CustomerDocData? = null

    /**
     * Exactly one of these two is "1" at a time. Starting with filterOwed = "1" makes the first
     * load fetch arrears, which matches tab 0.
     */
    private var filterOwed: String? = "1"// 欠款筛选
    private var filterPay: String? = null// 付款筛选
    /**
     * Decides which header block onSucceed fills; 0 means arrears and 1 means receipts.
     */
    var tab_position = 0
    /**
     * Only a non-empty value is copied into search.shopId. Null or "" leaves the shop filter
     * untouched.
     */
    var shop_id: String? = ""

    override fun onCreateAdapter(): CustomerDocAdapter {
        return CustomerDocAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The cast needs a non-null Customer in the "customer" extra; with no such extra it throws
        // and the screen cannot open.
        customer = intent.getSerializableExtra("customer") as Customer
        shop_id = intent.getStringExtra("shop_id")
        search.beginDate = null
        search.endDate = null
        if (!TextUtils.isEmpty(shop_id)) {
            search.shopId = shop_id
        }
        setToolbarTitle(customer?.name)
        val list = ArrayList<CustomTabEntity>()
        list.add(TabEntity("欠款单据"))
        list.add(TabEntity("收款单据"))
        // The order of the tabs matters: position 0 is arrears and 1 is receipts, as the listener
        // below and onSucceed assume.
        findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(list)
        // Choosing tab 1, for example, sets filterPay = "1" and filterOwed = null, so the next
        // onLoad calls getReceiptApi. Choosing tab 0 reverses this.
        findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                tab_position = position
                when (position) {
                    0 -> {
                        filterPay = null
                        filterOwed = "1"
                    }
                    1 -> {
                        filterPay = "1"
                        filterOwed = null
                    }
                }
                // Reloads from the first page (isLoadMore = false) with the new filter pair; the
                // date and other search fields stay as they are.
                onLoad(false)
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // Must run before the header is added and before the date labels below are set, since
        // those views are created here.
        initHead()
        //添加头部
        if (view_head_log_custom != null) {
            adapter.addHeaderView(view_head_log_custom!!)
        }
        // 清除筛选条件
        tv_date_start?.text = "0000-00-00"
        tv_date_end?.text = "0000-00-00"
        // Starts the pay screen with the total owed from the last response. Before any load has
        // finished that amount is null.
        findViewById<AppCompatButton>(R.id.btn_receipts)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CustomerLogPayActivity.start(this@CustomerAccountDetailActivity, customer?.custom_id,
                        customer?.name, customer?.is_shop_init_amount == "1", data?.statistics?.total_amount_owed, null)

            }
        })
        // Passes the shared search object along with the customer, so the document list opens with
        // the current filters.
        findViewById<AppCompatButton>(R.id.btn_doc_receipts)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DocReceiptsListActivity.start(activity, customer, search)
            }
        })
    }


    /**
     * Inflates the header layout with no parent, looks up its views, and wires the date filters,
     * the arrears-balance help dialog and the share button.
     */
    private fun initHead() {
        val inflater = LayoutInflater.from(this)
        view_head_log_custom = inflater.inflate(R.layout.view_head_log_custom, null)
        // Each cast is non-null, so the header layout must contain every one of these ids or the
        // cast throws.
        rg_date = view_head_log_custom?.findViewById<View>(R.id.rg_date) as RadioGroup
        tv_date_define = view_head_log_custom?.findViewById<View>(R.id.tv_date_define) as RadioButton
        tv_date_start = view_head_log_custom?.findViewById<View>(R.id.tv_date_start) as TextView
        tv_date_end = view_head_log_custom?.findViewById<View>(R.id.tv_date_end) as TextView

        tv_amount_owe_title = view_head_log_custom?.findViewById<View>(R.id.tv_amount_owe_title) as TextView
        tv_amount_owe = view_head_log_custom?.findViewById<View>(R.id.tv_amount_owe) as TextView
        tv_count_owe = view_head_log_custom?.findViewById<View>(R.id.tv_count_owe) as TextView
        tv_amount_init = view_head_log_custom?.findViewById<View>(R.id.tv_amount_init) as TextView

        tv_amount_receipt = view_head_log_custom?.findViewById<View>(R.id.tv_amount_receipt) as TextView
        tv_amount_floor = view_head_log_custom?.findViewById<View>(R.id.tv_amount_floor) as TextView
        tv_count_receipt = view_head_log_custom?.findViewById<View>(R.id.tv_count_receipt) as TextView

        vg_owe = view_head_log_custom?.findViewById<View>(R.id.vg_owe) as ViewGroup
        vg_receipt = view_head_log_custom?.findViewById<View>(R.id.vg_receipt) as ViewGroup

        // Each preset writes the same range into the search object and into the two date labels,
        // then calls refresh() to reload the list.
        rg_date?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    // Resets both dates to null so that the requests send no date bounds.
                    R.id.tv_date_all -> {
                        // 全部日期要清空筛选条件
                        search.beginDate = null
                        search.endDate = null
                        tv_date_start?.text = "0000-00-00"
                        tv_date_end?.text = "0000-00-00"
                        refresh()
                    }
                    // Today's date is both the start and the end of the range.
                    R.id.tv_date_today -> {
                        search.beginDate = DateUtil.getDate()
                        search.endDate = DateUtil.getDate()
                        tv_date_start?.text = DateUtil.getDate()
                        tv_date_end?.text = DateUtil.getDate()
                        refresh()
                    }
                    R.id.tv_date_yesterday -> {
                        search.beginDate = TimeUtil.getPastDate(1)
                        search.endDate = TimeUtil.getPastDate(1)
                        tv_date_start?.text = TimeUtil.getPastDate(1)
                        tv_date_end?.text = TimeUtil.getPastDate(1)
                        refresh()
                    }
                    // The week and month presets run from TimeUtil.getPastDate(6) and
                    // getPastDate(29) respectively, up to today's date.
                    R.id.tv_date_week -> {
                        search.beginDate = TimeUtil.getPastDate(6)
                        search.endDate = DateUtil.getDate()
                        tv_date_start?.text = TimeUtil.getPastDate(6)
                        tv_date_end?.text = DateUtil.getDate()
                        refresh()
                    }
                    R.id.tv_date_month -> {
                        search.beginDate = TimeUtil.getPastDate(29)
                        search.endDate = DateUtil.getDate()
                        tv_date_start?.text = TimeUtil.getPastDate(29)
                        tv_date_end?.text = DateUtil.getDate()
                        refresh()
                    }
                }
            }
        })
        // The picker opens on the current date. Picking sets only the start of the range and keeps
        // the existing end date.
        tv_date_start?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val calendar = Calendar.getInstance()
                DatePickerDialog.newInstance(object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        search.beginDate = date
                        tv_date_start?.setText(search.beginDate)
                        // Checking the custom button first makes the radio group show a hand-set
                        // range without starting a second load.
                        tv_date_define?.isChecked = true
                        // Loads the first page directly, with no refresh() call.
                        onLoad(false)
                    }

                }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
                        .show(supportFragmentManager, "")
            }
        })
        tv_date_end?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val calendar = Calendar.getInstance()
                DatePickerDialog.newInstance(object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        search.endDate = date
                        tv_date_end?.setText(search.endDate)
                        tv_date_define?.isChecked = true
                        onLoad(false)
                    }

                }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
                        .show(supportFragmentManager, "")
            }
        })
        // The help text explains that the arrears figure adds the opening balance shown in
        // tv_amount_init to the arrears within the range.
        tv_amount_owe_title?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MessageDialog.newInstance("欠款余额", "欠款余额 = 该日期区间内欠款单欠款余额 + 期初余额")
                        .show(supportFragmentManager, "dialog")
            }
        })
        // This share button belongs to the activity layout, not the header, so it is looked up on
        // the activity.
        findViewById<TextView>(R.id.tv_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BillShareActivity.start(this@CustomerAccountDetailActivity, customer, search.beginDate, search.endDate)
            }
        })
    }

    /**
     * If neither filter is "1", no request is made. filterPay is checked first, so it wins if both
     * were ever set.
     */
    override fun onLoad(isLoadMore: Boolean) {
        var flowable: Flowable<CustomerDocData>? = null
        if (filterPay == "1") { // 收款
            flowable = getReceiptApi(isLoadMore)
        } else if (filterOwed == "1") { // 欠款单据
            flowable = getArrearsReceiptApi(isLoadMore)
        }
        if (flowable != null) {
            flowable.subscribe(object : HttpObserver<CustomerDocData>() {
                override fun showPageView(): IPageView {
                    return this@CustomerAccountDetailActivity
                }

                override fun onSucceed(t: CustomerDocData?) {
                    if (t != null) {
                        data = t
                        val tv_owe_value = findViewById<TextView>(R.id.tv_owe_value)!!
                        // This balance is filled on both tabs. A null total_amount_owed is
                        // formatted by %s as "¥ null".
                        tv_owe_value.text = String.format("¥ %s", data?.statistics?.total_amount_owed) //欠款余额
                        // The header block follows tab_position at the time the response arrives,
                        // not the tab that sent the request.
                        when (tab_position) {
                            0 -> {
                                setOweHeadData(t)
                            }
                            1 -> {
                                setReceiptHeadData(t)
                            }
                        }
                        // A link_custom_type of "2" makes the adapter show the related customer,
                        // and this flag is also passed on to the filter screen.
                        adapter.isShowRelatedCustomer = (t.statistics?.link_custom_type == "2")
                        // Only non-null responses reach the list; a null body leaves the list and
                        // the header unchanged.
                        onLoadSuccess(t)
                    }
                }
            })
        }
    }

    // 欠款单
    private fun getArrearsReceiptApi(isLoadMore: Boolean): Flowable<CustomerDocData> {
        val pageStart = listData.getPageStart(isLoadMore)
        // Requests Int.MAX_VALUE rows, so the arrears list comes back as a single page. Receipts
        // are requested 15 at a time.
        return FinanceService
                .getOwedOrder(customer?.custom_id, pageStart, Int.MAX_VALUE, search.beginDate, search.endDate,
                        search.accountsTypeId, search.orderNo, search.employeeId, search.shopId, search.stateId, search.accountId, search.relatedCustomerId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .flatMap(object : Function<CustomerDocData, Flowable<CustomerDocData>> {
                    override fun apply(t: CustomerDocData): Flowable<CustomerDocData> {
                        // Records the start offset that was requested on the response, which is
                        // then handed to onLoadSuccess with the rows.
                        t.start = pageStart//设置起始位置
                        return Flowable.just(t)
                    }
                })
    }

    // 收款单
    private fun getReceiptApi(isLoadMore: Boolean): Flowable<CustomerDocData> {
        val pageStart = listData.getPageStart(isLoadMore)
        // Sends the same search fields in the same order as the arrears request; only the endpoint
        // and the page size differ.
        return FinanceService
                .getCustomReceiptList(customer?.custom_id, pageStart, 15,
                        search.beginDate, search.endDate, search.accountsTypeId, search.orderNo,
                        search.employeeId, search.shopId, search.stateId, search.accountId, search.relatedCustomerId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .flatMap(object : Function<CustomerDocData, Flowable<CustomerDocData>> {
                    override fun apply(t: CustomerDocData): Flowable<CustomerDocData> {
                        t.start = pageStart//设置起始位置
                        return Flowable.just(t)
                    }
                })
    }

    /**
     * Shows the arrears block and hides the receipts block, then fills the amount owed, the
     * document count and the opening balance.
     */
    private fun setOweHeadData(data: CustomerDocData) {
        if (vg_owe != null) {
            vg_owe!!.visibility = View.VISIBLE
        }
        if (vg_receipt != null) {
            vg_receipt!!.visibility = View.GONE
        }
        if (tv_amount_owe != null) {
            tv_amount_owe!!.text = String.format("¥ %s", data.statistics?.amount_owed) //欠款金额
        }
        if (tv_count_owe != null) {
            tv_count_owe!!.text = data.statistics?.total_count // 笔数
        }
        if (tv_amount_init != null) {
            tv_amount_init!!.text = String.format("期初余额: ¥ %s", data.init?.owed_amount) // 期初金额
        }

    }


    /**
     * The reverse of setOweHeadData: it shows the receipts block and fills the amount received,
     * the discount and the receipt count.
     */
    private fun setReceiptHeadData(data: CustomerDocData) {
        if (vg_owe != null) {
            vg_owe!!.visibility = View.GONE
        }
        if (vg_receipt != null) {
            vg_receipt!!.visibility = View.VISIBLE
        }
        if (tv_amount_receipt != null) {
            tv_amount_receipt!!.text = String.format("¥ %s", data.statistics?.amount_received) //收款总数
        }
        if (tv_amount_floor != null) {
            tv_amount_floor!!.text = String.format("¥ %s", data.statistics?.discount_amount) // 优惠金额
        }
        if (tv_count_receipt != null) {
            tv_count_receipt!!.text = String.format("%s", data.statistics?.total_count) //收款笔数
        }
    }

    /**
     * Both items are always shown in the toolbar; search uses the base class's default menu id.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val printItem = menu.add(0, MENU_ITEM_PRINT_ID, 0, "打印")
        printItem.setIcon(R.mipmap.ic_print_black_flag)
        printItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val searchItem = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "搜索")
        searchItem.setIcon(R.mipmap.ic_search_flag2)
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_account_detail
    }

    /**
     * Both branches fall through to the superclass handler, so the base class still sees each
     * item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_PRINT_ID -> {
                CustomerLogPrintSelectActivity.start(this, customer?.custom_id, customer?.name,
                        search.beginDate, search.endDate, search.orderNo)
            }
            MENU_ITEM_DEFAULT_ID -> {
                // The filter screen gets the current search and related-customer flag, and its
                // result returns through onActivityResult with request code 0.
                FilterActivity.start(activity, search, customer?.custom_id, adapter.isShowRelatedCustomer)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Request code 0 carries a changed search back, and request code 4368 carries a pay result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            val search = data.getSerializableExtra("search") as CustomerDocSearch
            // A changed start or end date switches the radio group to custom, so no preset stays
            // checked for a range it no longer matches.
            if (search.beginDate != this.search.beginDate || search.endDate != this.search.endDate) {
                tv_date_define?.isChecked = true
            }
            // The returned object replaces the shared search entirely, so its shop, account and
            // other filters apply to later loads.
            this.search = search
            tv_date_start?.text = this.search.beginDate
            tv_date_end?.text = this.search.endDate
        } else if (requestCode == 4368 && resultCode == Activity.RESULT_OK && data != null) {
            // Only a successful payment triggers refresh(); if the "paySuccess" extra is missing,
            // it counts as false.
            val isPaySuccess = data!!.getBooleanExtra("paySuccess", false)
            if (isPaySuccess) {
                refresh()
            }
        }
    }

    /**
     * Both launchers put the customer under the "customer" key that onInit reads.
     */
    companion object {
        fun start(context: Context, customer: Customer?) {
            val starter = Intent(context, CustomerAccountDetailActivity::class.java)
            starter.putExtra("customer", customer as Serializable?)
            context.startActivity(starter)
        }

        /**
         * Also passes shop_id, which onInit copies into the search filter only when it is
         * non-empty.
         */
        fun start(context: Context, customer: Customer, shop_id: String?) {
            val starter = Intent(context, CustomerAccountDetailActivity::class.java)
            starter.putExtra("customer", customer as Serializable)
            starter.putExtra("shop_id", shop_id)
            context.startActivity(starter)
        }
    }
}
