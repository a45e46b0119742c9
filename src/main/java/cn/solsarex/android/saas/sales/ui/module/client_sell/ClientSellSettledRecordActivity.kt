/*
 * Lists the settlement records of one client settlement order on a pull-to-refresh screen. start
 * puts the order id into the launching intent. Each onLoad sends that id to ClientSellService and
 * passes the returned records to onLoadSuccess.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellSettledRecordEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ClientSellService
import cn.solsarex.android.saas.sales.ui.widget.ClientSellSettledRecordAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 客结管理-结算记录
 */
class ClientSellSettledRecordActivity : PullToRefreshActivity<ClientSellSettledRecordAdapter, ClientSellSettledRecordEntity>() {

    companion object {

        fun start(context: Context?, id: String?) {
            // A null context ends the call without starting anything.
            context ?: return
            val intent = Intent(context, ClientSellSettledRecordActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }

    override fun onCreateAdapter(): ClientSellSettledRecordAdapter {
        return ClientSellSettledRecordAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Only the toolbar title is set here; loading is left to onLoad.
        toolbarTitle = "结算记录"
    }

    override fun getContentResId() = R.layout.activity_client_sell_settled_record

    override fun onLoad(isLoadMore: Boolean) {
        // The id comes from the "object_id" extra written by start. No page offset is sent, so a
        // load-more requests the same records as a refresh.
        ClientSellService.getClientSellSettleList(intent.getStringExtra("object_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellSettledRecordEntity>>() {

                    override fun showPageView() = pageView

                    override fun onSucceed(t: ListData<ClientSellSettledRecordEntity>?) {
                        t?.apply { onLoadSuccess(list) }
                    }
                })
    }
}
