/*
 * Concrete goods picker whose left list holds the warehouse's product batches and whose right list
 * pages sellable stock for the chosen batch. loadLeftList rebuilds the batch list behind a leading
 * non-batch entry and then calls refresh(). onLoad pages stock 20 rows at a time, filtered by
 * warehouse, filterId, the selected batch number and keyWord. Right-list loads do nothing until
 * the left list has entries, so batches must arrive first.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {

    override fun getGoodsLeftAdapter() = GoodsSelfLeftAdapter(leftList, leftSelectIndex)

    override fun loadLeftList() {
        // The batch request passes warehouseId and the current keyWord, so the batches shown
        // depend on both.
        StockService.getProductBatchList(0, Int.MAX_VALUE, "0",
                warehouseId, keyWord, null, null, null, "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockProductBatchEntity>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: ListData<StockProductBatchEntity>?) {
                        // A null result throws here before any view changes.
                        t!!
                        showContentView()
                        // Rebuilt from scratch on each success so repeated loads don't duplicate
                        // rows; the leading 非批次 entry comes first, and each batch uses its number
                        // as both key and label.
                        leftList.clear()
                        leftList.add(BatchInfo("", "非批次"))
                        for (entity in  t.list) {
                            val item = BatchInfo()
                            item.batch_number = entity.batch_number
                            item.name = entity.batch_number
                            leftList.add(item)
                        }
                        leftAdapter.notifyDataSetChanged()
                        // After a success leftList holds at least the leading entry, so refresh()
                        // runs on every successful load.
                        if (leftList.isNotEmpty()) {
                            refresh()
                        }
                    }

                    // On failure leftList keeps its previous contents; if it was empty, later
                    // onLoad calls stop at the empty check.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Before the batches arrive, or after a failed first load, there is no selected batch to
        // query, so this only ends the spinner.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // listData picks the offset from isLoadMore; the same start is written back onto the
        // result so onLoadSuccess can place the page.
        val start = listData.getPageStart(isLoadMore)
        // This local cast shadows the field, giving access to getCurrentItem() and its
        // batch_number.
        val leftAdapter = leftAdapter as GoodsSelfLeftAdapter
        StockService.getSellList(start, 20,
                warehouseId, filterId, leftAdapter.getCurrentItem().batch_number,
                keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {

                    override fun onSucceed(t: ListData<Stock>?) {
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    // Hands this fragment to the observer as its page view.
                    override fun showPageView(): IPageView? = this@GoodsSelfListFragment
                })
    }

    /**
     * A new filter always reloads from the first page.
     */
    override fun setFilterId2(id: String?) {
        filterId = id
        onLoad(false)
    }

    companion object {
        /**
         * warehouseId is stored under the same key that onInit reads back; the title goes under
         * FragmentAdapter.KEY_TITLE.
         */
        fun newInstance(title: String, warehouseId: String): GoodsSelfListFragment {
            val fragment = GoodsSelfListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
