/*
 * Fills a goods screen's left column with the warehouse's containers and the main list with
 * agent-sold stock for the selected container. loadLeftList builds the column from product batches
 * behind an "all" entry, then refreshes, which drives onLoad. onLoad pages stock by the selected
 * container_no, filterId and keyWord. setFilterId2 resets selection and keyword, replaces the
 * column with per-filter container statistics and reloads the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new

import android.content.Context
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsAgentListFragment() : GoodsListFragment<Container>() {
    /**
     * Builds the column adapter over leftList, with leftSelectIndex as the starting selection.
     */
    override fun getGoodsLeftAdapter(): GoodsAgentLeftAdapter = GoodsAgentLeftAdapter(leftList, leftSelectIndex)

    override fun loadLeftList() {
        // Asks for batches from 0 with Integer.MAX_VALUE as the count, so the whole column arrives
        // in one request.
        StockService.getProductBatchList(0, Integer.MAX_VALUE, "1", warehouseId, keyWord, null, null, null, "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<ListData<StockProductBatchEntity>>())
                .subscribe(object : HttpObserver<ListData<StockProductBatchEntity>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: ListData<StockProductBatchEntity>?) {
                        showContentView()
                        leftList.clear()
                        // Index 0 is always the entry with an empty container_no. Each batch then
                        // adds one entry named by its container_no, with null read as empty.
                        var container = Container("", "全部")
                        leftList.add(container)
                        for (data in t!!.list) {
                            container = Container()
                            container.container_no = data.container_no ?: ""
                            container.name = data.container_no ?: ""
                            leftList.add(container)
                        }
                        leftAdapter.notifyDataSetChanged()
                        // leftList holds at least the first entry here, so refresh() runs on every
                        // success, even with no batches.
                        if(!leftList.isEmpty()){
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
        // With no container to filter by, the spinner is stopped and no request is made.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        // Filters by the selected container's container_no, so the column must be filled before
        // paging.
        StockService.getAgentSellList(
                start,
                20,
                warehouseId,
                "",
                (leftAdapter as GoodsAgentLeftAdapter).getCurrentItem().container_no,
                filterId,
                keyWord,
                "1",
                null,
                ""
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<ListData<Stock>>())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = this@GoodsAgentListFragment
                })
    }

    /**
     * Clears keyword and selection first, so the new filter starts unsearched on the first
     * container.
     */
    override fun setFilterId2(id: String?) {
        this.filterId = id
        leftSelectIndex = 0
        keyWord = ""
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()
        StockService.containerStat(warehouseId, filterId, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<List<Container>>())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onSucceed(t: List<Container>?) {
                        leftList.clear()
                        leftList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                        // Only read when the response holds a container at leftSelectIndex (0).
                        if (leftSelectIndex < leftAdapter.data!!.size) {
                            number = leftAdapter.data!![leftSelectIndex].container_no
                        }
                    }

                    // Reloads the first stock page from onFinish; the guard in onLoad covers an
                    // empty column.
                    override fun onFinish() {
                        super.onFinish()
                        onLoad(false)
                    }

                    override fun showProgressDialog(): Context? = activity
                })
    }


    companion object {

        /**
         * Passes title and warehouseId through the arguments bundle, which Android restores when
         * it recreates the fragment.
         */
        fun newInstance(title: String, warehouseId: String): GoodsAgentListFragment {
            val fragment = GoodsAgentListFragment()
            val args = Bundle()
            args.putString(FragmentAdapter.KEY_TITLE, title)
            args.putString("warehouseId", warehouseId)
            fragment.arguments = args
            return fragment
        }
    }
}
