/*
 * Shows the receipt log of one sales order, keyed by the sell_id intent extra. onInit reads the id
 * and falls back to "0" when it is missing. onLoad passes the id to SalesOrderService.chargeLog
 * and hands the returned list to the base class.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SalesOrderReceipt
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.widget.SalesOrderReceiptAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class SalesOrderReceiptListActivity : PullToRefreshActivity<SalesOrderReceiptAdapter, SalesOrderReceipt>() {

    private var sell_id: String = "0"

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "收款流水"
        // The fallback keeps sell_id non-null, so the request always carries an id even when the
        // caller omitted the extra.
        sell_id = intent.getStringExtra("sell_id") ?: "0"
    }

    override fun onCreateAdapter(): SalesOrderReceiptAdapter {
        return SalesOrderReceiptAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is not used, so every load, first page or more, asks for the same receipt log
        // with no offset.
        SalesOrderService.chargeLog(sell_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SalesOrderReceipt>>() {
                    override fun onSucceed(t: ListData<SalesOrderReceipt>?) {
                        // A null body or a null list is skipped, and onLoadSuccess is not called
                        // for that response.
                        if (t != null && t.list != null) {
                            onLoadSuccess(t.list)
                        }
                    }

                })

    }

    override fun getContentResId(): Int {
        return R.layout.activity_sales_order_receipt_list
    }

    companion object {

        fun start(context: Context, sell_id: String) {
            val i = Intent(context, SalesOrderReceiptListActivity::class.java)
            i.putExtra("sell_id", sell_id)
            // Uses plain startActivity, so this screen returns no result to the caller.
            context.startActivity(i)
        }
    }
}
