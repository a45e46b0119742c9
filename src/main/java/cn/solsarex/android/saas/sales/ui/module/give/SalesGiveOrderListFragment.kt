/*
 * Shows a paged, pull-to-refresh list of give orders for one order state, further narrowed by a
 * search object that reLoad replaces. onLoad asks SalesOrderService for 15 orders from the current
 * page start and hands each reply to onLoadSuccess, unless the search has changed since the
 * request was sent. Tapping a row opens the draft screen for draft orders and the detail screen
 * otherwise. The order state is read from the arguments in onCreate, so instances should come from
 * newInstance.
 */
package cn.solsarex.android.saas.sales.ui.module.give

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GiveOrderSearch
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.widget.SalesGiveOrderAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class SalesGiveOrderListFragment : PullToRefreshFragment<SalesGiveOrderAdapter, SalesOrder>() {

    companion object {
        private var KEY_ORDER_STATE = "orderState"
        private const val KEY_SEARCH_ENTITY = "searchEntity"

        fun newInstance(orderState: String): SalesGiveOrderListFragment {
            return SalesGiveOrderListFragment().apply {
                val bundle = Bundle()
                bundle.putString(KEY_ORDER_STATE, orderState)
                arguments = bundle
            }
        }
    }

    private var search: GiveOrderSearch = GiveOrderSearch()
    private var orderState: String? = ""

    override fun onCreateAdapter(): SalesGiveOrderAdapter {
        return SalesGiveOrderAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        adapter.addChildClickViewIds(R.id.name)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // The text watcher edits the shared search in place, so its order number is kept too.
        val requestSearch = search
        val requestOrderNo = search.orderNo
        // Page size is 15; the state, customer, warehouse, date range and order number all come
        // from the current filters.
        SalesOrderService.listGiveOrder(start, 15, orderState, search?.customId, search?.warehouseId,
                search.beginDate, search.endDate, search.orderNo)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<ListData<SalesOrder>>() {
                    override fun onSucceed(t: ListData<SalesOrder>?) {
                        // Drops a reply if reLoad has swapped the search object or the order
                        // number was edited after the request went out. For example, a request
                        // sent for "A" whose reply arrives after the user typed "AB" is ignored,
                        // so an older reply cannot overwrite newer results.
                        if (requestSearch !== search || requestOrderNo != search.orderNo) return
                        t?.let {
                            // The reply carries the page start it was requested for, so
                            // onLoadSuccess gets the offset together with the data.
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@SalesGiveOrderListFragment
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val arguments = arguments
            // A bundle without the key yields null here, replacing the empty default.
            orderState = arguments?.getString(KEY_ORDER_STATE)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val order = adapter.data[position] as SalesOrder
        // Both branches pass sell_give_id under "object_id"; only the target screen depends on the
        // state.
        if (order.state == Constant.Give.ORDER_STATE_DRAFT) {
            val intent = Intent(activity, GiveOrderDraftActivity::class.java)
            intent.putExtra("object_id", order.sell_give_id)
            startActivity(intent)
        } else {
            val intent = Intent(activity, GiveOrderDetailActivity::class.java)
            intent.putExtra("object_id", order.sell_give_id)
            startActivity(intent)
        }
    }

    /**
     * Replaces the whole search and reloads from the first page, since isLoadMore is false.
     */
    fun reLoad(search: GiveOrderSearch) {
        this.search = search
        onLoad(false)
    }
}
