/*
 * Pages through agent-sold products 15 at a time, filtered by an optional keyword. Each keystroke
 * stores the keyword and reloads from the first page, and load-more asks for the next page. onLoad
 * writes the requested start into the reply before passing it to onLoadSuccess.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentOrderProduct
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderProductAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 代卖明细：每个代卖商品的进货、已售、调整和剩余，按关键字搜索
 */
class AgentProductListActivity : PullToRefreshActivity<AgentOrderProductAdapter, AgentOrderProduct>() {

    private var keyword: String? = null

    override fun getToolbarTitle() = "代卖明细"

    override fun getContentResId() = R.layout.layout_search_pull_to_refresh

    override fun onCreateAdapter() = AgentOrderProductAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every change starts a fresh first-page request with no delay; clearing the box
                // sets keyword to an empty string, not null.
                keyword = s?.toString()
                onLoad(false)
            }
        })
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // getPageStart turns isLoadMore into the offset, and the same value is written back into
        // the reply.
        val start = listData.getPageStart(isLoadMore)
        AgentService.getSellProductList(start, 15, keyword = keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentOrderProduct>>() {
                    override fun onSucceed(t: ListData<AgentOrderProduct>?) {
                        // The reply's own start is replaced by the requested one; a null reply
                        // still reaches onLoadSuccess.
                        t?.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }
}
