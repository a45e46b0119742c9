/*
 * Lists the stock log entries that match a StockLogSearch received in the intent, fetched page by
 * page. The search fields are shown once in a header row added above the list. Each load sends
 * those same fields to StockService with a page size of 20. Tapping an entry opens the check
 * detail or the sales detail, depending on the entry's type.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StockLog
import cn.solsarex.android.saas.sales.entity.StockLogSearch
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.check.StockCheckDetailActivity
import cn.solsarex.android.saas.sales.ui.module.order_new.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.StockDetailAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class StockLogListActivity : PullToRefreshActivity<StockDetailAdapter, StockLog>() {

    /**
     * Replaced in onInit by the "search" extra. The default instance is only a placeholder until
     * then.
     */
    var search = StockLogSearch()

    override fun onCreateAdapter() = StockDetailAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "库存流水"

        search = intent.getSerializableExtra("search") as StockLogSearch

        // Inflated against recyclerView for layout params but not attached (false), because the
        // adapter adds it as a header view itself.
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_stock_log_list, recyclerView, false)
        adapter.addHeaderView(headerView)
        // Runs once, so the header shows the search as it was received and is not refreshed by
        // later loads.
        updateHeaderView(headerView)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset comes from listData.getPageStart: a fresh offset on refresh and the next page
        // when isLoadMore is true. Each request asks for 20 rows from there.
        val start = listData.getPageStart(isLoadMore)

        StockService.getStockLogList(start, 20, search.batch_number, search.container_no, search.sell_agent_id, search.warehouseId, search.is_sell(), search.productId, search.beginDate, search.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockLog>?>() {

                    override fun onSucceed(data: ListData<StockLog>?) {
                        // Copies the offset used for this request onto the returned page before it
                        // is handed to onLoadSuccess. A null page throws instead.
                        data?.start = start
                        onLoadSuccess(data ?: throw NullPointerException()) // 加载页面结束(成功)
                    }

                    override fun showPageView() = this@StockLogListActivity

                })
    }

    private fun updateHeaderView(headerView: View) {

        headerView.run {
            findViewById<TextView>(R.id.tv_warehouse_id).text = search.warehouseName
            findViewById<TextView>(R.id.tv_good_id).text = search.productName
            findViewById<TextView>(R.id.tv_code).text = search.code
            // The dates are shown as the raw strings held in search. When they were never set,
            // these views show whatever value the object holds.
            findViewById<TextView>(R.id.tv_start_time).text = search.beginDate
            findViewById<TextView>(R.id.tv_end_time).text = search.endDate
        }

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        list[position].run {

            // Check entries open the check detail. Sales entries and sales revoke entries both
            // open the sales detail with true. Any other type does nothing on tap.
            when {
                // A null target_id is passed as an empty string, and the same applies in the sales
                // branch.
                type_id == Constant.STOCK_LOG_TYPE_CHECK -> StockCheckDetailActivity.start(activity, target_id ?: "")
                type_id == Constant.STOCK_LOG_TYPE_SALES
                        || type_id == Constant.STOCK_LOG_SALES_REVOKE -> SalesDetailActivity.startActivity(activity, target_id ?: "", true)
            }
        }

    }

    override fun getContentResId() = R.layout.layout_pull_to_refresh

    companion object {
        /**
         * Puts the search into the "search" extra that onInit casts back, so the screen must be
         * opened with a StockLogSearch.
         */
        fun start(context: Context, search:StockLogSearch) {
            val i = Intent(context, StockLogListActivity::class.java)
            i.putExtra("search", search)
            context.startActivity(i)
        }
    }
}
