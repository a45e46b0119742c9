/*
 * Supplies the own-stock tab of the goods picker on top of GoodsListFragment. The left column
 * holds a "全部" entry followed by the warehouse's batches, and the right column pages through
 * sellable stock of the chosen batch. setFilterId2 and loadLeftList rebuild the left column, then
 * call refresh, which reaches onLoad. onLoad reads the current left item, maps the "全部" marker to
 * no batch, and pages StockService.getSellList 15 at a time with the warehouse, filter and
 * keyword. leftList, leftSelectIndex, filterId, warehouseId and keyWord are state shared with the
 * base fragment.
 */
package cn.solsarex.android.saas.sales.ui.module.loss.goods

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 自营报损商品: batches of the warehouse on the left ("全部" first), stock of the selected batch on
 * the right.
 */
class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {

    /**
     * The adapter reads the shared leftList and the current leftSelectIndex. onLoad later casts
     * leftAdapter back to GoodsSelfLeftAdapter, so this must stay that type.
     */
    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<BatchInfo> = GoodsSelfLeftAdapter(leftList, leftSelectIndex)

    /**
     * A new filter makes the old selection meaningless, so the selection returns to index 0 ("全部")
     * before the batches are fetched again.
     */
    override fun setFilterId2(id: String?) {
        filterId = id
        leftSelectIndex = 0
        leftAdapter.setCurrentSelectIndex(0)
        loadLeftList()
    }

    override fun loadLeftList() {
        StockService.getBatchList(warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        // The list is cleared on every success, so "全部" always sits at index 0 and
                        // appears only once.
                        leftList.clear()
                        // "null" marks the "全部" entry: no batch is sent for it.
                        leftList.add(BatchInfo("null", "全部"))
                        t?.let { leftList.addAll(it) }
                        leftAdapter.notifyDataSetChanged()
                        // Stock is reloaded only after the left column is in place, so onLoad sees
                        // the new batches.
                        refresh()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // On failure the left list keeps its old rows and the error view replaces
                        // the content.
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Before the first batch list arrives there is no selection to load for, so the spinner is
        // stopped and nothing is requested.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        val batch = (leftAdapter as GoodsSelfLeftAdapter).getCurrentItem().batch_number
        // For example, with "全部" selected the batch is "null", so the request carries no batch and
        // returns stock of all batches.
        StockService.getSellList(start, 15, warehouseId, filterId, if (batch == "null") null else batch, keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        // A null page is ignored. Otherwise its start is set before onLoadSuccess
                        // so the page lands at the right offset.
                        t?.run {
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }

                    override fun showPageView(): IPageView = this@GoodsSelfListFragment
                })
    }

    companion object {
        fun newInstance(title: String, warehouseId: String?): GoodsSelfListFragment {
            val fragment = GoodsSelfListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
