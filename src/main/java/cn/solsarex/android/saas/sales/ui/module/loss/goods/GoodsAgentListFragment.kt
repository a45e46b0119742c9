/*
 * Shows stock grouped by container: the left list holds containers from
 * StockService.containerStat, and the right list pages through stock for the selected container
 * from StockService.getAgentSellList. loadLeftList refills the shared leftList and calls refresh()
 * only when containers came back. onLoad reads the selected container from the left adapter and
 * asks for 15 rows per page. Both requests send "1" as the out-of-warehouse flag only when the
 * cached shop setting no_batch_cancel_stock is "1", and null otherwise. setFilterId2 resets the
 * selection to index 0, reloads containers for the new filter, then reloads the right list from
 * its first page.
 */
package cn.solsarex.android.saas.sales.ui.module.loss.goods

import android.content.Context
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

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    override fun getGoodsLeftAdapter(): GoodsAgentLeftAdapter {
        // Receives the base class's leftList, which loadLeftList and setFilterId2 clear and refill
        // in place before calling notifyDataSetChanged.
        return GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        val entity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // A setting of "1" gives "1"; "0", a missing field or no cached settings all give null.
        val showOutWarehouse = if (entity?.no_batch_cancel_stock == "1") "1" else null
        StockService.containerStat(warehouseId, filterId, "0", null, null, showOutWarehouse)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<List<Container>>())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<Container>?) {
                        showContentView()

                        // Clearing before the null check means a null response leaves the left
                        // list empty rather than stale.
                        leftList.clear()
                        t?.let {
                            leftList.addAll(it)
                        }

                        leftAdapter.notifyDataSetChanged()
                        //自动刷新
                        if (!leftList.isEmpty()) {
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
        //左侧列表为空时停止刷新
        if (leftList.isEmpty()) {
            // No container is selected to query, so the spinner is stopped and no request is sent.
            swipeRefreshLayout.isRefreshing = false
            return
        }

        val showOutWarehouse = if ("1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.no_batch_cancel_stock) "1" else null

        // listData works out the offset from isLoadMore, so false restarts at the first page.
        val start = listData.getPageStart(isLoadMore)
        // The cast is needed because getCurrentItem exists on GoodsAgentLeftAdapter, while the
        // base class declares leftAdapter as GoodsLeftAdapter.
        val adapter = leftAdapter as GoodsAgentLeftAdapter
        StockService.getAgentSellList(start, 15, warehouseId, null,
                adapter.getCurrentItem().container_no, filterId, keyWord, showOutWarehouse)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<ListData<Stock>>())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.run {
                            // Puts the requested offset onto the response so onLoadSuccess can
                            // tell a first page from an appended one.
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@GoodsAgentListFragment
                    }
                })
    }

    override fun setFilterId2(id: String?) {
        filterId = id
        // Every filter change returns the selection to the first container.
        leftSelectIndex = 0
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()
        // Unlike loadLeftList, this call passes only warehouseId and filterId, without the
        // out-of-warehouse flag.
        StockService.containerStat(warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<List<Container>>())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onSucceed(t: List<Container>?) {
                        leftList.clear()
                        t?.let {
                            leftList.addAll(it)
                        }

                        leftAdapter.notifyDataSetChanged()
                        leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                        // Guards an empty result; number keeps its old value when there is no
                        // container at the index.
                        if (leftSelectIndex < leftAdapter.data.size) {
                            number = leftAdapter.data[leftSelectIndex].container_no
                        }
                    }

                    // The right-list reload waits until this request has finished; if leftList
                    // ends up empty, onLoad only stops the refresh indicator.
                    override fun onFinish() {
                        super.onFinish()
                        onLoad(false)
                    }

                    // Supplies the activity as the context for the observer's progress dialog.
                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    companion object {

        /**
         * onInit reads the "warehouseId" argument back; the title is stored under
         * FragmentAdapter.KEY_TITLE.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListFragment {
            val goodsListFragment = GoodsAgentListFragment()

            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            goodsListFragment.arguments = bundle

            return goodsListFragment
        }
    }
}
