/*
 * Shows agent-sold goods as two linked lists: containers on the left and the stock of the selected
 * container on the right. loadLeftList fetches container stats, fills leftList and calls refresh
 * if at least one container came back. onLoad then pages the stock for the selected container's
 * container_no. setFilterId2 applies a new filter by resetting the selection to the first
 * container, reloading the containers and then loading the first stock page. leftList,
 * leftSelectIndex, filterId, keyWord and number are state shared with GoodsListFragment.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell.goods

import android.content.Context
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 代卖商品
 */
class GoodsAgentListFragment : GoodsListFragment<Container>() {

    companion object {
        /**
         * The title is stored under FragmentAdapter.KEY_TITLE and the warehouse id under
         * "warehouseId", for later reads by key.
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
        // The adapter is built on the shared leftList and leftSelectIndex, so later changes to
        // leftList appear after notifyDataSetChanged.
        return GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        // Unlike the call in setFilterId2, this one passes "0" as a third argument.
        StockService.containerStat(warehouseId, filterId, "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {

                    override fun onBefore() {
                        super.onBefore()
                        // The whole page shows the loading view while containers are fetched; the
                        // content or error view then replaces it.
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<Container>?) {
                        showContentView()
                        // Clearing before addAll means a null response leaves an empty list
                        // instead of the old containers. refresh runs only when a container
                        // exists, because onLoad needs a current item.
                        leftList.clear()
                        t?.apply { leftList.addAll(this) }
                        leftAdapter.notifyDataSetChanged()
                        if (leftList.isNotEmpty()) {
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
        // With no containers there is nothing to query, so the spinner a pull started is stopped
        // and no request is sent.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        val adapter = leftAdapter as GoodsAgentLeftAdapter
        // Requests 15 stock rows from start, limited to the selected container's container_no, the
        // current filter and the keyword.
        StockService.getAgentSellList(start, 15, warehouseId, null, adapter.getCurrentItem().container_no, filterId, keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {

                    // The fragment itself serves as the page view for this request.
                    override fun showPageView() = this@GoodsAgentListFragment

                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.apply {
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }
                })
    }

    override fun setFilterId2(id: String?) {
        filterId = id
        // The selection returns to the first container because the new filter may return a
        // different container list.
        leftSelectIndex = 0
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()
        StockService.containerStat(warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {

                    override fun onSucceed(t: List<Container>?) {
                        leftList.clear()
                        t?.apply { leftList.addAll(this) }
                        leftAdapter.notifyDataSetChanged()
                        leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                        if (leftList.isNotEmpty()) {
                            // number takes the container_no at leftSelectIndex, which is 0 here.
                            // With no containers, number keeps its old value.
                            number = leftAdapter.data[leftSelectIndex].container_no
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // The stock reload sits in onFinish, so it runs after the container
                        // request ends; onLoad itself stops early if leftList is empty.
                        onLoad(false)
                    }

                    // Gives the host activity to HttpObserver's progress-dialog hook, instead of
                    // the loading view that loadLeftList uses.
                    override fun showProgressDialog(): Context? = activity
                })
    }
}
