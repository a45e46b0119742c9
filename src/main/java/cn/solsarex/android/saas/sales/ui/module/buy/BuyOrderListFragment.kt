/*
 * Shows one tab of a paged purchase-order list. newInstance stores a title and a BuySearch filter
 * in the arguments, and onCreate reads the filter back. onLoad sends that filter, a state taken
 * from the title, and the keyword to BuyService.getList. It marks each result with the page start
 * it asked for before passing it to the base class's onLoadSuccess. reLoad lets a caller swap the
 * filter and keyword, and tapping a row opens that order's detail screen.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuySearch
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PurchaseHistoryOrder
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.BuyOrderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class BuyOrderListFragment:PullToRefreshFragment<BuyOrderAdapter, PurchaseHistoryOrder>() {
    companion object {
        fun newInstance(title:String, search: BuySearch): BuyOrderListFragment {
            val fragment = BuyOrderListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var search = BuySearch()
    var word: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "search" argument is required, and newInstance sets it; without it this non-null
        // cast throws.
        search = arguments?.getSerializable("search") as BuySearch
    }

    override fun onCreateAdapter(): BuyOrderAdapter {
        return BuyOrderAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // This is held in a local so the callback marks the response with the start this request
        // used.
        val pageStart = listData.getPageStart(isLoadMore)
        // Requests 20 rows per page, with the keyword and the literal "1" as the last arguments.
        BuyService.getList(
                pageStart,
                20,
                getState(),
                search.is_empty_price,
                search.is_finish,
                search.supplierId,
                search.orderNo,
                search.createUserId,
                search.warehouseId,
                search.typeId,
                search.batchNumberId,
                search.beginDate,
                search.endDate,
                search.product_id,
                word,"1"
        ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<ListData<PurchaseHistoryOrder>>() {
            override fun onSucceed(data: ListData<PurchaseHistoryOrder>?) {
                // A null payload throws here and never reaches onLoadSuccess.
                data!!
                data.start = pageStart
                onLoadSuccess(data)
            }
            override fun showPageView(): IPageView {
                return pageView
            }
        })
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * With isManualRefresh false, the new filter and word only take effect on the next onLoad,
     * such as a pull to refresh.
     */
    fun reLoad(search: BuySearch,word:String?,isManualRefresh:Boolean){
        this.search = search
        this.word = word
        if (isManualRefresh) onLoad(false)
    }


    // Maps the tab title to the order state filter sent to the server
    fun getState(): String? {
        // Unmatched titles fall to null, the same as the all tab, so no state filter is sent.
        return when(arguments?.getString("title")){
            "已采购" -> "0"
            "采购待审核" -> "1"
            "已撤销" -> "7"
            "撤销待审核" -> "8"
            "草稿单" -> "3"
            "全部" -> null
            else -> null
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The position indexes the same list that onCreateAdapter gave the adapter.
        val order = list[position]
        // A missing buy_id is passed to the detail screen as an empty string.
        PurchaseOrderDetailActivity.start(activity,order.buy_id?:"",false)
    }
}
