/*
 * Lists the stock log entries of one agent-sell product as a paged pull-to-refresh list. It
 * filters the list with a search that starts from the caller's date range and can be replaced from
 * a filter screen. Each page is requested with the product's ids, the global warehouse and the
 * current search, 15 rows at a time. The reply is tagged with its start offset and handed to the
 * base class. Tapping a row opens the detail screen that matches the row's log type.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentOrderProduct
import cn.solsarex.android.saas.sales.entity.AgentOrderSearch
import cn.solsarex.android.saas.sales.entity.AgentProductSearch
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StockLog
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.module.adjust.AdjustDetailActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

class AgentOrderListActivity : PullToRefreshActivity<AgentOrderAdapter, StockLog>() {
    /**
     * Filled from the "product" extra in onCreateAdapter. Every later use goes through safe calls,
     * with empty-string fallbacks when building the request.
     */
    private var product: AgentOrderProduct? = null
    /**
     * Active filter. onInit copies the date range into it from the caller's search, and a filter
     * result replaces it entirely.
     */
    private var search = AgentOrderSearch()

    override fun onInit(savedInstanceState: Bundle?) {
        // The unchecked cast needs the "search" extra, which start always puts in. Only the begin
        // and end dates are copied, so typeId keeps AgentOrderSearch's default until a filter is
        // applied.
        val productSearch = intent.getSerializableExtra("search") as AgentProductSearch
        search.beginDate = productSearch.beginDate
        search.endDate = productSearch.endDate
        // 设置标题
        setToolbarTitle(product?.name)
    }

    /**
     * Reads the product before building the adapter, because the adapter needs is_fixed to render
     * rows.
     */
    override fun onCreateAdapter(): AgentOrderAdapter {
        product = intent.getSerializableExtra("product") as AgentOrderProduct
        return AgentOrderAdapter(list, product?.is_fixed)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The base class picks the offset. It continues from the loaded rows when loading more and
        // starts over otherwise.
        val start = listData.getPageStart(isLoadMore)
        // Requests 15 rows for the selected global warehouse. Missing product ids are sent as
        // empty strings, while board_id is passed as it is.
        AgentService.getAgentLogList(start, 15, SpEntityUtil.getGlobalWarehouse()?.warehouse_id, product?.product_id ?: "", product?.agent_sell_id ?: "", product?.container_no ?: "", search.typeId, product?.board_id, search.beginDate, search.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockLog>?>() {
                    override fun onSucceed(t: ListData<StockLog>?) {
                        t?.let {
                            // The request's start offset is written onto the reply, so the base
                            // class knows whether to append the rows or replace the list.
                            it.start = start
                            onLoadSuccess(it)
                        } ?: run {
                            throw NullPointerException()
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds one filter action, with the base default id, to the toolbar.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "筛选").run {
            setIcon(R.mipmap.ic_search_flag2)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                // Opens the filter screen with the current search, so its fields start pre-filled.
                FilterOrderActivity.start(this, search)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 that returns data is handled. It replaces the whole search,
        // including the dates, and reloads from the first page.
        if (requestCode == 0) {
            if (data != null) {
                search = data.getSerializableExtra("search") as AgentOrderSearch
                onLoad(false)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val itemBean = list[position]
        // Sends the tap to a detail screen by log type, always with the row's target_id. Log types
        // not listed here do nothing.
        when (itemBean.type_id) {
            Constant.STOCK_LOG_TYPE_AGENT_INIT -> { //期初入库
                AgentOrderDetailActivity.start(this, itemBean.target_id ?: "", false)
            }
            //货物调度
            Constant.STOCK_LOG_TYPE_AGENT_IN -> {
                // Inbound dispatch rows open the adjust detail with true, while the three outbound
                // types below pass false.
                AdjustDetailActivity.start(this, itemBean.target_id,true)
            }
            Constant.STOCK_LOG_TYPE_OWNER_OUT,
            Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE,
            Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS -> {//报损
                AdjustDetailActivity.start(this, itemBean.target_id,false)
            }
            Constant.STOCK_LOG_TYPE_AGENT_SELL -> { //销售出库
                // Sales rows open the sales detail, with an empty string when target_id is null.
                SalesDetailActivity.startActivity(this, itemBean.target_id ?: "", true)
            }

        }
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    companion object {

        /**
         * @param search  如果已经有筛选条件了， 就要携带这个条件
         */
        fun start(context: Context, product: AgentOrderProduct, search: AgentProductSearch) {
            // Both extras are required, because onInit and onCreateAdapter cast them without
            // checking for null.
            val intent = Intent(context, AgentOrderListActivity::class.java)
            intent.putExtra("product", product as Serializable)
            intent.putExtra("search", search as Serializable)
            context.startActivity(intent)
        }
    }
}
