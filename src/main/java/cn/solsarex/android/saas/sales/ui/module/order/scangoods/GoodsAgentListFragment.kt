/*
 * Fills the GoodsListFragment hooks for agent-sale goods, with containers on the left and paged
 * stock on the right. loadLeftList fetches container stats and appends only containers whose names
 * are not already shown. When the right list is still empty, it selects leftSelectIndex and calls
 * refresh. loadRightList pages getAgentSellList 15 rows at a time using the inherited warehouseId,
 * number, filterId and keyWord fields, and stamps the requested start onto each result.
 * setFilterId either restores the default left list at position 0 or reloads containers for the
 * new filter. In that second case it resets the selection and keyword, and reloads the right list
 * from the first page when the request finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.order.scangoods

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

/**
 * 代卖商品列表：左侧为柜号列表，右侧为商品列表
 */
class GoodsAgentListFragment : GoodsListFragment<Container>() {

    override fun getGoodsCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
        // Checked goods come from the map held by DataUtils, not from a field of this fragment.
        return DataUtils.getGoodsAgentTotalCheckStates()
    }

    override fun loadRightList(isLoadMore: Boolean) {
        // listData works out the start offset from isLoadMore, and the page size is fixed at 15.
        val start = listData.getPageStart(isLoadMore)
        StockService.getAgentSellList(start, 15,
                warehouseId, "", number,
                filterId, keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(data: ListData<Stock>?) {
                        // A null body throws here instead of being skipped, so onLoadSuccess never
                        // receives a null page.
                        if (data == null) throw NullPointerException()
                        // The requested start is written onto the result so onLoadSuccess can tell
                        // a first page from an appended one.
                        data.start = start
                        onLoadSuccess(data)
                    }

                    override fun showPageView(): IPageView {
                        // This fragment is given to the observer as its IPageView.
                        return this@GoodsAgentListFragment
                    }
                })
    }

    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<Container> {
        // The adapter is built around the shared leftList and the current leftSelectIndex.
        return GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    }

    override fun getLeftCheckStates(): LinkedHashMap<String, Container> {
        return DataUtils.getContainerCheckStates()
    }

    override fun getRightListRequestParam(pos: Int): String {
        // Returns the container_no of the left row at pos; a null container_no throws at the !!
        // instead of sending a null parameter.
        return leftAdapter.data[pos].container_no!!
    }

    override fun loadLeftList() {
        StockService.containerStat(warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onBefore() {
                        super.onBefore()
                        // The whole page shows a loading state before the request, switches to
                        // content on success and to an error view with the message on failure.
                        showLoadingView()
                    }

                    override fun onSucceed(data: List<Container>?) {
                        if (data == null) throw NullPointerException()
                        showContentView()
                        // The response is cast to ArrayList because filterLeftData removes items
                        // from that same list and returns it.
                        leftList.addAll(filterLeftData(data as ArrayList<Container>))
                        leftAdapter.notifyDataSetChanged()
                        // The selection and refresh only happen when the right list has no rows
                        // yet; later loads just append to the left list.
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

    /**
     * Removes from data every container whose name matches one already in leftList. For example,
     * leftList named [A, B] and data named [A, C] returns [C].
     */
    private fun filterLeftData(data: ArrayList<Container>): ArrayList<Container> {
        val emptyList: ArrayList<Container> = ArrayList()
        for(index in data) {
            val sameIndexs= leftList.filter{ index.name == it.name }
            for(sameIndex in sameIndexs){
                emptyList.add(index)
            }

        }
        // Removal runs after the scan, so data is not changed while it is being iterated.
        for(index in emptyList) {
            data.remove(index)

        }
        return data
    }

    override fun getLeftSize(): Int {
        // The size comes from SpEntityUtil.containerList, not from leftList.
        return SpEntityUtil.containerList.size
    }

    override fun setFilterId(pos: Int, id: String?) {
        this.filterId = id
        // Position 0 restores the default left list without a request, and the right list is not
        // reloaded here.
        if (pos == 0) {
            setDefaultLeftList()
        } else {
            // The selection and keyword are reset before the request, so the right list reloads
            // for the first container with no search text.
            leftSelectIndex = 0
            keyWord = ""
            leftAdapter.removeAllHeaderView()
            leftAdapter.removeAllFooterView()
            StockService.containerStat(warehouseId, this.filterId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<List<Container>>() {
                        override fun showProgressDialog(): Context? {
                            // The progress dialog is attached to the host activity.
                            return activity
                        }

                        override fun onFinish() {
                            super.onFinish()
                            // The right list reloads in onFinish, starting from the first page and
                            // using whatever number holds when the request ends.
                            loadRightList(false)
                        }

                        override fun onSucceed(list: List<Container>?) {
                            // The left list is replaced outright here, unlike loadLeftList, which
                            // appends and drops names already present.
                            leftList.clear()
                            if (list != null) leftList.addAll(list)
                            leftAdapter.notifyDataSetChanged()
                            leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                            // The first container's number drives the right list; an empty
                            // response keeps the previous number.
                            if (leftList.isNotEmpty()) number = leftAdapter.data[leftSelectIndex].container_no
                        }
                    })
        }
    }

    companion object {

        /**
         * The title and warehouseId are put into the fragment arguments under
         * FragmentAdapter.KEY_TITLE and "warehouseId".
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
