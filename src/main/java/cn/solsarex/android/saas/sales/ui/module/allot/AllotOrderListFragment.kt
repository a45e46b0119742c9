/*
 * Loads pages of allot orders for a single order state into a pull-to-refresh list and opens an
 * order's detail on tap. onLoad builds the request from the state in the fragment arguments, the
 * current filter and the search word, then hands the result to onLoadSuccess. The parent activity
 * pushes new filter and search values in through reLoad, and newInstance creates a fragment with
 * its state argument.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrder
import cn.solsarex.android.saas.sales.entity.AllotOrderSearch
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AllotService
import cn.solsarex.android.saas.sales.ui.widget.AllotOrderAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class AllotOrderListFragment : PullToRefreshFragment<AllotOrderAdapter, AllotOrder>() {
    /**
     * Filter and search word used by every onLoad; reLoad replaces both.
     */
    var search = AllotOrderSearch()
    var word: String? = null
    override fun onCreateAdapter(): AllotOrderAdapter {
        return AllotOrderAdapter(list)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {}
    override fun onLoad(isLoadMore: Boolean) {
        val arguments = arguments
        var orderState: String? = null
        if (arguments != null) {
            orderState = arguments.getString(KEY_ORDER_STATE)
        }
        // Offset taken from listData for either a fresh page or the next one; the page size below
        // is fixed at 15.
        val start = listData.getPageStart(isLoadMore)
        // A blank state, as from newInstance(""), is sent as null so that no state filter applies.
        AllotService.list(start, 15,
                if (StringUtils.isBlank(orderState)) null else orderState,
                search.outWarehouseId, search.inWarehouseId, word, search.beginDate, search.endDate,
                search.product_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AllotOrder>?>() {
                    override fun showPageView(): IPageView = pageView

                    override fun onSucceed(t: ListData<AllotOrder>?) {
                        if (t == null) return
                        // Stamps the response with the offset it was requested at before
                        // onLoadSuccess uses it; a null response is ignored.
                        t.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    fun reLoad(search: AllotOrderSearch, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        // With isManualRefresh false the values are only stored and take effect on the next load.
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Skipped when the fragment has no activity, since the detail screen needs one to start
        // from.
        activity?.let {
            AllotOrderDetailActivity.start(it, list[position].allot_id, false)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    companion object {
        private const val KEY_ORDER_STATE = "orderState"
        fun newInstance(orderState: String): AllotOrderListFragment {
            val orderListFragment = AllotOrderListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_STATE, orderState)
            orderListFragment.arguments = bundle
            return orderListFragment
        }
    }
}
