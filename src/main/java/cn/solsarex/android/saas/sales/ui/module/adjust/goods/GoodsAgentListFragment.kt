/*
 * Shows agent-sale stock as a two-pane list: containers on the left and paged stock for the
 * selected container on the right. loadLeftList fetches the containers for the warehouse, owner
 * and filterId and fills leftList. It then calls refresh() only when at least one container came
 * back. onLoad asks getAgentSellList for stock of the selected container, 15 rows per page, using
 * the category in searchEntity and the keyword. Both requests build the same
 * isShowNoStockContainer flag from the cached shop settings and isIn. setFilterId2 moves the
 * selection back to the first container and reloads the whole chain.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust.goods

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentLeftNewAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsAgentListFragment : GoodsListFragment<Container>() {
    /**
     * Read from the arguments in onInit and decides whether the "more" button is shown.
     */
    var isFromAgentDetailAddGoods = false

    companion object {
        fun newInstance(
            title: String,
            warehouseId: String?,
            ownerId: String?,
            isIn: Boolean,
            isFromAgentDetailAddGoods:Boolean = false
        )  =   GoodsAgentListFragment().also {fragment->
            fragment.arguments = Bundle().apply {
                // The keys written here are the ones read back later: ownerId in the requests and
                // the more button, and isFromAgentDetailAddGoods in onInit.
                putString(FragmentAdapter.KEY_TITLE, title)
                putString("warehouseId", warehouseId)
                putString("ownerId", ownerId)
                putBoolean("isIn", isIn)
                putBoolean("isFromAgentDetailAddGoods", isFromAgentDetailAddGoods)
            }
        }
    }

    override fun getGoodsLeftAdapter(): GoodsAgentLeftNewAdapter {
        // The adapter wraps the same leftList that loadLeftList clears and refills.
        // notifyDataSetChanged is therefore enough to show new containers.
        return GoodsAgentLeftNewAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        val cacheShopSettings: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // True only when the cached setting no_batch_cancel_stock is "1" and isIn is false. If no
        // settings are cached, the value is false.
        val filterNoGoodsContainer: Boolean = cacheShopSettings?.no_batch_cancel_stock == "1" && (isIn == false)
        // The flag is "1" when isIn is true or filterNoGoodsContainer is true, and null otherwise.
        // For example, isIn false with the setting "1" gives "1", while isIn false with the
        // setting "0" gives null.
        val isShowNoStockContainer: String? = if(isIn ==true || filterNoGoodsContainer){
            "1"
        }else{
            null
        }
        StockService.containerStat(warehouseId,arguments?.getString("ownerId"),"1",null,filterId,isShowNoStockContainer,null).compose(ResponseTransformer.transform()).compose(bindUntilDestroy() )
            .subscribe(object: HttpObserver<List<Container>>() {
                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }
                override fun onSucceed(t: List<Container>?) {
                    showContentView()
                    // The list is cleared even when t is null, so a null or empty response leaves
                    // no stale containers.
                    leftList.clear()
                    if (t != null) {
                        leftList.addAll(t)
                    }
                    leftAdapter.notifyDataSetChanged()
                    // With no containers there is no current item to query, so the goods list is
                    // not refreshed from here.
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
        // getCurrentItem needs a container, so the load stops early. Turning off the spinner keeps
        // the pull-to-refresh indicator from staying on.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }

        val cacheShopSettings: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val filterNoGoodsContainer: Boolean = cacheShopSettings?.no_batch_cancel_stock == "1" && (isIn == false)

        val isShowNoStockContainer: String? = if(isIn ==true || filterNoGoodsContainer){
            "1"
        }else{
            null
        }
        // listData supplies the offset: the first page for a fresh load, the next page when
        // isLoadMore is true.
        val start: Int = listData.getPageStart(isLoadMore)
        (leftAdapter as GoodsAgentLeftNewAdapter).apply {
            StockService.getAgentSellList(
                start,
                15,
                warehouseId,
                searchEntity.cat_id,
                getCurrentItem().container_no,
                arguments?.getString("ownerId"),
                keyWord,
                isShowNoStockContainer,
                "0"
            )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(object: HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.let {
                            // The response is tagged with the offset used for the request before
                            // it goes to onLoadSuccess. A null response is ignored.
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }
                    override fun showPageView(): IPageView {
                        // Loading, empty and error page states are drawn on this fragment.
                        return this@GoodsAgentListFragment
                    }
                })
        }


    }

    /**
     * The container list that loadLeftList builds from filterId is refetched, and the goods are
     * reloaded from it with filterId as the category the stock request sends.
     */
    override fun setFilterId2(filterId1: String?) {
        filterId=filterId1
        searchEntity.cat_id=filterId1
        // The new container list may be shorter, so the selection goes back to index 0 before the
        // reload.
        leftAdapter.setCurrentSelectIndex(0)
        loadLeftList()
    }

    override fun setFilterLoadData() {
        // Always reloads from the first page, never as load-more.
        onLoad(false)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        super.onInit(view, savedInstanceState)
        // 从代卖详情添加商品时显示更多按钮
        isFromAgentDetailAddGoods = arguments?.getBoolean("isFromAgentDetailAddGoods", false) ?:false
        if (isFromAgentDetailAddGoods) {
            requireView().findViewById<RoundTextView>(R.id.tv_more).visibility = View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.tv_more).setOnClickListener {
                activity?.let {
                    // The more screen opens with the same ownerId that this fragment uses for its
                    // requests.
                    MoreGoodsListActivity.start(it,arguments?.getString("ownerId"))
                }
            }
        } else {
            // The button is hidden explicitly, whatever the layout's default visibility is.
            requireView().findViewById<RoundTextView>(R.id.tv_more).visibility = View.GONE
        }

    }


}
