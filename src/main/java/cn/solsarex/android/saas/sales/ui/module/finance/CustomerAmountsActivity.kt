/*
 * Shows the customers of one shop with their owed and received amounts, in pages, under five
 * filter tabs, a keyword search, a filter screen and a shop picker in the toolbar. Every reload
 * goes through onLoad, which builds the page window and calls
 * FinanceService.getCustomerAccountsData with the current keyword, filterOwed,
 * search.customerTypeId and shopId. AmountsDataObserver then fills the header statistics before
 * onLoadSuccess merges the page into the adapter list and sets the load-more state. The EventBus
 * is registered in onInit and unregistered in onDestroy, so CustomerChange events can force a
 * reload in between.
 */
package cn.solsarex.android.saas.sales.ui.module.finance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.entity.BaseListData
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CollectionCountEntity
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerAmountsData
import cn.solsarex.android.saas.sales.entity.CustomerAmountsSearch
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.event.CustomerChange
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.view.dialog.MessageDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.CustomerAmountsAdapter
import cn.solsarex.android.saas.sales.ui.widget.ShopDialogSelectAdapter
import cn.solsarex.android.saas.sales.util.AppJumpUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.activity_customer_amount.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomerAmountsActivity : PullToRefreshActivity<CustomerAmountsAdapter, Customer>() {

    private var keyword: String = ""
    /**
     * Filter code sent to the server: "0" all, "1", "2" and "3" the typed tabs, and "4" the
     * warning tab, as set in initHeaderView. Only under "0" does onLoadSuccess append a page
     * without removing duplicates.
     */
    private var filterOwed: String = "0"
    /**
     * Criteria returned by FilterActivity through onActivityResult; onLoad sends only its
     * customerTypeId.
     */
    private var search: CustomerAmountsSearch = CustomerAmountsSearch()
    /**
     * Set when a filter result triggers a reload. That load does not clear it, so it stays set
     * until the next CustomerChange load, which then uses the default window instead of the resume
     * window.
     */
    private var isOnResult: Boolean = false
    /**
     * Set only by a CustomerChange event and cleared by the next onLoad, which then reloads from
     * row 0 instead of using the load-more position.
     */
    private var isResume: Boolean = false


    /**
     * The adapter shares the base class's list, so onLoadSuccess changes that list in place and
     * then calls notifyDataSetChanged.
     */
    override fun onCreateAdapter(): CustomerAmountsAdapter {
        return CustomerAmountsAdapter(this, list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Registered before any view setup so CustomerChange events reach onEventMainThread from
        // the start; onDestroy unregisters.
        EventBus.getDefault().register(this);

        //设置toolbar布局
        val inflater = LayoutInflater.from(this)
        // Inflated without a parent and attached later by setToolbarContainer, after all its child
        // views are wired.
        view_toolbar = inflater.inflate(R.layout.view_toolbar_customer_accounts, null)
        val btn_back = view_toolbar?.findViewById<ImageView>(R.id.btn_back)
        btn_back?.setOnClickListener { finish() }

        tv_title = view_toolbar?.findViewById<TextView>(R.id.tv_title)
        tv_title?.text = SpUtils.getString("sp_shop_name")
        tv_title?.setOnClickListener {

            // Each tap on the title fetches up to 100 stores (start 0, size 100) and opens the
            // picker only after the response arrives.
            FinanceService
                    .getStoreList(0, 100, state = "0", isAll = "1")
                    .compose(ResponseTransformer.transform())
                    .compose(this@CustomerAmountsActivity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<Shop>>() {
                        override fun onSucceed(t: ListData<Shop>?) {
                            updateShopList(t!!)
                        }
                    })

        }

        // The shop scope starts from the stored preferences; the picker in updateShopList can
        // replace it later.
        shopId = SpUtils.getString("sp_shop_id")
        shopName = SpUtils.getString("sp_shop_name")
        var relativeLayout: RelativeLayout? = view_toolbar?.findViewById(R.id.rl_shared_to_xcx_control)
        relativeLayout?.visibility = View.VISIBLE
        tv_collection_num = view_toolbar?.findViewById(R.id.tv_collection_num)
        relativeLayout?.setOnClickListener {
            // Marks the collection log on the server and opens SharePostListActivity without
            // waiting; the badge is re-queried only when the mark succeeds.
            updateCollectionLog()
            val intent = Intent(this, SharePostListActivity::class.java)
            intent.putExtra("shopId", shopId)
            intent.putExtra("shopName", shopName)
            startActivity(intent)
        }

        setToolbarContainer(view_toolbar)

        et_search.hint = "搜索客户名称"

        // The filter screen gets the current criteria; onActivityResult handles its answer under
        // request code 0 with a "search" extra.
        cb_filter.setOnClickListener { FilterActivity.start(this, search) }

        tv_today_owe_label.setOnClickListener {
            // Type 1 opens today's owed log and type 2 today's received log, both for the shop
            // currently selected.
            TodayCustomLogListActivity.start(this, 1, shopId, shopName)
        }
        tv_today_receive_label.setOnClickListener {
            TodayCustomLogListActivity.start(this, 2, shopId, shopName)
        }

        initHeaderView()

        // Only the search action is handled: it hides the keyboard and reloads the first page. The
        // keyword is read from et_search inside onLoad, so edited text applies only when some load
        // runs.
        et_search.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    KeyboardUtils.hideSoftInput(v)
                    onLoad(isLoadMore = false)
                    true
                }
                else -> {
                    false
                }
            }
        }

        tv_switch_version.setOnClickListener {
            // Saves the version flag before jumping with code "13", then finishes this screen.
            SpUtils.put("sp_is_new_custom_log_version", true)
            var jump: AppJumpUtils = AppJumpUtils()
            jump.jump(this, "13")
            finish()
        }
        // The badge is fetched once here; afterwards it changes only after updateCollectionLog
        // succeeds.
        getCollectionCountByUser()
    }

    private fun getCollectionCountByUser() {
        FinanceService.getCollectionCountByUser()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CollectionCountEntity>() {


                    override fun onSucceed(t: CollectionCountEntity?) {
                        t?.apply {
                            // A count that parses to 0.0 hides the badge; any other count is shown
                            // as the raw server string.
                            if (NumberUtils.toDouble(this.count) == 0.0) {
                                tv_collection_num?.visibility = View.GONE
                            } else {
                                tv_collection_num?.visibility = View.VISIBLE
                                tv_collection_num?.text = t.count
                            }
                        }

                    }
                })

    }

    /**
     * 更新收款日志
     */
    private fun updateCollectionLog() {
        FinanceService.updateCollectionLog()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun onSucceed(t: Any?) {
                        // Re-queries the count so the badge matches what the server now reports.
                        getCollectionCountByUser()
                    }
                })

    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered while the activity is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy()

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CustomerChange) {
        // Sets isResume so onLoad rebuilds the list from row 0 with a page size that covers what
        // was loaded, not just one page.
        isResume = true
        onLoad(isLoadMore = false)
    }

    /**
     * Three paths: a normal load uses pageStart = listData.getPageStart(isLoadMore) with 15 rows;
     * a resume load keeps pageStart 0 and takes its size from listData.getPageStart(true); a
     * resume load with isOnResult pending keeps 0 and 15 and clears that flag.
     */
    override fun onLoad(isLoadMore: Boolean) {
        var pageStart: Int = 0
        var pageSize = 15

        if (isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                pageSize = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            pageStart = listData.getPageStart(isLoadMore)
        }

        FinanceService
                .getCustomerAccountsData(pageStart, pageSize, et_search.text.toString(), filterOwed, search.customerTypeId, shopId)
                .compose(ResponseTransformer.transform())
                .flatMap {
                    // Writes the requested start onto the response before it reaches the observer,
                    // so the page can be placed against what was actually asked for.
                    it.start = pageStart
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(AmountsDataObserver())
    }

    /**
     * Each tab acts only when its code differs from filterOwed, so tapping the active tab does
     * nothing. Note that view_warn maps to "4" while view_type2 and view_type3 map to "2" and "3".
     */
    private fun initHeaderView() {
        view_all.setOnClickListener {
            if (filterOwed != "0") {
                filterOwed = "0"
                normalTab()
                refresh()
            }
        }
        view_type1.setOnClickListener {
            if (filterOwed != "1") {
                filterOwed = "1"
                normalTab()
                refresh()
            }
        }
        view_warn.setOnClickListener {
            if (filterOwed != "4") {
                filterOwed = "4"
                normalTab()
                refresh()
            }

        }
        view_type2.setOnClickListener {
            if (filterOwed != "2") {
                filterOwed = "2"
                normalTab()
                refresh()
            }

        }
        view_type3.setOnClickListener {
            if (filterOwed != "3") {
                filterOwed = "3"
                normalTab()
                refresh()
            }
        }
    }

    /**
     * Greys all five tabs and hides their underlines, then marks only the tab matching filterOwed
     * in red with its line visible. An unknown code leaves every tab grey.
     */
    private fun normalTab() {
        tv_all_count.setTextColor(Color.parseColor("#2f2f2f"))
        tv_type1_count.setTextColor(Color.parseColor("#2f2f2f"))
        tv_warn_count.setTextColor(Color.parseColor("#2f2f2f"))
        tv_type2_count.setTextColor(Color.parseColor("#2f2f2f"))
        tv_type3_count.setTextColor(Color.parseColor("#2f2f2f"))
        tv_all_content.setTextColor(Color.parseColor("#2f2f2f"))
        tv_type1_content.setTextColor(Color.parseColor("#2f2f2f"))
        tv_warn_content.setTextColor(Color.parseColor("#2f2f2f"))
        tv_type2_content.setTextColor(Color.parseColor("#2f2f2f"))
        tv_type3_content.setTextColor(Color.parseColor("#2f2f2f"))
        view_all_line.visibility = View.GONE
        view_type1_line.visibility = View.GONE
        view_warn_line.visibility = View.GONE
        view_type2_line.visibility = View.GONE
        view_type3_line.visibility = View.GONE
        if (filterOwed.equals("0")) {
            tv_all_count.setTextColor(Color.parseColor("#f40c0c"))
            tv_all_content.setTextColor(Color.parseColor("#f40c0c"))
            view_all_line.visibility = View.VISIBLE
        } else if (filterOwed.equals("1")) {
            tv_type1_count.setTextColor(Color.parseColor("#f40c0c"))
            tv_type1_content.setTextColor(Color.parseColor("#f40c0c"))
            view_type1_line.visibility = View.VISIBLE
        } else if (filterOwed.equals("4")) {
            tv_warn_count.setTextColor(Color.parseColor("#f40c0c"))
            tv_warn_content.setTextColor(Color.parseColor("#f40c0c"))
            view_warn_line.visibility = View.VISIBLE
        } else if (filterOwed.equals("2")) {
            tv_type2_count.setTextColor(Color.parseColor("#f40c0c"))
            tv_type2_content.setTextColor(Color.parseColor("#f40c0c"))
            view_type2_line.visibility = View.VISIBLE
        } else if (filterOwed.equals("3")) {
            tv_type3_count.setTextColor(Color.parseColor("#f40c0c"))
            tv_type3_content.setTextColor(Color.parseColor("#f40c0c"))
            view_type3_line.visibility = View.VISIBLE
        }
    }

    /**
     * Null until onInit reads the preferences; the picker's first entry sets it to "" for all
     * stores.
     */
    var shopId: String? = null
    var shopName: String? = null
    var tv_title: TextView? = null
    var view_toolbar: View? = null
    var tv_collection_num: TextView? = null

    /**
     * Inserts an "all stores" entry with an empty shop_id at index 0 of the server list itself,
     * then shows the picker anchored to the toolbar. For example, 10 stores become 11 rows, which
     * is over 6, so the height is capped at 6 rows of 48dp; 5 stores become 6 rows and the popup
     * wraps its content.
     */
    fun updateShopList(data: ListData<Shop>) {
        val popHelper = SpinnerPop_Common(this)

        val shopList = ArrayList<Shop>()
        val all = Shop();
        all.shop_id = "";
        all.name = "全部门店";

        data.list.add(0, all)
        shopList.addAll(data.list)


        val adapter = ShopDialogSelectAdapter(shopList)

        adapter.shop_id = shopId
        if (shopList.size > 6) {
            popHelper.layoutParams.height = 6 * UiUtils.dp2px(48F)
        } else {
            popHelper.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }

        popHelper.setAdapter(adapter)
        popHelper.show(view_toolbar)
        // Choosing a shop updates the title and both shop fields, then calls refresh() so the next
        // query uses the new shopId.
        adapter.setOnItemClickListener { adapter, view, position ->
            var shop = adapter.getItem(position) as Shop
            tv_title?.text = shop.name
            shopId = shop.shop_id
            shopName = shop.name
            popHelper.dismiss()
            refresh()
        }
    }

    /**
     * A page with pageStart 0 or null replaces the list; other pages are appended. Outside the "0"
     * tab, customers that check() finds already listed are dropped.
     */
    override fun onLoadSuccess(data: BaseListData<Customer>?) {
        if (data != null) {
            listData = data
            if (data.pageStart != null) {
                if (data.pageStart!! == 0) {
                    list.clear()
                }
            } else {
                list.clear()
            }
            if (filterOwed == "0") {
                if (data.list != null) {
                    list.addAll(data.list)
                }
            } else {
                var currentList: ArrayList<Customer> = ArrayList()
                for (customer in data.list ?: emptyList<Customer>()) {
                    if (!check(customer)) {
                        currentList.add(customer)
                    }
                }
                list.addAll(currentList)
            }
            adapter.notifyDataSetChanged()
        }
        showListEmpty()

        // onPageSuccess is reached only when rows exist; an empty result stays with showListEmpty.
        if (!list.isEmpty()) {
            onPageSuccess()
        }
        // The load-more listener is set again after every successful load.
        adapter.loadMoreModule?.setOnLoadMoreListener(OnLoadMoreListener {
            onLoad(isLoadMore = true)
        })
        adapter.loadMoreModule?.isEnableLoadMore = true

        val loadMoreView: BaseLoadMoreModule? = adapter.loadMoreModule
        // Load more stays open while the total exceeds the rows held, for example total 40 against
        // 30 rows. If listData is not a ListData, the total counts as 0 and loading ends.
        if (((listData as? ListData<*>)?.totalCount ?: 0) > list.size) {
            loadMoreView?.loadMoreComplete()
        } else {
            loadMoreView?.loadMoreEnd()
        }

        onPageComplete()
    }

    /**
     * 本页已处理: 结束下拉刷新并显示内容 (加载更多的状态由调用处决定)
     */
    private fun onPageComplete() {
        swipeRefreshLayout?.isRefreshing = false
        showContentView()
    }

    /**
     * 不相同的数据，放在新的list
     */
    private fun check(customer: Customer): Boolean {
        var position = 0
        val newId = if (customer.custom_id != null) customer.custom_id!!.toInt() else 0
        for (i in list.indices.reversed()) {
            position++
            val oldId = if (list[i].custom_id != null) list[i].custom_id!!.toInt() else 0

            if (oldId == newId) {
                LogUtils.d("count:${position}")
                return true
            }

            if (newId > oldId) {
                LogUtils.d("count:${position}")
                return false
            }
        }
        return false
    }

    private inner class AmountsDataObserver : HttpObserver<CustomerAmountsData>() {

        /**
         * A null body is ignored. Otherwise the header is updated before the list, so both show
         * the same response.
         */
        override fun onSucceed(t: CustomerAmountsData?) {
            if (t == null) {
                return
            }
            updateHeaderView(t.statistics)
            onLoadSuccess(t)
        }

        /**
         * Sends this request's loading and error states to the activity's page view.
         */
        override fun showPageView(): IPageView {
            return this@CustomerAmountsActivity.getPageView()
        }
    }

    private fun updateHeaderView(statistics: CustomerAmountsData.Statistics?) {
        // Amounts are formatted to two decimals; counts are inserted as received. The five tab
        // counts below follow the same tab order as initHeaderView.
        tv_owe_amount.text = String.format("欠款余额：%s元/%s笔", NumberUtils.toString(statistics?.owedAmount, 2), statistics?.totalOwedCount)
        tv_today_owe.text = String.format("%s元/%s笔", NumberUtils.toString(statistics?.today_total_amount_owed, 2), statistics?.today_total_owed_count)
        tv_today_receive.text = String.format("%s元/%s笔", NumberUtils.toString(statistics?.today_receipt_amount, 2), statistics?.today_receipt_count)
        tv_all_count.text = statistics?.totalCount
        tv_type1_count.text = statistics?.owedCount
        tv_warn_count.text = statistics?.warnCount
        tv_type2_count.text = statistics?.totalDueCount
        tv_type3_count.text = statistics?.totalOverdueCount
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A filter result replaces search, sets isOnResult and reloads the first page; results
        // without data are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            search = data.getSerializableExtra("search") as CustomerAmountsSearch
            isOnResult = true
            onLoad(isLoadMore = false)
        }

        // Request code 4153 only shows a confirmation dialog and does not reload.
        if (requestCode == 4153 && resultCode == RESULT_OK) {
            MessageDialog.newInstance("消息", "退筐成功！").show(supportFragmentManager, "dialog")
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_amount
    }

    /**
     * Turns off the base class's reload on resume; reloads come only from events, tabs, search,
     * filters and the shop picker.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    companion object {
        /**
         * Starts the screen with no extras; the shop comes from the stored preferences.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomerAmountsActivity::class.java))
        }
    }
}
