/*
 * Shows a warehouse's sellable stock as two panes: a left list of batches and a right paged stock
 * list filtered by the selected batch, category and keyword. loadLeftList fetches the batches,
 * puts a synthetic "全部" entry first and then calls refresh, which drives onLoad for the stock
 * pages. Both requests send the same extra flag. It is "1" only when the cached shop settings have
 * no_batch_cancel_stock equal to "1" and the fragment was not created with isIn set. The filter
 * hooks store the category in searchEntity and reload from the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust.goods

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsSelfLeftNewAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsSelfListFragment: GoodsListFragment<BatchInfo>() {
    override fun getGoodsLeftAdapter(): GoodsSelfLeftNewAdapter {
        return GoodsSelfLeftNewAdapter(leftList, leftSelectIndex)
    }
    override fun loadLeftList() {
        val isIn = arguments?.getBoolean("isIn", false)
        val cancelStock = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // isIn is a nullable Boolean, so missing arguments make isIn==false false and the flag
        // goes out as null. Missing shop settings also give null.
        StockService.getBatchList(warehouseId, searchEntity.cat_id, null, null, true, null,if(cancelStock?.no_batch_cancel_stock == "1" && isIn==false) "1" else null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        leftList.clear()
                        // The synthetic entry is always inserted, so the list is non-empty
                        // afterwards and refresh always runs on success.
                        leftList.add(0, BatchInfo("null", "全部"))
                        leftList.addAll(t!!)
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

    companion object {
        /**
         * The "isIn" argument packed here is read again by both loadLeftList and onLoad for every
         * request.
         */
        fun newInstance(title: String, warehouseId: String?, isIn: Boolean): GoodsSelfListFragment {
            return GoodsSelfListFragment().apply {
                arguments = Bundle().apply {
                    putString(FragmentAdapter.KEY_TITLE, title)
                    putString("warehouseId", warehouseId)
                    putBoolean("isIn", isIn)
                }
            }
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Before the batch list has loaded there is no selected batch to query by, so the
        // pull-to-refresh spinner is just stopped.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val isIn = arguments?.getBoolean("isIn", false)
        val cancelStock = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // The page offset is taken before the request and written into the response, so
        // onLoadSuccess gets the offset that was actually requested.
        val start = listData.getPageStart(isLoadMore)
        val selfLeftNewAdapter = leftAdapter as GoodsSelfLeftNewAdapter
        // A selected item whose batch_number is the text "null" means no batch filter, so null is
        // sent in the batch position. Both branches ask for pages of 15.
        if(selfLeftNewAdapter.getCurrentItem()?.batch_number == "null"){
            StockService.getSellList(start, 15, warehouseId, searchEntity.cat_id, null, keyWord,if(cancelStock?.no_batch_cancel_stock == "1" && isIn==false) "1" else null,null,"2",null)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<Stock>?>() {
                        override fun onSucceed(t: ListData<Stock>?) {
                            if(t!=null){
                                t.start = start
                                onLoadSuccess(t)
                            }
                        }

                        override fun showPageView(): IPageView {
                            return this@GoodsSelfListFragment
                        }
                    })
        }else{
            // This branch matches the one above except that the selected item's batch_number is
            // passed as the batch filter.
            StockService.getSellList(start, 15, warehouseId, searchEntity.cat_id, selfLeftNewAdapter?.getCurrentItem()?.batch_number, keyWord,if(cancelStock?.no_batch_cancel_stock == "1" && isIn==false) "1" else null,null,"2",null)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<Stock>?>() {
                        override fun onSucceed(t: ListData<Stock>?) {
                            if(t!=null){
                                t.start = start
                                onLoadSuccess(t)
                            }
                        }

                        override fun showPageView(): IPageView {
                            return this@GoodsSelfListFragment
                        }
                    })
        }
    }

    /**
     * Stores the new filter as the category the stock request sends and reloads from the first
     * page.
     */
    override fun setFilterId2(id: String?) {
        filterId = id
        searchEntity.cat_id = id
        onLoad(false)
    }

    override fun setFilterLoadData() {
        // Reloads the first page using the category, batch and keyword already stored.
        onLoad(false)
    }
}
