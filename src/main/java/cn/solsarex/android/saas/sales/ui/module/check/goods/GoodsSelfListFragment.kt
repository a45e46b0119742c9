/*
 * Shows own stock grouped by batch: the left list holds the warehouse's batches behind a catch-all
 * first entry, and the right list pages the sell list for the selected batch. loadLeftList fetches
 * the batches for the warehouse and filter, puts the "全部" entry in front and refreshes. onLoad
 * maps that entry to a null batch id before asking for fifteen rows, and any real batch number is
 * sent unchanged. setFilterId2 stores the filter and reloads only the right list.
 */
package cn.solsarex.android.saas.sales.ui.module.check.goods

import android.os.Bundle
import android.text.TextUtils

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

    companion object {
        /**
         * Uses the same argument keys as the agent fragment; onInit reads "warehouseId" back from
         * them.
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

    override fun getGoodsLeftAdapter(): GoodsSelfLeftAdapter {
        return GoodsSelfLeftAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        // Fetches the batches for this warehouse and filter, with the remaining arguments passed
        // as fixed values.
        StockService.getBatchList(warehouseId, filterId, null, "1", true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())

                .subscribe(object : HttpObserver<List<BatchInfo>?>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        leftList.clear()
                        // Added after the clear and before the results, so index 0 is always the
                        // catch-all entry, even when the response is null.
                        leftList.add(0, BatchInfo("null", "全部"))
                        if (t != null) {
                            leftList.addAll(t)
                        }
                        leftAdapter.notifyDataSetChanged()
                        // Because of the entry added above, this check always passes here, so
                        // every successful load refreshes the goods even when there are no
                        // batches.
                        if (!leftList.isEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The list is empty only before the first successful batch load; then the spinner is
        // stopped and nothing is requested.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        val selectItemBatch: BatchInfo = (leftAdapter as GoodsSelfLeftAdapter).getCurrentItem()
        // The "全部" entry carries the literal "null" batch number and means no batch filter
        val batchId: String?
        batchId = if (!TextUtils.isEmpty(selectItemBatch.batch_number) && selectItemBatch.batch_number == "null") {
            null
        } else {
            // Any other batch number, including an empty or null one, is sent as it is.
            selectItemBatch.batch_number
        }

        // Asks for 15 rows from start, narrowed by the filter, the batch id and the search
        // keyword.
        StockService.getSellList(start, 15, warehouseId, filterId, batchId, keyWord, "1",)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>?>() {
                    override fun showPageView(): IPageView {
                        return this@GoodsSelfListFragment
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.apply {
                            // Writes the request offset into the page before onLoadSuccess, so the
                            // page records where it was requested from.
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }
                })
    }

    override fun setFilterId2(id: String?) {
        // Only the goods reload from the first page; the batch list is not fetched again for the
        // new filter.
        filterId = id
        onLoad(false)
    }
}
