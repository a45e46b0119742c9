/*
 * Shows a paged, keyword-searchable list of agent products and returns the one tapped. Typing sets
 * `keyword` and reloads with isLoadMore false. onLoad fetches 15 items per request from the start
 * that listData gives, stamps that start on the response and passes it to onLoadSuccess. A tap
 * returns the item as "agentProduct" with RESULT_OK. start opens the screen with request code
 * 4116, the code FilterProductActivity matches.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AgentProductAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable
import io.reactivex.rxjava3.functions.Function

open class GoodsListSelectActivity : PullToRefreshActivity<AgentProductAdapter, AgentProduct>() {

    /**
     * Stays null until the user first types. It is sent to getProductList unchanged.
     */
    var keyword: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every keystroke starts a new request that is not a load-more.
                keyword = s.toString()
                onLoad(false)
            }
        })

    }

    override fun onCreateAdapter(): AgentProductAdapter {
        return AgentProductAdapter(list)
    }

    override fun getToolbarTitle() = "选择商品"

    override fun getContentResId() = R.layout.layout_search_pull_to_refresh

    override fun onLoad(isLoadMore: Boolean) {
        // pageStart is worked out once and reused below, so the response is stamped with the start
        // this request was made with.
        val pageStart = listData.getPageStart(isLoadMore)
        AgentService.getProductList(pageStart, 15, keyword = keyword)
                .compose(ResponseTransformer.transform())
                .flatMap(object : Function<ListData<AgentProduct>, Flowable<ListData<AgentProduct>>> {
                    override fun apply(data: ListData<AgentProduct>): Flowable<ListData<AgentProduct>> {
                        // The response gets the same pageStart that was sent, before onLoadSuccess
                        // sees it.
                        data.start = pageStart
                        return Flowable.just(data)
                    }
                })
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentProduct>>() {
                    override fun onSucceed(t: ListData<AgentProduct>?) {
                        // A null response is ignored and the list stays as it was.
                        if (t != null) {
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes `list`, the same list handed to the adapter in onCreateAdapter.
        val product = list[position]

        val intent = Intent()
        intent.putExtra("agentProduct", product)
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object {

        /**
         * The context must be an Activity, because the result is delivered to it under request
         * code 4116.
         */
        fun start(context: Context) {
            val intent = Intent(context, GoodsListSelectActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
