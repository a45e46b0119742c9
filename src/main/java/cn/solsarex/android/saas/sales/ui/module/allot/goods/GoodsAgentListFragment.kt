/*
 * Lists agent-sold goods in two panes: containers on the left and their stock on the right.
 * loadLeftList fetches the container stats for the warehouse and filter, fills leftList and then
 * loads the first page of goods for the selected container, so the goods always follow the
 * container list. Both requests send cancel_stock as "1" only when the stored shop settings set
 * no_batch_cancel_stock to "1"; otherwise they send null. Changing the filter resets the selection
 * and runs the same sequence again.
 */
package cn.solsarex.android.saas.sales.ui.module.allot.goods

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 代卖商品列表，左侧按柜号筛选
 */
class GoodsAgentListFragment : GoodsListFragment<Container>() {

    /**
     * Each read builds a new adapter over the shared leftList. The base class reads it once into
     * leftAdapter, and all later code uses that field.
     */
    override val goodsLeftAdapter: GoodsAgentLeftAdapter
        get() = GoodsAgentLeftAdapter(leftList, leftSelectIndex)

    override fun loadLeftList() {
        // If the settings are missing or the flag is anything but "1", cancel_stock stays null.
        val shopEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        var cancel_stock: String? = null
        if ("1" == shopEntity?.no_batch_cancel_stock) {
            cancel_stock = "1"
        }
        StockService.containerStat(warehouseId, filterId, null, null, null, cancel_stock, null)
            .compose(ResponseTransformer.transform())
            .compose<List<Container>>(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>>() {
                override fun onBefore() {
                    super.onBefore()
                    // The loading view covers the fragment until the container request finishes.
                    showLoadingView()
                }

                override fun onSucceed(t: List<Container>?) {
                    t?.let {
                        showContentView()
                        leftList.clear()
                        leftList.addAll(t)
                        leftAdapter.notifyDataSetChanged()
                        // Goods are requested only after the containers are in place, because
                        // onLoad reads the current container from the left adapter.
                        onLoad(false)
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // On failure the error view is shown and no goods request is made.
                    showErrorView(errMsg)
                }
            })
    }

    override fun onLoad(isLoadMore: Boolean) {

        val shopEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        var cancel_stock: String? = null
        if ("1" == shopEntity?.no_batch_cancel_stock) {
            cancel_stock = "1"
        }
        val start = listData.getPageStart(isLoadMore)
        // The cast is needed because getCurrentItem exists only on the agent adapter.
        val adapter = leftAdapter as GoodsAgentLeftAdapter

        // Requests a page of 15 rows filtered by the current container's container_no, the filter
        // id and the search keyword.
        StockService.getAgentSellList(start, 15, warehouseId, null, adapter.getCurrentItem().container_no, filterId, keyWord, cancel_stock, null, null, "1")
            .compose(ResponseTransformer.transform())
            .compose<ListData<Stock>>(bindUntilDestroy<ListData<Stock>>())
            .subscribe(object : HttpObserver<ListData<Stock>>() {


                override fun onSucceed(t: ListData<Stock>?) {
                    t?.let {
                        // The requested offset is written onto the response before onLoadSuccess
                        // uses it, so the result is placed at the page that was asked for.
                        t.start = start
                        onLoadSuccess(t)
                    }
                }

                override fun showPageView(): IPageView {
                    // The fragment is its own page view for this request.
                    return this@GoodsAgentListFragment
                }
            })
    }

    override fun setFilterId2(id: String?) {
        filterId = id
        leftSelectIndex = 0
        // Header and footer views are cleared before the left list is rebuilt.
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()
        loadLeftList()
    }

    companion object {

        /**
         * The warehouse id goes into the arguments, and the base class reads it in onInit.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListFragment {
            val fragment = GoodsAgentListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
