/*
 * Shows a paged, pull-to-refresh stock list with summary totals, and lets the user narrow it by
 * search text, by warehouse and by two filters whose meaning depends on the self/agent stock type
 * radio. Every page request is built by getPrimaryApi from the current filter fields, so each
 * filter handler first updates a field and then calls refresh(). Search text runs through its own
 * Rx chain that always asks for start 0, while onLoad serves the first load and paging. Both
 * chains end in Ob, which fills the header totals and passes the page to the base class. In select
 * mode a tapped stock is returned to the caller instead of opening its detail.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.ui.view.popup.PopupListView
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockList
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.view.PopupListView1
import cn.solsarex.android.saas.sales.ui.view.PopupListViews
import cn.solsarex.android.saas.sales.ui.widget.StockAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.io.Serializable

/**
 * 库存首页
 */
class StockHomeActivity : PullToRefreshActivity<StockAdapter, Stock>() {

    /**
     * The adapter wraps the base class's list, which is the same list onItemClick indexes by
     * position.
     */
    override fun onCreateAdapter(): StockAdapter = StockAdapter(list)

    /**
     * Read from the launching intent in onInit; it equals ACTION_SELECT only when the screen is
     * started through startForSelect, which turns item taps into returning a result and disables
     * the low-stock link.
     */
    private var action: String? = null

    /**
     * Popup for the container filter; requestContainerList fills and shows it, and its listeners
     * update keyContainerWord and _container.
     */
    private var mPopIssue: PopupListViews? = null


    /**
     * Popup for the batch filter; requestBatchNumberList fills and shows it, and its listeners
     * update keyBatchWord and batchInfo.
     */
    private var mPopIssue1: PopupListView1? = null

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("库存查询")
        // A missing extra becomes an empty string, which never equals ACTION_SELECT, so the screen
        // runs in browse mode.
        action = intent.getStringExtra("action") ?: ""
        mPopIssue = PopupListViews(this)
        mPopIssue1 = PopupListView1(this)

