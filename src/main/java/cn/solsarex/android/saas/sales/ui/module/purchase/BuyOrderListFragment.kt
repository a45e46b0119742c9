/*
 * Shows one paged list of purchase orders for a single status tab, loading 15 rows per request
 * from BuyService and opening the order detail on tap. newInstance stores the tab title and a
 * BuySearch in the arguments. onCreate reads the search back, the state getter turns the title
 * into the status code, and onLoad sends both with the free-text word. reLoad swaps in new filters
 * and reloads from the first page only when asked; otherwise the new values take effect on the
 * next onLoad call.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuySearch
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PurchaseHistoryOrder
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.ui.widget.BuyOrderAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class BuyOrderListFragment : PullToRefreshFragment<BuyOrderAdapter, PurchaseHistoryOrder>() {
    /**
     * Filters sent with every request; replaced from the arguments in onCreate and again by
     * reLoad.
     */
    private var search: BuySearch = BuySearch()
    /**
     * Keyword sent unchanged with each request; set through reLoad or directly on the property.
     */
    var word: String? = null

    /**
     * Worked out again on every read from the title argument: "草稿单" gives "3", while "全部", an
     * unknown title, a missing title or no arguments all give null.
     */
    val state: String?
        get() {
            if (arguments != null) {
                val title = arguments!!.getString("title")
                return if (title != null) {
                    when (title) {
                        "全部" -> null
                        "草稿单" -> "3"
                        "采购待审核" -> "1"
                        "已采购" -> "0"
                        "已撤销" -> "7"
                        "撤销待审核" -> "8"
                        else -> null
                    }
                } else {
                    null
                }

            }
            return null
        }

    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    override fun onInit(view: View, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the default empty BuySearch with the one newInstance stored in the arguments.
        search = arguments?.getSerializable("search") as BuySearch
    }

    override fun onCreateAdapter(): BuyOrderAdapter = BuyOrderAdapter(list)

    public override fun onLoad(isLoadMore: Boolean) {
        // Kept in a local so the response can be stamped with the same offset that was requested.
        val start = listData.getPageStart(isLoadMore)
        // Page size is fixed at 15, and the state and search fields are passed in the order
        // getList takes them, followed by the keyword and a constant "1".
        BuyService.getList(
            start, 15, state,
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
            word,
            "1"
        )
            .compose(ResponseTransformer.transform())
            .compose(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<PurchaseHistoryOrder>>() {
                // A null body is dropped, so onLoadSuccess is not called for it.
                override fun onSucceed(listData: ListData<PurchaseHistoryOrder>?) {
                    if (listData != null) {
                        listData.start = start
                        onLoadSuccess(listData)
                    }
                }

                // Gives HttpObserver the fragment's page view for showing the request's state.
                override fun showPageView(): IPageView = pageView
            })
    }

    /**
     * Replaces both filters. When isManualRefresh is false nothing is fetched now; when it is true
     * the list reloads from the first page (isLoadMore false).
     */
    fun reLoad(search: BuySearch, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes the fragment's list, which also backs the adapter made in
        // onCreateAdapter.
        val item = this.list[position]
        PurchaseOrderDetailNewActivity.start(activity, item.buy_id, false)
    }

    companion object {


        /**
         * Title and search go into the arguments Bundle, which the framework keeps across fragment
         * recreation, rather than into fields.
         */
        fun newInstance(
            title: String, search: BuySearch
        ): BuyOrderListFragment {
            val args = Bundle()
            args.putString("title", title)
            args.putSerializable("search", search)
            val fragment = BuyOrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
