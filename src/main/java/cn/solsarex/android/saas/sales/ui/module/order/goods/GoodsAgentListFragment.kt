/*
 * Supplies the container-based variant of the goods picker: the left list holds containers from
 * StockService.containerStat, and the right list pages agent sell stock for the selected
 * container's number. On first load, loadLeftList fills the left side, then selects
 * leftSelectIndex and refreshes if the right side is still empty. setFilterId reloads both sides
 * for a new filter, and its onFinish reloads the right list from the first page whether the
 * container request succeeded or failed. Check states are read from DataUtils rather than held by
 * the fragment.
 */
package cn.solsarex.android.saas.sales.ui.module.order.goods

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
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import java.util.ArrayList
import java.util.LinkedHashMap

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    /**
     * A getter, not a stored field, so every access reads DataUtils' current map.
     */
    override val goodsCheckStates: LinkedHashMap<String, LinkedHashMap<String, Stock>>
        get() = DataUtils.getGoodsAgentTotalCheckStates()

    override fun loadRightList(isLoadMore: Boolean) {
        // start comes from listData's paging and is written back onto the response, so the result
        // carries the offset it was requested with.
        val start = listData.getPageStart(isLoadMore)

        // Page size is fixed at 20, and number is the container chosen on the left; an empty
        // string is passed in the fifth position on every call.
        StockService.getAgentSellList(
                start, 20, warehouseId, "", number, filterId, keyWord
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun showPageView(): IPageView? {
                        return this@GoodsAgentListFragment
                    }

                    override fun onSucceed(listData: ListData<Stock>?) {
                        // The body is asserted non-null, so a null success body would throw here.
                        listData!!.start = start
                        this@GoodsAgentListFragment.onLoadSuccess(listData)
                    }
                })
    }

    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<Container> {
        // The cast assumes leftList holds only Container entries.
        return GoodsAgentLeftAdapter(leftList as List<Container>, leftSelectIndex)
    }

    override fun getLeftCheckStates(): LinkedHashMap<String, Container> {
        return DataUtils.getContainerCheckStates()
    }

    override fun getRightListRequestParam(pos: Int): String {
        // Turns a left position into the container_no used as the right-list filter; pos must be
        // within leftAdapter.data.
        return (leftAdapter.data[pos] as Container).container_no
    }

    override fun loadLeftList() {
        StockService.containerStat(warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onBefore() {
                        super.onBefore()
                        // The loading view shows before the request, and onSucceed or onFailed
                        // replaces it with the content view or the error view.
                        showLoadingView()
                    }

                    override fun onSucceed(list: List<Container>?) {
                        this@GoodsAgentListFragment.showContentView()
                        // New containers are appended only after the name filter, so loading again
                        // does not list the same container twice.
                        this@GoodsAgentListFragment.leftList.addAll(this@GoodsAgentListFragment.filterLeftData(list!! as ArrayList<Container>))
                        this@GoodsAgentListFragment.leftAdapter.notifyDataSetChanged()
                        // Auto-selects and loads the right side only on the first fill; if stock
                        // is already shown, the current selection is kept.
                        if (this@GoodsAgentListFragment.rightCommonList.isEmpty()) {
                            this@GoodsAgentListFragment.leftAdapter.setCurrentSelectIndex(this@GoodsAgentListFragment.leftSelectIndex)
                            this@GoodsAgentListFragment.refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        this@GoodsAgentListFragment.showErrorView(errMsg)
                    }
                })
    }

    // Drops containers whose name already appears in the left list
    private fun filterLeftData(t: ArrayList<Container>): ArrayList<Container> {
        // Matches are collected first and removed after the loop, because removing from t while
        // iterating over it would throw ConcurrentModificationException. For example, with
        // leftList holding A and t being [A, B], removeList is [A] and the result is [B].
        val removeList = ArrayList<Container>()
        for (container in t) {
            val tmpList = leftList.filter {
                container.name == it.name
            }
            // One add per matching left entry, and each add later removes one equal element from
            // t.
            for (subContainer in tmpList) {
                removeList.add(container)
            }
        }
        for (removeContainer in removeList) {
            t.remove(removeContainer)
        }
        return t
    }

    override fun getLeftSize(): Int {
        // The size comes from SpEntityUtil's stored container list, not from leftList, so it can
        // differ from what is shown.
        return SpEntityUtil.containerList.size
    }

    override fun setFilterId(pos: Int, id: String?) {
        filterId = id
        // Position 0 restores the default left list without a request; any other position resets
        // the selection to the first container and clears keyWord before reloading.
        if (pos == 0) {
            setDefaultLeftList()
        } else {
            leftSelectIndex = 0
            keyWord = ""
            leftAdapter.removeAllHeaderView()
            leftAdapter.removeAllFooterView()
            StockService.containerStat(warehouseId, filterId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<List<Container>>() {
                        override fun showProgressDialog(): Context? {
                            return activity
                        }

                        // onFinish runs after success or failure, so the right list reloads from
                        // the first page even when the container request failed, using whatever
                        // number is set at that point.
                        override fun onFinish() {
                            super.onFinish()
                            this@GoodsAgentListFragment.loadRightList(false)
                        }

                        override fun onSucceed(list: List<Container>?) {
                            // Unlike loadLeftList, this replaces the list instead of appending,
                            // and it skips the name filter.
                            this@GoodsAgentListFragment.leftList.clear()
                            this@GoodsAgentListFragment.leftList.addAll(list!!)
                            this@GoodsAgentListFragment.leftAdapter.notifyDataSetChanged()
                            this@GoodsAgentListFragment.leftAdapter.setCurrentSelectIndex(this@GoodsAgentListFragment.leftSelectIndex)
                            // Only takes the selected container's number when one came back. An
                            // empty response leaves number as it was.
                            if (this@GoodsAgentListFragment.leftSelectIndex < this@GoodsAgentListFragment.leftAdapter.data.size) {
                                this@GoodsAgentListFragment.number = (this@GoodsAgentListFragment.leftAdapter.data[this@GoodsAgentListFragment.leftSelectIndex] as Container).container_no
                            }
                        }
                    })
        }
    }

    companion object {
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListFragment {
            // warehouseId may be null; it and the title travel as fragment arguments.
            val fragment = GoodsAgentListFragment()
            val args = Bundle()
            args.putString(FragmentAdapter.KEY_TITLE, title)
            args.putString("warehouseId", warehouseId)
            fragment.arguments = args
            return fragment
        }
    }
}
