/*
 * Shows agent stock with containers on the left and the goods of the selected container on the
 * right. loadLeftList fetches container statistics for the warehouse and filter, replaces leftList
 * with them and notifies the adapter. onLoad then pages the agent sell list for the container
 * currently selected in GoodsAgentLeftAdapter, fifteen rows at a time, and passes each page to
 * onLoadSuccess. A new filter from setFilterId2 reloads only the right-hand goods, while the
 * container list keeps its earlier result.
 */
package cn.solsarex.android.saas.sales.ui.module.check.goods

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    companion object {
        /**
         * Puts the tab title and warehouse id into the arguments; onInit in GoodsListFragment
         * reads the id back under the same "warehouseId" key, so the two keys must stay equal.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListFragment {
            val fragment = GoodsAgentListFragment()
            val args = Bundle()
            args.putString(FragmentAdapter.KEY_TITLE, title)
            args.putString("warehouseId", warehouseId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getGoodsLeftAdapter(): GoodsAgentLeftAdapter {
        // Called from the base-class field initializer, which works because leftList and
        // leftSelectIndex are declared above leftAdapter and are already set at that point.
        return GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        StockService.containerStat(warehouseId, filterId, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>?>() {
                    override fun onBefore() {
                        super.onBefore()
                        // The full-page loading view covers the screen until the containers arrive
                        // or fail.
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<Container>?) {
                        showContentView()
                        // Clearing first makes each load replace the list rather than append to
                        // it, and a null response leaves it empty.
                        leftList.clear()
                        if (t != null) {
                            leftList.addAll(t)
                        }
                        leftAdapter.notifyDataSetChanged()
                        // Goods are requested only when at least one container exists, because
                        // onLoad needs a current container to query by.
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
        // With no containers there is no current item, so the pull-to-refresh spinner is stopped
        // and no request is sent.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        val selectItem: Container = (leftAdapter as GoodsAgentLeftAdapter).getCurrentItem()

        // Asks for 15 rows from start, narrowed by the selected container's container_no, the
        // current filter and the search keyword.
        StockService.getAgentSellList(start, 15, warehouseId, null, selectItem.container_no, filterId, keyWord, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>?>() {
                    override fun showPageView(): IPageView {
                        return this@GoodsAgentListFragment
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.apply {
                            // The page is stamped with the offset it was requested at before it is
                            // handed on.
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }
                })
    }

    override fun setFilterId2(id: String?) {
        // Only the goods list reloads from the first page; the containers are not fetched again
        // for the new filter.
        filterId = id
        onLoad(false)
    }
}
