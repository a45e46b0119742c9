/*
 * Pages the shop's mall orders 15 at a time, filtered by the search box text. Typing restarts from
 * the first page through refresh, and reaching the end of the list asks for the next page. Both
 * paths end in onLoad, which chooses the list endpoint by the "mType" extra and passes the stamped
 * result to onLoadSuccess.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.order

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.LujiaApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.lujia.OrderData
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.lujia.MallOrderListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import kotlinx.android.synthetic.main.activity_mall_order_list.*

/**
 * 商城订单: the shop's mall orders (mType 2: the orders customers placed themselves, as from the
 * relay screen; else all orders), searched by keyword, 15 a page.
 */
class OrderListActivity : PullToRefreshActivity<MallOrderListAdapter, OrderData>() {

    override fun onCreateToolbarTitle(): CharSequence = "商城订单"

    override fun getContentResId() = R.layout.activity_mall_order_list

    override fun onCreateAdapter() = MallOrderListAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        // Load-more is wired to onLoad(true) so the next page starts after the rows already shown.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            // Every text change reloads from the first page. The keyword is read inside onLoad, so
            // the request uses the text as it is at that moment.
            override fun onTextChange(s: CharSequence?) {
                refresh()
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
        val word = et_search.text.toString()
        // mType 2 uses getUserSelfOrderList. Any other value, or a missing extra (read as 0), uses
        // getMergeSelfOrderList. Both get the same start, size and keyword, plus six null
        // arguments.
        val request = if (intent.getIntExtra("mType", 0) == 2)
            api.getUserSelfOrderList(start, 15, word, null, null, null, null, null, null)
        else api.getMergeSelfOrderList(start, 15, word, null, null, null, null, null, null)
        request.compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OrderData>>() {
                    override fun onSucceed(t: ListData<OrderData>?) {
                        t ?: return
                        // The start used for the request is stored on the page before the page is
                        // handed to onLoadSuccess.
                        t.setStart(start)
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = pageView
                })
    }
}
