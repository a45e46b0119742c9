/*
 * Lets the user pick a client-sell batch from a paged list and hands its batch number back to the
 * screen that asked. start opens this screen for a result. onLoad fetches pages of 20 and passes
 * them to onLoadSuccess, and a row tap returns the number and closes.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.entity.ClientSellBatchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ClientSellService
import cn.solsarex.android.saas.sales.ui.widget.ClientSellBatchListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 客结批次号选择：点击返回 "BatchNumber"（请求码 4145）
 */
class ClientSellBatchListActivity : PullToRefreshActivity<ClientSellBatchListAdapter, ClientSellBatchEntity>() {

    override fun onCreateToolbarTitle(): CharSequence = "客结批次号"

    override fun onCreateAdapter(): ClientSellBatchListAdapter = ClientSellBatchListAdapter(list).also { it.isShowClient = true }

    override fun onInit(savedInstanceState: Bundle?) {
        // Reaching the end of the list loads the next page through onLoad(true).
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Pages hold 20 batches; listData decides whether this is the first page or the next one.
        ClientSellService.getClientSellBatchList(listData.getPageStart(isLoadMore), 20)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellBatchEntity>>() {
                    override fun onSucceed(t: ListData<ClientSellBatchEntity>?) {
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only a row tap returns data; leaving with back gives the default RESULT_CANCELED and a
        // null Intent.
        setResult(Activity.RESULT_OK, Intent().putExtra("BatchNumber", list[position].batch_number))
        finish()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, ClientSellBatchListActivity::class.java), 4145)
        }
    }
}
