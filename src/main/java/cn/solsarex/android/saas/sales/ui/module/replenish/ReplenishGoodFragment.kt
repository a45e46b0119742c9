/*
 * Shows one paged list of replenishment goods for a given state, filtered by a ReplenishGoodSearch
 * and an optional keyword, and opens the detail screen for a tapped row. newInstance places the
 * state and filter in the arguments, and onCreate reads them back. onLoad requests pages of 15
 * using the current word, state and search, while reLoad lets the host swap the filter and keyword
 * later.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ReplenishGoodItem
import cn.solsarex.android.saas.sales.entity.ReplenishGoodSearch
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.ui.widget.ReplenishGoodAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class ReplenishGoodFragment : PullToRefreshFragment<ReplenishGoodAdapter, ReplenishGoodItem>() {
    /**
     * Sent unchanged with every page request; null is passed through as is.
     */
    var state: String? = null
    private var search: ReplenishGoodSearch = ReplenishGoodSearch()
    /**
     * Starts null and is replaced by reLoad.
     */
    var word: String? = null

    companion object {

        fun newInstance(state: String?, search: ReplenishGoodSearch): ReplenishGoodFragment {
            val fragment = ReplenishGoodFragment()
            val args = Bundle()
            args.putString("state", state)
            args.putSerializable("search", search)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        state = arguments?.getString("state")
        // The arguments must come from newInstance, because the "search" entry has to be present
        // for this cast.
        search = arguments?.getSerializable("search") as ReplenishGoodSearch
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onCreateAdapter(): ReplenishGoodAdapter {
        return ReplenishGoodAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        ReplenishService.getReplenishGoodList(start, 15, word, state, search)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ReplenishGoodItem>>() {
                    override fun onSucceed(t: ListData<ReplenishGoodItem>?) {
                        t?.let {
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    fun reLoad(search: ReplenishGoodSearch, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        // Without isManualRefresh, the new filter and word are only stored and take effect on the
        // next load. With it, the first page is fetched at once through onLoad(false).
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = list[position]
        // Opens the detail screen for the tapped row's replenishment_id, which requires the
        // fragment to be attached to an activity.
        ReplenishGoodDetailActivity.start(activity!!, bean.replenishment_id)
    }
}
