/*
 * A two-pane goods picker for agent stock. The left pane lists containers from containerStat for
 * the warehouse and the current filter. The right pane pages stock from getAgentSellList for the
 * chosen container number, the filter and the keyword. loadLeftList shows the loading, content or
 * error view and then fills the right pane. setFilterId resets the selection and the keyword,
 * reloads the containers behind a progress dialog, and reloads the right pane once that request
 * finishes. Both requests are bound to the fragment's lifetime through bindUntilDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.give.goods

import android.content.Context
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    companion object {

        /**
         * The warehouse id may be null; the title is stored under the key FragmentAdapter reads.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListFragment {
            return GoodsAgentListFragment().apply {
                val bundle = Bundle()
                bundle.putString(FragmentAdapter.KEY_TITLE, title)
                bundle.putString("warehouseId", warehouseId)
                arguments = bundle
            }
        }
    }

    override fun loadRightList(isLoadMore: Boolean) {
        // With no containers there is nothing to query, so it only stops the refresh spinner.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }

        val start = listData.getPageStart(isLoadMore)
        // Pages of 15 are requested for the selected container number, narrowed by the filter id
        // and the keyword.
        StockService.getAgentSellList(start, 15, warehouseId, "", number, filterId, keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.let {
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@GoodsAgentListFragment
                    }
                })
    }

    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<Container> {
        return GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    }

    override fun getRightListRequestParam(pos: Int): String {
        // The right list is keyed by the container_no of the left row at pos.
        return (leftAdapter.data[pos] as Container).container_no
    }

    override fun loadLeftList() {
        StockService.containerStat(warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<Container>?) {
                        t?.let {
                            showContentView()
                            // Replaces the left list instead of appending. It requests the right
                            // list only when at least one container came back, for the first
                            // container unless one was already picked.
                            leftList.clear()
                            leftList.addAll(it)
                            leftAdapter.notifyDataSetChanged()
                            if (leftList.isNotEmpty()) {
                                if (number.isEmpty()) number = leftList[0].container_no
                                loadRightList(false)
                            } else {
                                // An empty container list ends the refresh here, because
                                // loadRightList is not called.
                                swipeRefreshLayout.isRefreshing = false
                            }
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun setFilterId(pos: Int, id: String) {
        filterId = id
        // A new filter starts again at the first container with no keyword. Headers and footers
        // are cleared before the list is rebuilt.
        leftSelectIndex = 0
        keyWord = ""
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()

        StockService.containerStat(warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onSucceed(t: List<Container>?) {
                        t?.let {
                            leftList.clear()
                            leftList.addAll(it)
                            leftAdapter.notifyDataSetChanged()
                            // Selection is applied after notifyDataSetChanged so the highlight
                            // matches the new rows.
                            leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                            if (leftAdapter.data.isNotEmpty()) {
                                // Unlike loadLeftList, this always takes the container at the
                                // reset index. If the list comes back empty, number keeps its old
                                // value.
                                number = leftAdapter.data[leftSelectIndex].container_no
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // The right list is reloaded once the request finishes, not in onSucceed.
                        // If the left list is empty, that call only stops the spinner.
                        loadRightList(false)
                    }

                    override fun showProgressDialog(): Context? {
                        // This request uses a progress dialog over the activity, not the
                        // fragment's loading view.
                        return activity
                    }
                })
    }
}
