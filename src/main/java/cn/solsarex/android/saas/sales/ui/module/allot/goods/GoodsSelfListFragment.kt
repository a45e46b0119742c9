/*
 * Shows stock available for allotment from one warehouse in two panes. The left pane lists batches
 * and the right pane shows stock for the chosen batch, in pages. loadLeftList fetches the batches,
 * puts an all-batches entry first and only then loads the first stock page. It must run first,
 * because onLoad reads the left adapter's current item. Both requests read the cached shop
 * settings to decide whether to send the zero-stock batch flag.
 */
package cn.solsarex.android.saas.sales.ui.module.allot.goods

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
import cn.solsarex.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {

    override val goodsLeftAdapter: GoodsSelfLeftAdapter
        get() = GoodsSelfLeftAdapter(leftList, leftSelectIndex)

    companion object {
        // The two argument keys must match the keys the inherited list code reads the title and
        // warehouse id from.
        fun newInstance(title: String, warehouseId: String?): GoodsSelfListFragment {
            val fragment = GoodsSelfListFragment()
            val bundle = Bundle().apply {
                putString(FragmentAdapter.KEY_TITLE, title)
                putString("warehouseId", warehouseId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun loadLeftList() {
        val settings = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // The flag is "1" only when the cached setting is exactly "1". A missing setting or any
        // other value sends null.
        val filter = if (settings?.no_batch_cancel_stock == "1") "1" else null
        StockService.getBatchList(warehouseId, filterId, null, null, true, null, filter)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<List<BatchInfo>>() {
                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }

                // A null body returns without leaving the loading view and without loading stock.
                override fun onSucceed(t: List<BatchInfo>?) {
                    t?.let {
                        showContentView()
                        leftList.clear()
                        // This entry's batch number is the literal text "null", which onLoad turns
                        // into a null batch parameter. Choosing it therefore lists stock from
                        // every batch.
                        leftList.add(0, BatchInfo("null", "全部"))
                        leftList.addAll(t)
                        leftAdapter.notifyDataSetChanged()
                        // The first stock page is requested only after the batch list is filled.
                        onLoad(false)
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    showErrorView(errMsg)
                }
            })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // 批次零库存触发
        val shopSets = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val goStock = if (shopSets?.no_batch_cancel_stock == "1") "1" else null

        // The page offset comes from the inherited listData: the first page when isLoadMore is
        // false, the next one otherwise. The page size sent below is 15.
        val start = listData.getPageStart(isLoadMore)
        // The cast holds because goodsLeftAdapter above always builds a GoodsSelfLeftAdapter.
        val adapter = leftAdapter as GoodsSelfLeftAdapter
        StockService.getSellListAllot(
            start,
            15,
            warehouseId,
            filterId,
            if (adapter.getCurrentItem().batch_number != "null") adapter.getCurrentItem().batch_number else null,
            keyWord,
            goStock,
            "1"
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                // The observer drives loading and error states through this fragment as its
                // IPageView.
                override fun showPageView(): IPageView {
                    return this@GoodsSelfListFragment
                }

                override fun onSucceed(t: ListData<Stock>?) {
                    t?.let {
                        // The response is stamped with the offset it was requested with, so
                        // onLoadSuccess can tell a first page from an appended one.
                        t.start = start
                        onLoadSuccess(t)
                    }
                }
            })
    }

    /**
     * Changing the filter reloads stock from the first page but keeps the current batch list.
     */
    override fun setFilterId2(id: String?) {
        filterId = id
        onLoad(false)
    }
}
