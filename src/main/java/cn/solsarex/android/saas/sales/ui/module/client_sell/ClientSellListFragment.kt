/*
 * Shows one tab of a paged, pull-to-refresh list of client settlement orders, built from a tab
 * title and a search filter passed in as arguments. onCreate restores the filter. onLoad sends
 * that filter, the keyword and a state derived from the title to ClientSellService, then hands the
 * page it gets back to onLoadSuccess along with the requested start offset. A parent can swap the
 * filter and keyword through reLoad, and tapping a row opens the detail screen for that order.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellOrderListEntity
import cn.solsarex.android.saas.sales.entity.ClientSellSearchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ClientSellService
import cn.solsarex.android.saas.sales.ui.widget.ClientSellListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 客结管理-list
 */
class ClientSellListFragment : PullToRefreshFragment<ClientSellListAdapter, ClientSellOrderListEntity>() {

    /**
     * Holds a default until onCreate replaces it with the argument copy; reLoad can replace it
     * again later.
     */
    private var search: ClientSellSearchEntity = ClientSellSearchEntity()
    var word: String? = null

    companion object {
        /**
         * Both values are read back by key: "search" by onCreate and "title" by getState on every
         * load.
         */
        fun newInstance(title: String, search: ClientSellSearchEntity): ClientSellListFragment {
            val fragment = ClientSellListFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putSerializable("search", search)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) { }

    override fun getContentResId() = R.layout.layout_pull_to_refresh

    override fun onCreateAdapter(): ClientSellListAdapter {
        return ClientSellListAdapter(list)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwrites the default filter with the one stored by newInstance.
        search = arguments?.getSerializable("search") as ClientSellSearchEntity
    }

    override fun onLoad(isLoadMore: Boolean) {
        // start is captured before the request so the success handler can stamp the same offset
        // onto the page it receives.
        val start = listData.getPageStart(isLoadMore)
        // Arguments are positional and must match the service's order; the null and the literal
        // "2" are sent unchanged on every call.
        ClientSellService.getClientSellList(start, null, "2", word,
                getState(), search.warehouse_id, search.client_id, search.client_type_id,
                search.product_batch_number, search.batch_number, search.is_settled(), search.beginDate, search.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellOrderListEntity>>() {

                    override fun showPageView() = pageView

                    override fun onSucceed(t: ListData<ClientSellOrderListEntity>?) {
                        t?.apply {
                            // The response's start is overwritten with the requested offset before
                            // onLoadSuccess merges the page into the list.
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }
                })
    }

    /**
     * Stores the new filter and keyword for all later loads. The first page is fetched at once
     * only when isManualRefresh is true; otherwise the change waits for the next pull or
     * load-more.
     */
    fun reLoad(search: ClientSellSearchEntity, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        if (isManualRefresh) onLoad(false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes the fragment's own list, which is the list the adapter was built on.
        val entity = list[position]
        ClientSellDetailActivity.start(activity, entity?.client_order_id)
    }

    fun getState(): String? {
        // The tab title picks the state code sent to the service: "已委外" gives "0", "已撤销" gives
        // "7", and "全部" or any other title gives null.
        return when (arguments?.getString("title")) {
            "已委外" -> "0"
            "已撤销" -> "7"
            "全部" -> null
            else -> null
        }
    }
}
