/*
 * Shows own stock as a two-pane picker: a left list of batch numbers and a right, paged list of
 * stock rows for the selected batch. loadLeftList fetches every product batch of type "0" in one
 * request, places a "非批次" entry with an empty batch number first, adds one entry per batch and
 * then calls refresh(). onLoad pages through getSellList with the selected batch, filterId and
 * keyWord, 15 rows per page, while setFilterId2 only swaps the filter and reloads the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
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
        // Page 0 with Int.MAX_VALUE as the size fetches all batches at once, so the left list is
        // never paged.
        StockService.getProductBatchList(0, Int.MAX_VALUE, "0", warehouseId, keyWord,null,null,null,"")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<StockProductBatchEntity>>() {

                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }

                override fun onSucceed(t: ListData<StockProductBatchEntity>?) {
                    showContentView()

                    //加入非批次
                    leftList.clear()
                    val batchInfo = BatchInfo("", "非批次")
                    leftList.add(batchInfo)

                    //加入具体批次
                    t!!.list.forEach {
                        // Each batch adds its own entry, so repeated batch numbers are not merged.
                        val batchInfo = BatchInfo()
                        batchInfo.batch_number = it.batch_number
                        batchInfo.name = it.batch_number!!
                        leftList.add(batchInfo)
                    }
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
        // Until the left list has entries there is no batch to query, so only the refresh spinner
        // is stopped.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }

        // start comes from listData for either a first load or a load-more and is written onto the
        // response with setStart before onLoadSuccess receives it.
        val start = listData.getPageStart(isLoadMore)
        val leftAdapter = leftAdapter as GoodsSelfLeftAdapter
        StockService.getSellList(start, 15, warehouseId, filterId, leftAdapter.getCurrentItem().batch_number, keyWord)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {

                override fun onSucceed(t: ListData<Stock>?) {
                    with(t!!) {
                        setStart(start)
                        this@GoodsSelfListFragment.onLoadSuccess(this)
                    }

                }

                override fun showPageView() = this@GoodsSelfListFragment

            })

    }

    override fun setFilterId2(id: String) {
        // Unlike the agent list, the left list, its selection and the keyword stay as they are;
        // only the right list is reloaded from its first page.
        filterId = id
        onLoad(false)
    }

    companion object {
        /**
         * The title goes under FragmentAdapter.KEY_TITLE and the warehouse id under "warehouseId"
         * for onInit to read.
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
