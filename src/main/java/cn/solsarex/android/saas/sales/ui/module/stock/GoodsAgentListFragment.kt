/*
 * Shows agent-held stock as a two-pane picker: a left list of container numbers and a right, paged
 * list of stock rows for the selected container. loadLeftList fetches every product batch of type
 * "1" in one request, turns each batch into a container entry behind a leading "全部" entry, then
 * calls refresh() to load the right side. onLoad pages through getAgentSellList with the selected
 * container, filterId and keyWord, 15 rows per page. setFilterId2 instead rebuilds the left list
 * from container statistics for the new filter and then reloads the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    override fun getGoodsLeftAdapter() = GoodsAgentLeftAdapter(leftList, leftSelectIndex)

    override fun loadLeftList() {
        // Page 0 with Int.MAX_VALUE as the size asks for every batch at once, so the left list is
        // never paged.
        StockService.getProductBatchList(0, Int.MAX_VALUE, "1", warehouseId, keyWord,null,null,null,"")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockProductBatchEntity>>() {

                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: ListData<StockProductBatchEntity>?) {
                        showContentView()

                        //加入全部
                        leftList.clear()
                        // The "全部" entry carries an empty container number, and that empty value
                        // is what getAgentSellList receives while it is selected.
                        val container = Container("", "全部")
                        leftList.add(container)

                        //加入具体箱号
                        t!!.list.forEach {
                            val container = Container()
                            container.container_no = it.container_no ?: ""
                            container.name = it.container_no ?: ""
                            leftList.add(container)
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
        // With no left entry there is no container to query, so only the pull-to-refresh spinner
        // is stopped.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }

        // A first load and a load-more get different start offsets from listData; setStart(start)
        // below writes that offset onto the response before it is passed to onLoadSuccess.
        val start = listData.getPageStart(isLoadMore)
        val leftAdapter = leftAdapter as GoodsAgentLeftAdapter
        StockService.getAgentSellList(start, 15, warehouseId, "", leftAdapter.getCurrentItem().container_no, filterId, keyWord, "1", null,"")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {

                    override fun onSucceed(t: ListData<Stock>?) {
                        with(t!!) {
                            setStart(start)
                            this@GoodsAgentListFragment.onLoadSuccess(this)
                        }

                    }

                    override fun showPageView() = this@GoodsAgentListFragment

                })

    }

    override fun setFilterId2(id: String) {
        filterId = id
        // Switching filter moves the selection back to the first entry and drops the keyword used
        // in queries.
        leftSelectIndex = 0
        keyWord = ""
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()
        // The left list is replaced by containerStat results for this warehouse and filter rather
        // than by loadLeftList, so no "全部" entry is added on this path.
        StockService.containerStat(warehouseId,filterId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>>(){
                override fun onSucceed(t: List<Container>?) {
                    leftList.clear()
                    if (t != null) {
                        leftList.addAll(t)
                    }
                    leftAdapter.notifyDataSetChanged()
                    leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                    // number takes the container number of the selected entry, or keeps its old
                    // value when the result is empty.
                    leftAdapter.data.getOrNull(leftSelectIndex)?.let { number = it.container_no }
                }
                override fun showProgressDialog() = activity

                // The first page is reloaded from onFinish, after the left list has been rebuilt;
                // an empty left list ends in the early return of onLoad.
                override fun onFinish() {
                    super.onFinish()
                    this@GoodsAgentListFragment.onLoad(false)
                }
            })

    }

    companion object {
        /**
         * The title goes under FragmentAdapter.KEY_TITLE and the warehouse id under "warehouseId",
         * which onInit in the base class reads back.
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