        // skipInitialValue keeps the starting text from firing a request, LATEST backpressure
        // keeps only the newest text, and switchMap drops a pending request when the user types
        // again.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap {
                    // keyWord is stored before the request is built, so getPrimaryApi sends it now
                    // and later refreshes and page loads keep sending the same word.
                    keyWord = it.toString()
                    getPrimaryApi(0)
                }
                .to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(ResponseTransformer.transform())
                .flatMap {
                    // The result is stamped with start 0, so a search always arrives as a first
                    // page; for example, typing "abc" requests 20 items from offset 0 with keyWord
                    // "abc".
                    it.start = 0
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(Ob())

        findViewById<LinearLayout>(R.id.vg_low_count).setOnClickListener {
            // The low-stock summary only opens the warning list outside select mode.
            if (action != ACTION_SELECT) {
                val intent = Intent(activity, StockWarnListActivity::class.java)
                startActivity(intent)
            }
        }
        findViewById<TextView>(R.id.tv_warehouse).setOnClickListener {
            requestWarehouseList()
        }
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            // The same button filters by category for own stock and by owner for agent stock; the
            // radio listener relabels it to match.
            if (stockType == STOCK_TYPE_SELF) {
                requestCategoryList()
            } else {
                requestOwnerList()
            }
        }
        findViewById<TextView>(R.id.tv_number).setOnClickListener {
            // The same button filters by batch for own stock and by container for agent stock.
            if (stockType == STOCK_TYPE_SELF) {
                requestBatchNumberList()
            } else {
                requestContainerList()
            }

        }
        // These labels match the starting stockType of STOCK_TYPE_SELF.
        findViewById<TextView>(R.id.tv_filter).text = "分类筛选"
        findViewById<TextView>(R.id.tv_number).text = "批次筛选"
        // Switching type resets only the two filters of the newly chosen type and relabels both
        // buttons, while getPrimaryApi still sends every filter field along with stockType;
        // refresh() runs after stockType is assigned.
        findViewById<RadioGroup>(R.id.rg_stock_type).setOnCheckedChangeListener { group, checkedId ->
            stockType = if (checkedId == R.id.rb_self) {
                findViewById<TextView>(R.id.tv_filter).text = "分类筛选"
                findViewById<TextView>(R.id.tv_number).text = "批次筛选"
                category = GoodsCategory("", "全部")
                batchInfo = BatchInfo("", "非批次")
                STOCK_TYPE_SELF
            } else {
                findViewById<TextView>(R.id.tv_filter).text = "货主筛选"
                findViewById<TextView>(R.id.tv_number).text = "代卖批次筛选"
                owner = OwnerInfo("", "全部")
                _container = Container("", "全部")
                STOCK_TYPE_AGENT
            }
            refresh()
        }
        // Picking a container clears its search word so the next popup query starts without one,
        // then stores the choice and refreshes.
        mPopIssue!!.setOnCheckChooseSingleListener(object : PopupListViews.OnCheckedChooseSingleListener {
            override fun chooseSingleResult(pos: Int, container: Container?) {
                keyContainerWord = ""
                _container = container!!
                refresh()
            }

            override fun chonseSingleDismiss() {
            }
        })
        // Typing in this popup's search box stores the word and queries again; which query runs
        // still follows stockType.
        mPopIssue!!.setTextChangeListenerListener { s ->
            keyContainerWord = s.toString()
            if (stockType == STOCK_TYPE_SELF) {
                requestBatchNumberList()
            } else {
                requestContainerList()
            }
        }
        // Typing in the batch popup's search box stores the word and queries again, again chosen
        // by stockType.
        mPopIssue1!!.setTextChangeListenerListener { s ->
            keyBatchWord = s.toString()
            if (stockType == STOCK_TYPE_SELF) {
                requestBatchNumberList()
            } else {
                requestContainerList()
            }
        }
        // Picking a batch clears its search word, stores the choice and refreshes the stock list.
        mPopIssue1!!.setOnCheckChooseSingleListener(object : PopupListView1.OnCheckedChooseSingleListener {
            override fun chooseSingleResult(pos: Int, batch: BatchInfo?) {
                keyBatchWord = ""
                batchInfo = batch!!
                refresh()
            }

            override fun chonseSingleDismiss() {
            }
        })
        //首次加载库存列表
        onLoad(false)
    }


    /**
     * Asks for warehouses from start 0 with Int.MAX_VALUE as the count, so the whole list comes in
     * one response.
     */
    private fun requestWarehouseList() {
        WarehouseService.list(0, Int.MAX_VALUE)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                    // Supplies the activity as the context HttpObserver asks for through
                    // showProgressDialog.
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: ListData<Warehouse>?) {
                        //所有仓库
                        val all = Warehouse("", "全部")
                        // An entry for all warehouses is inserted at index 0 so it is listed first
                        // and matches the default warehouse field.
                        t!!.list.add(0, all)
                        showWarehouseList(t!!.list)
                    }
                })
    }

    /**
     * Current warehouse filter; its warehouse_id scopes the stock list and the category, owner,
     * batch and container queries.
     */
    private var warehouse: Warehouse = Warehouse("", "全部")

    private fun showWarehouseList(items: List<Warehouse>) {
        // The popup marks the current warehouse through setCheck; picking item p stores items[p]
        // and refreshes without resetting the other filters.
        PopupListView.Builder(this)
                .setItems(items)
                .setCheck(warehouse)
                .setOnItemClickListener { window, view, p -> //选择的仓库
                    warehouse = items[p]
                    //刷新
                    refresh()
                }.show(findViewById<View>(R.id.tv_warehouse),
                        0,
                        UiUtils.dp2px(2f))
    }

    /**
     * Category filter for own stock; its cat_id is also sent with the batch query, so batch
     * choices follow the chosen category.
     */
    private var category: GoodsCategory = GoodsCategory("", "全部")


    private fun requestCategoryList() {
        // Categories are fetched for the current warehouse each time the filter button is tapped.
        StockService.catStat(warehouse.warehouse_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showCategoryList(t!!)
                    }
                })
    }

    private fun showCategoryList(items: List<GoodsCategory>) {
        // Single-choice popup under the filter button with the current category checked; a pick
        // stores items[p] and refreshes.
        PopupListView.Builder(this)
                .setItems(items)
                .setCheck(category)
                .setOnItemClickListener { window, view, p ->
                    //选择分类
                    category = items[p]
                    //刷新
                    refresh()
                }.show(findViewById<View>(R.id.tv_filter),
                        0,
                        UiUtils.dp2px(2f))

    }

    /**
     * 货主筛选
     */
    private var owner = OwnerInfo("", "全部")

    private fun requestOwnerList() {
        // Owners are fetched for the current warehouse each time the filter button is tapped in
        // agent mode.
        StockService.ownerStat(warehouse.warehouse_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: List<OwnerInfo>?) {
                        showOwnerList(t!!)
                    }
                })
    }

    private fun showOwnerList(items: List<OwnerInfo>) {
        // A picked owner also scopes later container queries through owner_id.
        PopupListView.Builder(this)
                .setItems(items)
                .setCheck(owner)
                .setOnItemClickListener { window, view, p ->
                    //选择货主
                    owner = items[p]
                    //刷新
                    refresh()
                }.show(findViewById<View>(R.id.tv_filter),
                        0,
                        UiUtils.dp2px(2f))

    }

    /**
     * 批次搜索关键字
     */
    private var keyBatchWord: String = ""

    /**
     * 批次筛选
     */
    private fun requestBatchNumberList() {
        // The batch query uses the current warehouse, category and keyBatchWord; the results
        // replace the popup's data before it is shown under the number button.
        StockService.getBatchList(warehouse.warehouse_id,
                category.cat_id, keyBatchWord,"1", false)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        mPopIssue1!!.setDatas(t as ArrayList<BatchInfo>)
                        mPopIssue1!!.showPop(findViewById<View>(R.id.tv_number))
                    }
                })
    }

    /**
     * 代卖批次搜索关键字
     */
    private var keyContainerWord: String = ""

    /**
     * 代卖批次筛选
     */
    private fun requestContainerList() {
        // The container query uses the current warehouse, owner and keyContainerWord, and its
        // results are shown in mPopIssue under the number button.
        StockService.containerStat(warehouse.warehouse_id,
                owner.owner_id,"1", keyContainerWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: List<Container>?) {
                        mPopIssue!!.setDatas(t as ArrayList<Container>)
                        mPopIssue!!.showPop(findViewById<View>(R.id.tv_number))
                    }
                })
    }

    /**
     * Current container filter for agent stock; the radio listener resets it and the container
     * popup sets it.
     */
    private var _container = Container("", "全部")

    private fun showContainerList(items: List<Container>) {
        // Single-choice popup under the number button with the current container checked; a pick
        // stores items[p] and refreshes.
        PopupListView.Builder(this)
                .setItems(items)
                .setCheck(_container)
                .setOnItemClickListener { window, view, p ->
                    //选择代卖批次
                    _container = items[p]
                    //刷新
                    refresh()
                }.show(findViewById<View>(R.id.tv_number),
                        0,
                        UiUtils.dp2px(2f))

    }

    /**
     * Current batch filter for own stock; its batch_number goes into every list request.
     */
    private var batchInfo = BatchInfo("", "非批次")

    private fun showBatchNumberList(items: List<BatchInfo>) {

    }

    /**
     * 关键字
     */
    private var keyWord = ""

    /**
     * STOCK_TYPE_SELF or STOCK_TYPE_AGENT; it decides which filters the two buttons open and is
     * sent with every list request.
     */
    private var stockType = STOCK_TYPE_SELF

    /**
     * Builds one request for 20 items from offset start and reads every filter field at call time,
     * so a request reflects the filters set before it was built.
     */
    private fun getPrimaryApi(start: Int): io.reactivex.rxjava3.core.Flowable<ResponseData<StockList>> =
            StockService.list(start, 20,
                    stockType,
                    keyWord,
                    warehouse.warehouse_id,
                    category.cat_id,
                    batchInfo.batch_number,
                    owner.owner_id,
                    _container.container_no)

    /**
     * Called from onInit for the first load because isAutoLoad returns false; listData picks the
     * start from isLoadMore, and that start is copied onto the result so the page handed to
     * onLoadSuccess carries the offset it was requested with.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        getPrimaryApi(start)
                .compose(ResponseTransformer.transform())
                .flatMap {
                    it.start = start
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(Ob())
    }

    /**
     * Header totals are taken as given from each response, so every page that arrives overwrites
     * them.
     */
    private fun initHeaderView(t: StockList) {
        findViewById<TextView>(R.id.tv_count).text = t.total_stock
        findViewById<TextView>(R.id.tv_weight).text = t.total_weight
        findViewById<TextView>(R.id.tv_amount).text = t.total_money
        findViewById<TextView>(R.id.tv_low_count).text = t.low_stock
    }

    /**
     * Shared observer for the search chain and onLoad, reporting to this activity as its page
     * view.
     */
    private inner class Ob : HttpObserver<StockList>() {

        override fun showPageView(): IPageView = this@StockHomeActivity

        override fun onSucceed(t: StockList?) {
            // A null body leaves both the header and the list untouched.
            if (t == null) return
            initHeaderView(t)
            onLoadSuccess(t)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // In select mode the tapped stock goes back as the Serializable extra "stock" with
        // RESULT_OK and the screen closes; otherwise its detail list opens.
        if (action == ACTION_SELECT) {
            val data = Intent()
            data.putExtra("stock", item as Serializable)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            StockDetailListActivity.start(this, item) //库存详情
        }
    }

    override fun getContentResId(): Int = R.layout.activity_stock_home

    /**
     * Because this is false, onInit starts the first load itself with onLoad(false).
     */
    override fun isAutoLoad(): Boolean = false

    companion object {

        /**
         * Values of stockType, sent to StockService.list as the stock type.
         */
        private const val STOCK_TYPE_SELF = 0
        private const val STOCK_TYPE_AGENT = 1

        private var ACTION_SELECT = "select"

        /**
         * The context must be an Activity because it is cast to start this screen for a result
         * with request code 4116; the caller reads the chosen stock from the "stock" extra.
         */
        fun startForSelect(context: Context) {
            val intent = Intent(context, StockHomeActivity::class.java)
            intent.putExtra("action", ACTION_SELECT)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
