/*
 * Shows one status tab of agent-sale history orders in a pull-to-refresh list. Pages come from
 * AgentService, filtered by the tab's status code, the shared search filters and an optional
 * keyword. onLoad picks the range to request, stamps the response with its start offset and passes
 * it to onLoadSuccess. Two flags steer reloads: reLoad sets isOnResult and isOpenResumeLoad sets
 * isResume. These make the next onLoad refetch either the first page or the whole range already
 * loaded.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentHistoryOrder
import cn.solsarex.android.saas.sales.entity.AgentHistorySearch
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.widget.AgentHistoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable
import io.reactivex.rxjava3.functions.Function

class AgentHistoryListFragment : PullToRefreshFragment<AgentHistoryAdapter, AgentHistoryOrder>() {

    var word:String? = null
    var search: AgentHistorySearch = AgentHistorySearch()

    /**
     * Set by reLoad and cleared by the next resume-flagged onLoad. That load then asks for only
     * the first 15 items instead of the previously loaded range.
     */
    private var isOnResult: Boolean = false

    private var isResume: Boolean = false

    override fun onCreateAdapter(): AgentHistoryAdapter {
        return AgentHistoryAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {

        val start: Int
        val end: Int

        if (this.isResume) {
            // On resume, reload from the first item up to what has already been loaded
            if (!this.isOnResult) {
                start = 0
                end = listData.getPageStart(this.isResume)
            } else {
                // Cleared here so new filters shrink only a single reload back to the first page.
                this.isOnResult = false
                start = 0
                end = 15
            }
            this.isResume = false
        } else {
            // On a normal refresh or load-more, the offset comes from listData and the second
            // argument is fixed at 15.
            start = listData.getPageStart(isLoadMore)
            end = 15
        }

        AgentService.getAgentHistoryList(start, end, state, search.warehouseId, search.containerId,
                search.ownerId, search.no, search.beginDate, search.endDate, word, search.is_settled)
                .compose(ResponseTransformer.transform())
                .flatMap(object : Function<ListData<AgentHistoryOrder>, Flowable<out ListData<AgentHistoryOrder>>> {
                    override fun apply(data: ListData<AgentHistoryOrder>): Flowable<out ListData<AgentHistoryOrder>> {
                        // Records the offset this batch was requested with before the data reaches
                        // onLoadSuccess.
                        data.start = start
                        return Flowable.just(data)
                    }
                })
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentHistoryOrder>>() {
                    override fun showPageView(): IPageView? {
                        return this@AgentHistoryListFragment
                    }

                    override fun onSucceed(t: ListData<AgentHistoryOrder>?) {
                        onLoadSuccess(t)
                    }

                })

    }

    /**
     * Maps the tab title from newInstance to the status code sent to the service, e.g. title "草稿"
     * sends "3". Any unlisted title sends null.
     */
    private val state: String?
        get() = when (arguments?.getString("title")) {
            "草稿" ->"3"
            "待确认" ->"4"
            "已代卖" -> "0"
            "已撤单" ->"7"
            "撤销待审核" ->"8"
            else -> null
        }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // Expects the fragment to be built through newInstance; the non-null cast fails if the
        // "search" argument is absent.
        this.search = arguments?.getSerializable("search") as AgentHistorySearch
    }

    /**
     * Only stores the keyword and filters without fetching anything. The next onLoad picks them
     * up.
     */
    fun reLoad(keyWord:String?,search: AgentHistorySearch) {
        this.isOnResult = true
        word = keyWord
        this.search = search
    }

    override fun isOpenResumeLoad(): Boolean {
        // Side effect: every call marks the next onLoad as a resume reload, whatever the base
        // class returns.
        this.isResume = true
        return super.isOpenResumeLoad()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // A null order or null agent_sell_id skips navigation.
        list[position]?.agent_sell_id?.let {
            AgentOrderDetailActivity.start(activity!!, it,false)
        }
    }
    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    companion object {
        /**
         * Stores the title and filters in arguments, where state and onInit read them back.
         */
        fun newInstance(title:String,search:AgentHistorySearch):AgentHistoryListFragment{
            val fragment = AgentHistoryListFragment()
            val bundle = Bundle()
            bundle.putString("title",title)
            bundle.putSerializable("search",search)
            fragment.arguments = bundle
            return fragment
        }
    }

}
