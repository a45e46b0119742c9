/*
 * Shows one tab's paginated list of SplitOrder records, fetched 15 at a time through SplitService.
 * The "title" argument fixes which state filter the tab sends, and search and word carry the
 * remaining criteria. The host activity sets those fields through reLoad. onLoad sends the
 * request; when it succeeds, the response is tagged with its start offset and passed to
 * onLoadSuccess, which comes from PullToRefreshFragment. Tapping an item opens
 * SplitDetailNewActivity for that order.
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.split.SplitOrder
import cn.solsarex.android.saas.sales.entity.split.SplitSearch
import cn.solsarex.android.saas.sales.service.SplitService
import cn.solsarex.android.saas.sales.ui.module.split.split_new.SplitDetailNewActivity
import cn.solsarex.android.saas.sales.ui.widget.split.SplitOrderAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

class SplitListFragment : PullToRefreshFragment<SplitOrderAdapter, SplitOrder>() {
    companion object {
        /**
         * The title goes into arguments rather than a field, so getState can still read it after
         * the fragment is recreated.
         */
        fun newInstance(title: String): SplitListFragment {
            return SplitListFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                }
            }
        }
    }

    /**
     * Read on every onLoad, including load-more, so later pages use the same criteria as the first
     * one until reLoad replaces them.
     */
    var search: SplitSearch = SplitSearch()
    var word: String? = null

    override fun onCreateAdapter(): SplitOrderAdapter {
        return SplitOrderAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {}

    override fun onLoad(isLoadMore: Boolean) {
        // getPageStart gives the offset for a fresh load or for the next page. The same value is
        // written back onto the response below.
        val start = listData.getPageStart(isLoadMore)
        SplitService.getList(
            start = start,
            length = 15,
            state = getState(),
            type = 2,
            no = search.no,
            employeeId = search.employeeId,
            startDate = search.beginDate,
            endDate = search.endDate,
            word = word,
            shopId = SpUtils.getString("sp_shop_id"),
            order_type = search.order_type
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<SplitOrder>>() {
                override fun onSucceed(t: ListData<SplitOrder>?) {
                    // Tags the result with the offset it was requested for, so onLoadSuccess can
                    // place it as a first page or as an appended page.
                    t!!.start = start
                    onLoadSuccess(t)
                    // The empty view is attached only after a response arrives, so it does not
                    // show while the first request is still pending. A new view is inflated on
                    // each success.
                    adapter.setEmptyView(getEmptyView())
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    /**
     * When isManualRefresh is false, the criteria are only stored and take effect on the next
     * load, whatever triggers it.
     */
    fun reLoad(search: SplitSearch, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    /**
     * Maps the tab title to the state parameter. "已完成" sends "0" and "已撤销" sends "7". "全部", a
     * missing title or any other title sends null, so no state filter is applied.
     */
    private fun getState(): String? {
        return when (arguments?.getString("title")) {
            "全部" -> {
                null
            }

            "已完成" -> {
                "0"
            }

            "已撤销" -> {
                "7"
            }

            else -> {
                null
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        activity?.let {
            val data = adapter.getItem(position) as SplitOrder
            // An is_agent value of "1" opens the detail screen with mode 2; any other value,
            // including null, uses mode 1.
            SplitDetailNewActivity.start(it, if (data.is_agent == "1") 2 else 1, data.assemble_id)
        }
    }

    private fun getEmptyView(): View {
        val emptyView = View.inflate(this@SplitListFragment.context, R.layout.layout_common_empty_view, null)
        emptyView.layoutParams =
            RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyView.findViewById<TextView>(R.id.tv_empty).text = "暂无数据"
        return emptyView
    }

    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh
}
