/*
 * Shows a two-pane goods picker in which the left pane lists stock batches and the right pane
 * pages stock items for the selected batch, plugging both into GoodsListFragment through its
 * overrides. loadLeftList appends fetched batches after dropping any whose name is already listed.
 * setFilterId either restores the default left list or refetches batches from scratch, resets the
 * selection and keyword, and then reloads the first right-hand page. Right-hand requests read the
 * shared warehouseId, filterId, number and keyWord state, and number follows the selected batch's
 * batch_number. Check states come from the shared maps in DataUtils.
 */
package cn.solsarex.android.saas.sales.ui.module.order.scangoods

import android.content.Context
import android.os.Bundle

import cn.solsarex.android.common.entity.BaseListData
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

class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {

    override fun loadLeftList() {
        // The same batch query is sent as in setFilterId, so both left-pane loads see the same
        // data for a given warehouse and filter.
        StockService.getBatchList(warehouseId, filterId, null, null, true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {

                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    // Results are appended rather than swapped in, so repeated calls grow
                    // leftList; the name filter keeps a second load from listing a batch twice.
                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        if (t != null) {
                            leftList.addAll(filterLeftData(t as ArrayList<BatchInfo>))
                        }
                        leftAdapter.notifyDataSetChanged()
                        // The selection is applied and a refresh started only while the right pane
                        // is still empty, so appending batches later never throws away items the
                        // user is already viewing.
                        if (rightCommonList.isEmpty()) {
                            leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }

                })
    }

    // Drops batches whose name is already present in the left list
    private fun filterLeftData(t: ArrayList<BatchInfo>): ArrayList<BatchInfo> {

        // Matches are gathered first and removed afterwards, because removing from t while forEach
        // walks it would throw ConcurrentModificationException; t is changed in place and
        // returned. Example: incoming [A, B] with A already listed gives removeList [A] and
        // returns [B].
        val removeList = ArrayList<BatchInfo>()
        t.forEach { info ->
            leftList.filter {
                info.name == it.name
            }.forEach {
                // An incoming batch is added once for each listed batch that shares its name, and
                // each remove call drops only one occurrence.
                removeList.add(info)
            }
        }
        removeList.forEach {
            t.remove(it)
        }
        return t
    }

    override fun loadRightList(isLoadMore: Boolean) {

        // Pages hold 15 items, and the start offset comes from listData so that loading more
        // continues after the rows already shown.
        val start = listData.getPageStart(isLoadMore)
        StockService.getSellList(start, 15, warehouseId, filterId, number, keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {

                    override fun showPageView(): IPageView {
                        // The fragment itself is the IPageView, so the observer's page state is
                        // shown in this fragment.
                        return this@GoodsSelfListFragment
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.let {
                            // The requested start is copied onto the response before it goes to
                            // onLoadSuccess, so the page keeps the offset it was asked for.
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun getLeftSize(): Int {
        // The size is read from SpEntityUtil.batchInfoList, not from leftList, so it does not
        // change as loadLeftList appends batches.
        return SpEntityUtil.batchInfoList.size
    }

    override fun setFilterId(pos: Int, id: String?) {
        filterId = id
        // Position 0 takes the default left list, and every other position fetches batches for the
        // new filterId.
        if (pos == 0) {
            setDefaultLeftList()

        } else {
            // Selection and keyword are reset before the fetch, so the right-hand reload below
            // starts at the first batch with no search text.
            leftSelectIndex = 0
            keyWord = ""
            leftAdapter.removeAllHeaderView()
            leftAdapter.removeAllFooterView()

            StockService.getBatchList(warehouseId, filterId, null, null, true)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<List<BatchInfo>>() {

                        // The host activity is supplied as the Context for the progress dialog
                        // while the batches load.
                        override fun showProgressDialog(): Context? {
                            return activity
                        }

                        override fun onSucceed(t: List<BatchInfo>?) {
                            // Unlike loadLeftList, this path replaces the whole list and does no
                            // name filtering.
                            leftList.clear()
                            if (t != null) {
                                leftList.addAll(t)
                            }
                            leftAdapter.notifyDataSetChanged()
                            leftAdapter.setCurrentSelectIndex(leftSelectIndex)

                            // An empty result leaves number as an empty string instead of failing,
                            // because getOrNull returns null for a missing index.
                            number = leftAdapter.data.getOrNull(leftSelectIndex)?.batch_number ?: ""
                        }

                        override fun onFinish() {
                            // The right list is reloaded from onFinish rather than onSucceed,
                            // after the left list and number have been updated.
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


    override fun getRightListRequestParam(pos: Int): String {
        // pos must be a valid index into the adapter data, and a null batch_number becomes an
        // empty string.
        return leftAdapter.data[pos].batch_number ?: ""
    }

    companion object {
        /**
         * The title is stored under FragmentAdapter.KEY_TITLE and the warehouse id under the
         * "warehouseId" key.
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
