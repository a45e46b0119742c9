/*
 * Loads goods to give from the seller's own stock, with batches in the left list and paged stock
 * records for the chosen batch in the right list. loadLeftList fetches batches for warehouseId and
 * filterId, puts an all-batches entry first and then requests the first right page. loadRightList
 * asks for 15 records per page for the selected batch, sending no batch number for the all-batches
 * entry, and hands each page to the base class's onLoadSuccess.
 */
package cn.solsarex.android.saas.sales.ui.module.give.goods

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
 * function: 自营赠送商品列表页
 */
class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {

    companion object {
        /**
         * GoodsListFragment.onCreate reads warehouseId back under the same key.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsSelfListFragment {
            val frag = GoodsSelfListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            frag.arguments = bundle
            return frag
        }
    }

    override fun setFilterId(pos: Int, id: String) {
        // Only the right list is reloaded from its first page, and the batch list stays as it is.
        filterId = id
        onLoad(false)
    }

    override fun loadLeftList() {
        StockService.getBatchList(warehouseId, filterId, null, null, true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>?>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        if (t != null) {
                            showContentView()
                            // The list is rebuilt on each success, and index 0 gets the "null"
                            // batch number that loadRightList treats as no batch filter.
                            leftList.clear()
                            leftList.add(0, BatchInfo("null", "全部"))
                            leftList.addAll(t)
                            leftAdapter.notifyDataSetChanged()
                            // This is always true after the insert above, so any non-null response
                            // leads to a right-list load.
                            if (!leftList.isEmpty()) {
                                loadRightList(false)
                            }
                        }
                    }

                    // A failure replaces the loading view with an error view showing the message.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun loadRightList(isLoadMore: Boolean) {
        // With no batches loaded yet, the refresh spinner is stopped and no request is sent.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
        } else {
            // The start offset comes from listData for either a refresh or the next page. It is
            // written onto the response so the base class can place the page.
            val start = listData.getPageStart(isLoadMore)
            // This cast relies on getGoodsLeftAdapter returning a GoodsSelfLeftAdapter.
            val adapter = leftAdapter as GoodsSelfLeftAdapter
            (if (adapter.getCurrentItem().batch_number == "null") {
                StockService.getSellList(start, 15, warehouseId, filterId, null, keyWord)
            } else {
                StockService.getSellList(start, 15, warehouseId, filterId, adapter.getCurrentItem().batch_number, keyWord)
            }).compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<Stock>?>() {
                        override fun onSucceed(t: ListData<Stock>?) {
                            if (t != null) {
                                t.setStart(start)
                                onLoadSuccess(t)
                            }
                        }

                        // Hands this fragment to the observer as the page view it updates.
                        override fun showPageView(): IPageView {
                            return this@GoodsSelfListFragment
                        }
                    })
        }
    }

    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<BatchInfo> {
        return GoodsSelfLeftAdapter(leftList, leftSelectIndex)
    }

    override fun getRightListRequestParam(pos: Int): String {
        // A missing batch number gives "", and position 0 gives the string "null".
        return leftAdapter.data[pos].batch_number ?: ""
    }
}
