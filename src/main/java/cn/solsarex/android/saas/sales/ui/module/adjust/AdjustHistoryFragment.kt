/*
 * Shows one tab of adjustment history as a paged pull-to-refresh list. The tab's title argument
 * picks a state filter, while the activity sets the type, search word and filter entity through
 * reLoad, which can start a first-page load. onLoad picks the outbound or inbound log request by
 * type, asks for 15 records per page and passes the result to the base class. Item clicks open the
 * detail screen for the same type.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustHistoryEntity
import cn.solsarex.android.saas.sales.entity.AdjustHistorySearchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.widget.AdjustHistoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.rxjava3.core.Flowable

class AdjustHistoryFragment : PullToRefreshFragment<AdjustHistoryAdapter, AdjustHistoryEntity>() {

    /**
     * Uses the activity's encoding, 0 for outbound and 1 for inbound; both the request chosen in
     * onLoad and the id used in onItemClick follow it.
     */
    private var type = 0
    var word: String? = null
    var search = AdjustHistorySearchEntity()

    override fun onCreateAdapter(): AdjustHistoryAdapter = AdjustHistoryAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
        // Inside run, this is the page start that listData gives for a fresh load or a further
        // page; it is stamped on the response, so the loaded page carries the start it was
        // requested with.
        val api = listData.getPageStart(isLoadMore).run {
            if (type == 0) {
                AgentService.getAdjustOutLog(this, 15, getState(), word, search)
            } else {
                AgentService.getAdjustInLog(this, 15, getState(), word, search)
            }.compose(ResponseTransformer.transform())
                .flatMap { t: ListData<AdjustHistoryEntity> ->
                    t.start = this
                    Flowable.just(t)
                }
        }
        api.compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<AdjustHistoryEntity>>() {
                override fun onSucceed(t: ListData<AdjustHistoryEntity>?) {
                    // Copies the response's data into its list; a null response or null data
                    // leaves the list untouched and still reaches onLoadSuccess.
                    if (t != null) {
                        val data = t.data
                        if (data != null) {
                            t.list.addAll(data)
                        }
                    }
                    (adapter as AdjustHistoryAdapter).type = type
                    onLoadSuccess(t)
                }

                override fun showPageView(): IPageView {
                    return this@AdjustHistoryFragment
                }

            })
    }

    /**
     * Maps the title argument to a state value: "已入库" and "已出库" give "0", "草稿" gives "3", "已撤销"
     * gives "7", and "全部" or a missing title gives null. For example, the second tab was created
     * as "已出库", so it sends "0" in both directions, because its argument is never renamed.
     */
    private fun getState(): String? {
        val title = arguments?.getString("title")
        return if (title != null) {
            when (title) {
                "已入库", "已出库" -> "0"
                "草稿" -> "3"
                "已撤销" -> "7"
                else -> null
            }
        } else null
    }

    override fun getContentResId(): Int = R.layout.fragment_adjust_history

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // Restores the filter that newInstance put into the arguments.
        search = arguments?.getSerializable("search") as AdjustHistorySearchEntity
    }

    fun reLoad(
        type: Int,
        search: AdjustHistorySearchEntity,
        word: String?,
        isManualRefresh: Boolean
    ) {
        this.type = type
        this.search = search
        this.word = word
        // Without a manual refresh, only the fields are updated, and the next load uses them.
        if (isManualRefresh) {//手动刷新
            onLoad(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // Inbound items open by rid and outbound items by other_id, with the inbound flag passed
        // along.
        AdjustDetailActivity.start(
            activity, if (type == 1) item.rid else item?.other_id,
            type == 1
        )
    }

    companion object {

        /**
         * Packs the title and the filter into the arguments, so getState and onInit read them from
         * there.
         */
        fun newInstance(
            title: String, search: AdjustHistorySearchEntity
        ): AdjustHistoryFragment {
            val fragment = AdjustHistoryFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }
}
