/*
 * Fills the left list with the batches of the current warehouse and filter, putting an "all" entry
 * in front. It then pages stock for sale into the right list, 15 items at a time, filtered by the
 * selected batch, the filter id and the search keyword. While the left list loads, the loading,
 * error and content views are shown. The right list loads after the left list succeeds, when a
 * left item is picked, and when setFilterId2 is called.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell.goods

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {
    override fun getGoodsLeftAdapter(): GoodsSelfLeftAdapter {
        // The adapter gets the shared leftList object, so clearing and refilling it in
        // loadLeftList only needs notifyDataSetChanged.
        return GoodsSelfLeftAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        StockService.getBatchList(warehouseId, filterId, null, null, true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        leftList.clear()
                        // Index 0 always holds a marker batch whose number is the string "null";
                        // onLoad checks for it and then requests stock with no batch. Because it
                        // is added first, the list is never empty after a success, and refresh
                        // always runs.
                        leftList.add(0, BatchInfo("null", "全部"))
                        // A null result counts as no batches.
                        leftList.addAll(t?:ArrayList())
                        leftAdapter.notifyDataSetChanged()
                        if (leftList.isNotEmpty()) refresh()
                    }

                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Until the left list has arrived, a pull only stops the spinner and sends no request.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        val adapter = leftAdapter as GoodsSelfLeftAdapter
        // With the marker selected, the batch argument is null; otherwise it is the chosen batch
        // number. Page size and the last argument are fixed.
        var sellObservable = if (adapter.getCurrentItem().batch_number == "null")
            StockService.getSellList(start, 15, warehouseId, filterId, null, keyWord, null, null, "2")
        else
            StockService.getSellList(start, 15, warehouseId, filterId, adapter.getCurrentItem().batch_number, keyWord, null,
                    null, "2")
        sellObservable.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.run {
                            // The response is stamped with the offset this request used before
                            // onLoadSuccess handles it.
                            this.start = start
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView {
                        // Loading and error states for this request are shown on this fragment.
                        return this@GoodsSelfListFragment
                    }
                })
    }

    override fun setFilterId2(id: String?) {
        // Only the right list reloads from its first page; the left batch list keeps the old
        // filter until loadLeftList runs again.
        filterId = id
        onLoad(false)
    }

    companion object {
        /**
         * The warehouse id is stored under "warehouseId", which onInit reads back.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsSelfListFragment {
            val fragment = GoodsSelfListFragment()
            val args = Bundle()
            args.putString(FragmentAdapter.KEY_TITLE, title)
            args.putString("warehouseId", warehouseId)
            fragment.arguments = args
            return fragment
        }
    }
}
