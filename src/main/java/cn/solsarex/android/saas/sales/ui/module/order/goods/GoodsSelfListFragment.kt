/*
 * Supplies the batch-based goods picker: the left column lists stock batches for a warehouse and
 * filter, and the right column pages through sellable stock for the selected batch. The
 * GoodsListFragment base drives the flow and calls back into these overrides for loading, adapters
 * and check-state maps. leftList, leftSelectIndex, number and keyWord are shared with the base.
 * loadLeftList appends batches whose names are new. setFilterId replaces the batches and then
 * reloads the right list from its first page.
 */
package cn.solsarex.android.saas.sales.ui.module.order.goods

import android.content.Context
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
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import java.util.ArrayList
import java.util.LinkedHashMap

class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {

    override fun loadLeftList() {
        StockService.getBatchList(warehouseId, filterId, null, null, true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    // New batches are appended only after the name filter, so a repeated load does
                    // not double entries. Only when the right column is still empty does it apply
                    // leftSelectIndex and call refresh.
                    override fun onSucceed(data: List<BatchInfo>?) {
                        showContentView()
                        leftList.addAll(filterLeftData(data!! as ArrayList<BatchInfo>))
                        leftAdapter.notifyDataSetChanged()
                        if (rightCommonList.isEmpty()) {
                            leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                            refresh()
                        }
                    }

                    override fun onFailed(error: Throwable?, msg: String?) {
                        super.onFailed(error, msg)
                        showErrorView(msg)
                    }
                })
    }

    /**
     * Removes from data every batch whose name already appears in leftList and returns that same
     * list, mutated. A batch matching several existing entries is queued once per match, and each
     * remove deletes one equal element. For example, data [A, B] with leftList [A] gives [B].
     */
    private fun filterLeftData(data: ArrayList<BatchInfo>): ArrayList<BatchInfo>  {
        val subList = ArrayList<BatchInfo>()
        for (item in data) {
            val filterEntity = leftList.filter { item.name == it.name }
            for (filter in filterEntity) {
                subList.add(item)
            }
        }

        for (sub in subList) {
            data.remove(sub)
        }
        return data
    }

    /**
     * Requests one page of 20 rows from the start that listData computes, keyed by warehouse,
     * filter, selected batch number and keyword. The start is stamped onto the response before
     * onLoadSuccess so the paging state knows which page arrived.
     */
    override fun loadRightList(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        StockService.getSellList(start, 20, warehouseId, filterId, number, keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>(){
                    override fun onSucceed(data: ListData<Stock>?) {
                        data!!.start = start
                        onLoadSuccess(data)
                    }

                    override fun showPageView(): IPageView? {
                        return this@GoodsSelfListFragment
                    }
                })
    }

    override fun getLeftSize(): Int {
        return SpEntityUtil.batchInfoList.size
    }

    /**
     * Position 0 restores the default left list. Any other position resets the selection to the
     * first batch, clears the keyword and the adapter's header and footer views, then refetches
     * the batches.
     */
    override fun setFilterId(pos: Int, id: String?) {
        setFilterId(id)
        if (pos == 0) {
            setDefaultLeftList()
        } else {
            leftSelectIndex = 0
            keyWord = ""
            leftAdapter.removeAllHeaderView()
            leftAdapter.removeAllFooterView()
            StockService.getBatchList(warehouseId, filterId, null, null, true)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<List<BatchInfo>>(){
                        override fun onSucceed(data: List<BatchInfo>?) {
                            leftList.clear()
                            leftList.addAll(data!!)
                            leftAdapter.notifyDataSetChanged()
                            leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                            // An empty result leaves number unchanged, because it is updated only
                            // when a batch exists at the selected index.
                            if (leftSelectIndex < leftAdapter.data.size) {
                                number = leftAdapter.data[leftSelectIndex].batch_number
                            }
                        }

                        override fun showProgressDialog(): Context? {
                            return activity
                        }

                        // Reloads the first page of the right list once this request finishes,
                        // using whatever number onSucceed set.
                        override fun onFinish() {
                            super.onFinish()
                            loadRightList(false)
                        }
                    })
        }
    }

    override fun getGoodsCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
        return DataUtils.getGoodsSelfTotalCheckStates()
    }

    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<BatchInfo> {
        return GoodsSelfLeftAdapter(leftList, leftSelectIndex)
    }

    override fun getLeftCheckStates(): LinkedHashMap<String, BatchInfo> {
        return DataUtils.getBatchInfoCheckStates()
    }

    /**
     * The right-list key for a left position is that batch's batch_number, so pos must lie within
     * the adapter data.
     */
    override fun getRightListRequestParam(pos: Int): String {
        return leftAdapter.data[pos].batch_number
    }

    companion object {

        /**
         * Stores the tab title under FragmentAdapter.KEY_TITLE and the warehouse id under
         * "warehouseId" in the arguments.
         */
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
